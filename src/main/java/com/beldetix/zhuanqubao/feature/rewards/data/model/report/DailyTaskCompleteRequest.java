/*
 * Gson request body for completing a daily task: an integer task type, a raw JSON block of DSP
 * parameters and a sign string, all set once in the constructor.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.report;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class DailyTaskCompleteRequest
{
    @SerializedName("taskType")
    private int taskType;

    /**
     * Held as a JsonElement so Gson writes whatever JSON structure the caller passes as nested
     * JSON rather than as a quoted string.
     */
    @SerializedName("dspParams")
    private JsonElement dspParams;
    /**
     * Serialized under the same "sign" key that DailyTaskStartResponse.getSign reads.
     */
    @SerializedName("sign")
    private String sign;

    public DailyTaskCompleteRequest(int taskType, JsonElement dspParams, String sign) {
        this.taskType = taskType;
        this.dspParams = dspParams;
        this.sign = sign;
    }
}
