/*
 * Body for a plugin load error report that pairs a shared Device with an ErrorPayload. LogService
 * sends it to a path chosen by a separate type argument.
 */
package com.beldetix.zhuanqubao.core.logreport.remote;

import com.google.gson.annotations.SerializedName;

public class PluginLoadErrorReportRequest {

    @SerializedName("device")
    private final DspReportRequest.Device device;

    @SerializedName("error")
    private final ErrorPayload error;

    public PluginLoadErrorReportRequest(DspReportRequest.Device device,
                                        ErrorPayload error) {
        this.device = device;
        this.error = error;
    }

    public static class ErrorPayload {
        @SerializedName("stage")
        private final String stage;
        @SerializedName("errorCode")
        private final int errorCode;
        @SerializedName("errorMsg")
        private final String errorMsg;
        @SerializedName("pluginName")
        private final String pluginName;
        @SerializedName("pluginVersion")
        private final String pluginVersion;


        /**
         * Only pluginName and errorMsg vary. The stage is fixed to init, errorCode to 0, and
         * pluginVersion stays null, so every payload built here reports the same stage and code.
         */
        public ErrorPayload(String pluginName, String errorMsg) {
            this.pluginName = pluginName;
            this.stage = "init";
            this.errorCode = 0;
            this.errorMsg = errorMsg;
            this.pluginVersion = null;
        }

    }
}
