/*
 * Gson model for a cashout reply made of four strings. Each getter returns its raw value, which is
 * null when the key is missing.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model;

import com.google.gson.annotations.SerializedName;

public class RewardsCashoutResponse {
    @SerializedName("appId")
    private String appId;

    @SerializedName("mchId")
    private String mchId;

    /**
     * RewardsWalletStatusRequest sends a value under the same outBillNo key.
     */
    @SerializedName("outBillNo")
    private String outBillNo;

    @SerializedName("packageInfo")
    private String packageInfo;

    public final String getAppId() {
        return appId;
    }

    public final String getMchId() {
        return mchId;
    }

    public final String getOutBillNo() {
        return outBillNo;
    }

    public final String getPackageInfo() {
        return packageInfo;
    }
}
