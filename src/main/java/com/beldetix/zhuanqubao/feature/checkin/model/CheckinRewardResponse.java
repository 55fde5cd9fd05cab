/*
 * Gson-mapped result of a check-in reward call. It carries ad points, reward points, a flag for
 * whether a next step exists and a flag for whether cash-out is allowed; type and ads are parsed
 * but have no getters.
 */
package com.beldetix.zhuanqubao.feature.checkin.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @role 签到奖励接口返回
 * @depends 无
 */
public class CheckinRewardResponse {

    @SerializedName("hasNext")
    private boolean hasNext;

    @SerializedName("type")
    private String type;

    @SerializedName("adsPoints")
    private int adsPoints;

    @SerializedName("rewardPoints")
    private int rewardPoints;

    @SerializedName("ads")
    private List<Object> ads;

    @SerializedName("canCashout")
    private boolean canCashout;

    public final int getAdsPoints() {
        return this.adsPoints;
    }

    public final int getRewardPoints() {
        return this.rewardPoints;
    }

    public final boolean isCanCashout() {
        return this.canCashout;
    }

    public final boolean isHasNext() {
        return this.hasNext;
    }
}
