/*
 * Read-only view of a user's sign-in state as parsed by Gson: continuousDays, a points cap, a
 * message, a points list and whether today is signed.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardsHomeUserSignIn {

    @SerializedName("continuousDays")
    private int continuousDays;
    @SerializedName("maxPoints")
    private int maxPoints;
    @SerializedName("message")
    private String message;
    @SerializedName("pointAry")
    private List<Integer> pointAry;
    @SerializedName("todaySigned")
    private boolean todaySigned;

    public final int getContinuousDays() {
        return continuousDays;
    }

    public final int getMaxPoints() {
        return maxPoints;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Returns the parsed list itself, not a copy, and null when the JSON has no pointAry.
     */
    public final List<Integer> getPointAry() {
        return pointAry;
    }

    public final boolean isTodaySigned() {
        return todaySigned;
    }
}
