/*
 * Retrofit endpoint that posts a DspReportRequest as the JSON body and expects no response
 * content.
 */
package com.beldetix.zhuanqubao.core.logreport.remote;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DspService {

    /**
     * 上报设备与应用列表
     */
    @POST("/report/dsp")
    Call<Void> report(@Body DspReportRequest request);
}
