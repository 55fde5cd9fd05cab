/*
 * Retrofit endpoints for newbie tasks: one fetches the task overview from a request, and two post
 * reports whose responses carry no body.
 */
package rewards.api;

import com.beldetix.zhuanqubao.feature.rewards.data.model.newbie.NewbieOverviewResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.newbie.NewbieTaskReportRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.newbie.NewbieTaskRequest;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NewbieTaskApi {

    @POST("/newbie/tasks")
    Call<NewbieOverviewResponse> getNewbieTasks(@Body NewbieTaskRequest request);

    /**
     * Takes a plain string map rather than a model class, so the caller chooses the keys that are
     * sent.
     */
    @POST("/newbie/report/restart")
    Call<Void> restartNewbieReport(@Body Map<String, String> body);

    @POST("/newbie/report/task")
    Call<Void> reportNewbieTask(@Body NewbieTaskReportRequest request);
}
