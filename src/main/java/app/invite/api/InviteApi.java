/*
 * Retrofit interface for the invite feature. It can fetch the invite config, link an invitation
 * through a POST body, and list point details. Each method returns a Call that does nothing until
 * the caller executes or enqueues it.
 */
package app.invite.api;

import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.InviteConfig;
import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.InvitePointDetailsResponse;
import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.RelateInvitationRequest;
import com.beldetix.zhuanqubao.feature.rewards.invite.data.model.RelateInvitationResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface InviteApi {

    @GET("/invite/config")
    Call<InviteConfig> fetchConfig();

    /**
     * Retrofit's configured converter serializes the request object into the POST body.
     */
    @POST("/invite/relateInvitation")
    Call<RelateInvitationResponse> relateInvitation(@Body RelateInvitationRequest request);

    @GET("/invite/listPointDetails")
    Call<InvitePointDetailsResponse> listPointDetails();
}
