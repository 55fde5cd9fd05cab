/*
 * Gson model for the user's points and cashout summary. Only four of its seven fields have
 * getters.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model;

import com.google.gson.annotations.SerializedName;

public class RewardsUserInfo {
    @SerializedName("canCashoutAmount")
    private double canCashoutAmount;

    @SerializedName("pointsAvl")
    private long pointsAvl;

    /**
     * pointsFrz, pointsTotal and userId are filled by Gson but never read here.
     */
    @SerializedName("pointsFrz")
    private long pointsFrz;

    @SerializedName("pointsNow")
    private long pointsNow;

    @SerializedName("pointsTotal")
    private long pointsTotal;

    @SerializedName("unreadForUser")
    private int unreadForUser;

    @SerializedName("userId")
    private long userId;

    /**
     * A double holds the amount as sent, and it is 0 if the key is missing.
     */
    public final double getCanCashoutAmount() {
        return canCashoutAmount;
    }

    public final long getPointsAvl() {
        return pointsAvl;
    }

    public final long getPointsNow() {
        return pointsNow;
    }

    public final int getUnreadForUser() {
        return unreadForUser;
    }
}
