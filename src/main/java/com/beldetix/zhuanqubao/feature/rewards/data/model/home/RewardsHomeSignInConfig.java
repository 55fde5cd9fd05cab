/*
 * Gson target for the home sign-in settings: package name, days, normal and extra reward points,
 * an id, a points cap and a rules text, each filled by reflection through its serialized name.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.home;

import com.google.gson.annotations.SerializedName;

public class RewardsHomeSignInConfig {
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("days")
    private int days;
    @SerializedName("rewardPoints")
    private int rewardPoints;
    @SerializedName("extraRewardPoints")
    private int extraRewardPoints;
    @SerializedName("id")
    private long id;
    @SerializedName("maxPoints")
    private int maxPoints;
    @SerializedName("signInRules")
    private String signInRules;
}
