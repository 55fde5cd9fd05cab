/*
 * Retrofit endpoint that POSTs a batch of read records as the request body and discards any
 * response body.
 */
package com.beldetix.zhuanqubao.feature.novel.data.remote;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NovelReadRecordService {
    @POST("/report/record/read")
    Call<Void> reportReadRecords(@Body NovelReadRecordRequest request);
}
