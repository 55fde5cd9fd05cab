/*
 * Gson-mapped ad settings: a daily ad quota, the user's count for today and a list of integer
 * point values, read only through getters.
 */
package com.beldetix.zhuanqubao.feature.advert.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @role 广告配置（每日限额 + 积分列表）
 * @depends 无
 */
public class AdsConfigResponse {

    @SerializedName("adsQty")
    private int adsQty;

    @SerializedName("userTodayQty")
    private int userTodayQty;

    /**
     * Null when the JSON has no pointAry key, because the field has no initializer.
     */
    @SerializedName("pointAry")
    private List<Integer> pointAry;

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
