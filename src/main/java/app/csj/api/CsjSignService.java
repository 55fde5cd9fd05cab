/*
 * Retrofit declaration of a GET call to apps/generateCsjSign that yields a CsjSignResponse.
 */
package app.csj.api;

import com.beldetix.zhuanqubao.core.csj.remote.CsjSignResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface CsjSignService {

    @GET("apps/generateCsjSign")
    Call<CsjSignResponse> generateCsjSign();
}
