/*
 * Report body pairing a device descriptor with an `ErrorPayload` that holds a section type and a
 * raw JSON sample.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import com.google.gson.JsonObject;
import com.beldetix.zhuanqubao.core.logreport.remote.DspReportRequest;

/**
 * 推荐条目上报请求体，附带设备信息与错误样本。
 */
public class RecommendItemLessReportRequest {

    private final DspReportRequest.Device device;
    private final ErrorPayload error;

    public RecommendItemLessReportRequest(DspReportRequest.Device device, ErrorPayload error) {
        this.device = device;
        this.error = error;
    }

    public static final class ErrorPayload {

        private final String sectionType;
        private final JsonObject payload;

        /**
         * The parameters come as payload then section type, the reverse of the field order.
         */
        public ErrorPayload(JsonObject payload, String sectionType) {
            this.sectionType = sectionType;
            this.payload = payload;
        }
    }
}
