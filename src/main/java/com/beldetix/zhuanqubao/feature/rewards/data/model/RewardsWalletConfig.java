/*
 * Gson model for wallet settings: a map from string keys to Double values, plus the cashout
 * amount.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class RewardsWalletConfig {
    @SerializedName("configs")
    private Map<String, Double> configs;

    @SerializedName("canCashoutAmount")
    private double canCashoutAmount;

    public final double getCanCashoutAmount() {
        return canCashoutAmount;
    }

    /**
     * The map is returned by reference and is null when the key is missing.
     */
    public final Map<String, Double> getConfigs() {
        return configs;
    }
}
