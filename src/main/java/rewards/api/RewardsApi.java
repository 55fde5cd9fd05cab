/*
 * Retrofit endpoints for the rewards wallet and home screen. They cover user info, paged
 * balance-change and cash-out history, wallet config and status, cash-out requests, the home
 * overview and a multipart text upload. Both paged history calls share RewardsPageRequest.
 */
package rewards.api;

import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsCashHistoryResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsCashoutRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsCashoutResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsChangeRecordResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsPageRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsUserInfo;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsWalletConfig;
import com.beldetix.zhuanqubao.feature.rewards.data.model.RewardsWalletStatusRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.home.RewardsHomeOverviewRequest;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.rewards.model.RewardsHomeOverview;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface RewardsApi {

    @GET("/rewards/userInfo")
    Call<RewardsUserInfo> getUserInfo();

    @POST("/rewards/changeRecord")
    Call<RewardsChangeRecordResponse> getChangeRecords(@Body RewardsPageRequest request);

    @GET("/rewards/wallet/config")
    Call<RewardsWalletConfig> getWalletConfig();

    /**
     * The cash-out type string becomes a URL path segment, so each type posts to its own path
     * under /rewards/wallet/cashout.
     */
    @POST("/rewards/wallet/cashout/{type}")
    Call<RewardsCashoutResponse> requestCashout(
            @Path("type") String type,
            @Body RewardsCashoutRequest request
    );

    @POST("/rewards/wallet/history")
    Call<RewardsCashHistoryResponse> getCashHistory(@Body RewardsPageRequest request);

    @POST("/rewards/wallet/status")
    Call<Void> updateWalletStatus(@Body RewardsWalletStatusRequest request);

    /**
     * This is the only path here under /bff, and its response model comes from the app package
     * rather than the feature models.
     */
    @POST("/bff/rewards/home/overview")
    Call<RewardsHomeOverview> getHomeOverview(@Body RewardsHomeOverviewRequest request);

    /**
     * Multipart form. The file part carries its own name and headers, and params is sent as a
     * second part named "params".
     */
    @Multipart
    @POST("/fileUpload/text")
    Call<Void> uploadText(
            @Part MultipartBody.Part file,
            @Part("params") RequestBody params
    );
}
