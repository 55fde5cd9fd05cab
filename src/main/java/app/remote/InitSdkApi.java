/*
 * Retrofit declaration of one POST call that sends the first-launch init request as the body and
 * yields the init response.
 */
package app.remote;

import com.beldetix.zhuanqubao.core.init.remote.FirstLaunchInitRequest;
import com.beldetix.zhuanqubao.core.init.remote.FirstLaunchInitResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface InitSdkApi {
    @POST("/auth/initSDK")
    Call<FirstLaunchInitResponse> initSdk(@Body FirstLaunchInitRequest request);
}
