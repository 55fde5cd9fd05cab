/*
 * Retrofit interface for auth endpoints. Login posts the request body to a path chosen by login
 * type, while logout and refresh post with no body.
 */
package auth.remote;

import com.beldetix.zhuanqubao.core.auth.remote.AuthResponse;
import com.beldetix.zhuanqubao.core.auth.remote.LoginRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AuthApi {

    @POST("auth/login/{type}")
    Call<AuthResponse> login(@Path("type") String loginType, @Body LoginRequest request);

    @POST("auth/logout")
    Call<Void> logout();

    @POST("auth/refresh")
    Call<AuthResponse> refresh();
}
