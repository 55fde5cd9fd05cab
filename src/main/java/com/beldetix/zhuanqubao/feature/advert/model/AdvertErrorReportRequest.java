/*
 * Request body for reporting an ad load failure. Gson writes a "device" object next to an "error"
 * object that holds the code id, a numeric error code and a message. Both parts are set once in
 * constructors and have no getters, so the object is only built and serialized.
 */
package com.beldetix.zhuanqubao.feature.advert.model;

import com.google.gson.annotations.SerializedName;
import com.beldetix.zhuanqubao.core.logreport.remote.DspReportRequest;

/**
 * @role 广告加载错误上报请求模型
 */
public class AdvertErrorReportRequest {

    @SerializedName("device")
    private final DspReportRequest.Device device;

    @SerializedName("error")
    private final ErrorPayload error;

    public AdvertErrorReportRequest(DspReportRequest.Device device, ErrorPayload error) {
        this.device = device;
        this.error = error;
    }

    public static class ErrorPayload {
        @SerializedName("codeId")
        private final String codeId;

        @SerializedName("errorCode")
        private final int errorCode;

        @SerializedName("errorMsg")
        private final String errorMsg;

        public ErrorPayload(String codeId, int errorCode, String errorMsg) {
            this.codeId = codeId;
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }
}
