/*
 * Declares two Retrofit POST endpoints: one sends the first-launch init request and returns a
 * typed response, the other sends an OAID supplement and leaves its response body untyped.
 */
package api;

import com.beldetix.zhuanqubao.core.init.remote.FirstLaunchInitRequest;
import com.beldetix.zhuanqubao.core.init.remote.FirstLaunchInitResponse;
import com.beldetix.zhuanqubao.core.init.remote.OaidSupplementRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthApi {

    @POST("/auth/initSDK")
    Call<FirstLaunchInitResponse> initSdk(@Body FirstLaunchInitRequest request);

    @POST("/auth/device/oaid/supplement")
    Call<Object> supplementOaid(@Body OaidSupplementRequest request);
}
