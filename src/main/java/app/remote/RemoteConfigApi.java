/*
 * Retrofit declaration of one GET call that fetches the remote config response.
 */
package app.remote;

import com.beldetix.zhuanqubao.core.init.remote.RemoteConfigResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RemoteConfigApi {
    @GET("auth/config")
    Call<RemoteConfigResponse> fetchConfig();
}
