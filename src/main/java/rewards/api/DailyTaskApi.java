/*
 * Retrofit endpoints, all POST, for daily reward tasks. Two endpoints report a task's start and
 * completion, and the others fetch the retention, ixdaTra, novel, download and surprise task
 * offers.
 */
package rewards.api;

import com.beldetix.zhuanqubao.feature.rewards.data.model.download.DownloadTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.media.DailyMediaTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.report.DailyTaskCompleteRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.report.DailyTaskCompleteResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.report.DailyTaskReportRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.report.DailyTaskStartResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.retention.RetentionTaskResponse;
import com.beldetix.zhuanqubao.feature.rewards.data.model.surprise.SurpriseTaskRequest;
import com.beldetix.zhuanqubao.feature.rewards.data.model.surprise.SurpriseTaskResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DailyTaskApi {

    /**
     * Start and complete share the /dailyTask/report prefix but use different request and response
     * models.
     */
    @POST("/dailyTask/report/start")
    Call<DailyTaskStartResponse> startDailyTaskReport(@Body DailyTaskReportRequest request);

    @POST("/dailyTask/report/complete")
    Call<DailyTaskCompleteResponse> completeDailyTaskReport(@Body DailyTaskCompleteRequest request);

    /**
     * These fetches send no body. The ixdaTra and novel tasks share the DailyMediaTaskResponse
     * shape.
     */
    @POST("/dailyTask/retention")
    Call<RetentionTaskResponse> getRetentionTask();

    @POST("/dailyTask/ixdaTra")
    Call<DailyMediaTaskResponse> getIxdaTraTask();

    @POST("/dailyTask/novel")
    Call<DailyMediaTaskResponse> getNovelTask();

    @POST("/dailyTask/download")
    Call<DownloadTaskResponse> getDownloadTask();

    /**
     * Unlike the other task fetches, the surprise task sends a request body.
     */
    @POST("/dailyTask/surprise")
    Call<SurpriseTaskResponse> getSurpriseTask(@Body SurpriseTaskRequest request);
}
