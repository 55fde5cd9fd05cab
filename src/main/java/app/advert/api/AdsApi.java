/*
 * Declares the Retrofit calls for adverts: fetching the ad config, posting an error report filed
 * under a type, and posting an incentive ad request that returns reward dialog flow data.
 */
package app.advert.api;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.feature.advert.model.AdsConfigResponse;
import com.beldetix.zhuanqubao.feature.advert.model.AdvertErrorReportRequest;
import com.beldetix.zhuanqubao.feature.advert.model.IncentiveAdsRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface AdsApi {
    @GET("/ads/config")
    Call<AdsConfigResponse> getAdsConfig();

    /**
     * Retrofit URL-encodes type into the path, and the Void response type means only the response
     * status matters to callers.
     */
    @POST("/report/error/{type}")
    Call<Void> reportError(@Path("type") String type, @Body AdvertErrorReportRequest body);

    @POST("/rewards/incentiveAds")
    Call<RewardAdsDialogFlowModel> postIncentiveAds(@Body IncentiveAdsRequest body);
}
