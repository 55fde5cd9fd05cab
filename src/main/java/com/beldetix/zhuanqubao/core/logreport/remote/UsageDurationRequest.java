/*
 * Immutable usage-duration body. The full constructor takes the device, type, task type, app
 * fields and DSP parameters, and the short form delegates to it with the last four set to null.
 * The getters only read the stored values. The module is not part of this object, so the same
 * request can be posted to any module path.
 */
package com.beldetix.zhuanqubao.core.logreport.remote;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * 使用时长统计请求体（{@code POST /report/usageDuration/<module>}）。<br>
 * 业务模块以路径形式表达，不在请求体中。
 */
public class UsageDurationRequest {

    @SerializedName("device")
    private final DspReportRequest.Device device;

    @SerializedName("type")
    private final String type;

    @SerializedName("taskType")
    private final String taskType;

    @SerializedName("packageName")
    private final String packageName;

    @SerializedName("appName")
    private final String appName;

    @SerializedName("icon")
    private final String icon;

    /**
     * Kept as a JsonElement so Gson nests it as real JSON (an object, array or primitive) instead
     * of a quoted string.
     */
    @SerializedName("dspParams")
    private final JsonElement dspParams;

    public UsageDurationRequest(DspReportRequest.Device device,
                                String type,
                                String taskType,
                                String packageName,
                                String appName,
                                String icon,
                                JsonElement dspParams) {
        this.device = device;
        this.type = type;
        this.taskType = taskType;
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.dspParams = dspParams;
    }

    /** 不带 packageName/appName/icon/dspParams 的简版。 */
    public UsageDurationRequest(DspReportRequest.Device device,
                                String type,
                                String taskType) {
        // With Gson's default settings, these four null fields are left out of the JSON rather
        // than sent as null.
        this(device, type, taskType, null, null, null, null);
    }

    public DspReportRequest.Device getDevice() {
        return device;
    }

    public String getType() {
        return type;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }

    public JsonElement getDspParams() {
        return dspParams;
    }
}
