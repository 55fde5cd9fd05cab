/*
 * Gson model of the first-launch init reply, exposing the callout package name, update reward
 * points, device id and newbie amount through read-only getters.
 */
package com.beldetix.zhuanqubao.core.init.remote;

import com.google.gson.annotations.SerializedName;

public class FirstLaunchInitResponse {

    @SerializedName("calloutPackageName")
    private String calloutPackageName;

    @SerializedName("updateRewardPoints")
    private int updateRewardPoints;

    @SerializedName("deviceId")
    private String deviceId;

    /**
     * Gson only sets fields present in the JSON, so -1 remains when newbieAmount is missing,
     * telling it apart from an explicit 0; updateRewardPoints has no such marker and reads 0.
     */
    @SerializedName("newbieAmount")
    private int newbieAmount = -1;

    public final String getCalloutPackageName() {
        return calloutPackageName;
    }

    public final int getUpdateRewardPoints() {
        return updateRewardPoints;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final int getNewbieAmount() {
        return newbieAmount;
    }
}
