/*
 * Gson model for one points-change record. Gson fills all eight fields by reflection, but only
 * changePoints and createTime can be read from outside.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model;

import com.google.gson.annotations.SerializedName;

public class RewardsChangeRecordItem {
    @SerializedName("afterPoints")
    private long afterPoints;

    @SerializedName("beforePoints")
    private long beforePoints;

    @SerializedName("changePoints")
    private long changePoints;

    @SerializedName("changeType")
    private String changeType;

    /**
     * The time stays the raw string from the JSON and is never parsed into a date here.
     */
    @SerializedName("createTime")
    private String createTime;

    @SerializedName("id")
    private long id;

    @SerializedName("remark")
    private String remark;

    @SerializedName("userId")
    private long userId;

    public final long getChangePoints() {
        return changePoints;
    }

    public final String getCreateTime() {
        return createTime;
    }
}
