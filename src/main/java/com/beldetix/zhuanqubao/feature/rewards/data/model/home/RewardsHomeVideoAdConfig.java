/*
 * Gson-mapped settings for video ads: a points list plus the userTodayQty and adsQty counts. The
 * getters return fields as parsed, so pointAry may be null.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardsHomeVideoAdConfig {
    @SerializedName("pointAry")
    private List<Integer> pointAry;
    @SerializedName("userTodayQty")
    private int userTodayQty;
    @SerializedName("adsQty")
    private int adsQty;

    public final int getAdsQty() {
        return adsQty;
    }

    public final List<Integer> getPointAry() {
        return pointAry;
    }

    public final int getUserTodayQty() {
        return userTodayQty;
    }
}
