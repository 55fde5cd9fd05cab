/*
 * Gson-mapped reply of /rewards/openTarget, holding a multiplier, two point counts and three
 * flags. Every field is a primitive, so absent keys read as 0, 0.0 or false.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

public class RewardsOpenTargetResponse {
    /**
     * A double, unlike the int maxMultiplier in CalloutResponse, so a fractional value such as 1.5
     * survives parsing.
     */
    @com.google.gson.annotations.SerializedName(value = "multiplier")
    private double multiplier;
    @com.google.gson.annotations.SerializedName(value = "rewardPoints")
    private int rewardPoints;
    @com.google.gson.annotations.SerializedName(value = "nextRewardPoints")
    private int nextRewardPoints;
    @com.google.gson.annotations.SerializedName(value = "canCashout")
    private boolean canCashout;
    @com.google.gson.annotations.SerializedName(value = "hasNext")
    private boolean hasNext;
    @com.google.gson.annotations.SerializedName(value = "newUser")
    private boolean newUser;
    
    public RewardsOpenTargetResponse() {
        super();
    }
    
    public final double getMultiplier() {
        return multiplier;
    }
    
    public final int getRewardPoints() {
        return rewardPoints;
    }
    
    public final boolean getNewUser() {
        return newUser;
    }
}
