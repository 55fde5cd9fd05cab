/*
 * Retrofit endpoints for user feedback: submitting it, listing it as thread groups, fetching one
 * item by id and deleting one.
 */
package feedback.api;

import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackDetailResponse;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackSubmitRequest;
import com.beldetix.zhuanqubao.feature.feedback.data.model.FeedbackThreadGroup;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface FeedbackApi {

    @POST("/feedback")
    Call<Void> submitFeedback(@Body FeedbackSubmitRequest body);

    @GET("/feedback/list")
    Call<FeedbackThreadGroup> getFeedbackList();

    @GET("/feedback/{id}")
    Call<FeedbackDetailResponse> getFeedbackDetail(@Path("id") long feedbackId);

    /**
     * Both values are placed into the URL path, so type 2 and id 15 give DELETE /feedback/2/15. A
     * Void call returns no body.
     */
    @DELETE("/feedback/{type}/{id}")
    Call<Void> deleteFeedback(@Path("type") int type, @Path("id") long id);
}
