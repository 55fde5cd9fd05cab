/*
 * Retrofit endpoint that posts a watch record request as the body to the watch report path and
 * returns an unexecuted Call for the response.
 */
package app.report;

import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraWatchRecordRequest;
import com.beldetix.zhuanqubao.feature.ixdatra.data.model.IxdaTraWatchRecordResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface WatchRecordApi {
    @POST("/report/record/watch")
    Call<IxdaTraWatchRecordResponse> reportWatch(@Body IxdaTraWatchRecordRequest request);
}
