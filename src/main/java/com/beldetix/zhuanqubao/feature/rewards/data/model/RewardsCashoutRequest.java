/*
 * Request body carrying only the configKey. It is set once in the constructor and has no getter.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model;

import com.google.gson.annotations.SerializedName;

public class RewardsCashoutRequest {
    @SerializedName("configKey")
    private String configKey;

    public RewardsCashoutRequest(String configKey) {
        this.configKey = configKey;
    }
}
