/*
 * Gson body reporting a newbie task: task type, package, report status, icon, app name and a
 * dspParams JSON tree that Gson writes out as it stands.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.newbie;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class NewbieTaskReportRequest {
    @SerializedName("taskType")
    private int taskType;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("reportStatus")
    private String reportStatus;

    @SerializedName("icon")
    private String icon;

    @SerializedName("appName")
    private String appName;

    @SerializedName("dspParams")
    private JsonElement dspParams;
}
