/*
 * Gson request body that reports a daily task by its integer type together with a package name,
 * both set once in the constructor.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.report;

import com.google.gson.annotations.SerializedName;

public class DailyTaskReportRequest
{
    @SerializedName("taskType")
    private int taskType;

    @SerializedName("packageName")
    private String packageName;

    public DailyTaskReportRequest(int taskType, String packageName) {
        this.taskType = taskType;
        this.packageName = packageName;
    }
}
