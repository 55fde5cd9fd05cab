package com.beldetix.zhuanqubao.feature.rewards.cashout.history.model;

import com.google.gson.annotations.SerializedName;

/**
 * One withdrawal record of /rewards/wallet/history. Status 1 is pending and 2 success; any other
 * value is shown as failed.
 */
public class RewardsCashHistoryItem {
    @SerializedName("amount")
    private double amount;

    @SerializedName("status")
    private int status;

    @SerializedName(value = "createTime", alternate = {"time"})
    private String time;

    public final double getAmount() {
        return amount;
    }

    public final int getStatus() {
        return status;
    }

    public final String getTime() {
        return time;
    }
}
