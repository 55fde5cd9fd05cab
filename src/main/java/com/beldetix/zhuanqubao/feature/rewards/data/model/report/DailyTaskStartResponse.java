/*
 * Gson response holding the sign string for a started daily task.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.report;

import com.google.gson.annotations.SerializedName;

public class DailyTaskStartResponse
{
    /**
     * Defaults to empty when the key is absent, but an explicit JSON null is returned by getSign
     * as null.
     */
    @SerializedName("sign")
    private String sign = "";

    public String getSign() {
        return sign;
    }
}
