package com.beldetix.zhuanqubao.core.logreport.remote;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 使用时长统计接口。<br>
 * 业务模块通过路径段 {@code <module>} 区分，例如 {@code /report/usageDuration/app}、
 * {@code /report/usageDuration/ixdatra}、{@code /report/usageDuration/novel} 等。
 */
public interface UsageDurationService {

    /**
     * module should be a UsageDurationModule wire value. The response's isEnded tells whether the
     * server returned end.
     */
    @POST("/report/usageDuration/{module}")
    Call<UsageDurationResponse> report(@Path("module") String module, @Body UsageDurationRequest request);
}
