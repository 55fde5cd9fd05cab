/*
 * Immutable request body that pairs device details with a package name for the newbie task call.
 * Gson writes both fields under their annotated keys.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.newbie;

import com.google.gson.annotations.SerializedName;
import com.beldetix.zhuanqubao.core.logreport.remote.DspReportRequest;

public class NewbieTaskRequest {
    @SerializedName("device")
    private final DspReportRequest.Device device;
    @SerializedName("packageName")
    private final String packageName;

    public NewbieTaskRequest(final DspReportRequest.Device device,
                             final String packageName) {
        this.device = device;
        this.packageName = packageName;
    }
}
