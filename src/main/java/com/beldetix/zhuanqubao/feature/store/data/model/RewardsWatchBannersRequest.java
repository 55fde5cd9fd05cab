/*
 * Request body for /rewards/watchBanners: the device payload from the base class plus the package
 * name and an optional reward sign, sent under the packageName and rewardSign keys.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

public class RewardsWatchBannersRequest extends com.beldetix.zhuanqubao.feature.store.data.model.BaseDeviceRequest {
    @com.google.gson.annotations.SerializedName(value = "packageName")
    @androidx.annotation.NonNull
    private final java.lang.String packageName;
    /**
     * May be null; Gson by default leaves null fields out of the serialized JSON.
     */
    @com.google.gson.annotations.SerializedName(value = "rewardSign")
    @androidx.annotation.Nullable
    private final java.lang.String rewardSign;
    
    public RewardsWatchBannersRequest(@androidx.annotation.NonNull
    android.content.Context ctx, @androidx.annotation.NonNull
    java.lang.String packageName, @androidx.annotation.Nullable
    java.lang.String rewardSign) {
        super(ctx);
        this.packageName = packageName;
        this.rewardSign = rewardSign;
    }
}
