/*
 * Retrofit endpoints for the batched user-event upload and for plugin load errors. For errors, the
 * type argument fills the path segment after /report/error/.
 */
package com.beldetix.zhuanqubao.core.logreport.remote;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LogService {

    /**
     * 用户行为日志上报（批量）
     */
    @POST("/report/userEvent")
    Call<Void> upload(@Body UserEventRequest request);

    /**
     * 插件加载错误上报
     */
    @POST("/report/error/{type}")
    Call<Void> reportPluginLoadError(@Path("type") String type,  @Body PluginLoadErrorReportRequest request);
}
