/*
 * Retrofit endpoints for daily check-in on one path: the GET fetches the current check-in info,
 * and the POST performs the sign-in and returns the reward. Both give back unexecuted Calls.
 */
package app.checkin;

import com.beldetix.zhuanqubao.feature.checkin.model.CheckinInfoResponse;
import com.beldetix.zhuanqubao.feature.checkin.model.CheckinRewardResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CheckinApi {
    @GET("/rewards/signIn")
    Call<CheckinInfoResponse> fetchInfo();

    @POST("/rewards/signIn")
    Call<CheckinRewardResponse> signIn();
}
