/*
 * Retrofit endpoint that posts an UnlockRecordRequest as JSON and discards any response body.
 */
package com.beldetix.zhuanqubao.core.logreport.remote;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface UnlockRecordService {

    @POST("/report/record/unlock")
    Call<Void> reportUnlockRecords(@Body UnlockRecordRequest request);

}
