package com.beldetix.zhuanqubao.core.logreport.remote;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Call<Void> discards the response body, so only the HTTP outcome is observable.
 */
public interface AppOpenService {

    /**
     * appOpen 上报
     */
    @POST("/report/appOpen")
    Call<Void> report(@Body AppOpenReportRequest request);
}
