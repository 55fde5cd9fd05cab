/*
 * Request body for /rewards/openTarget: the device payload from the base class plus the target
 * package name, whether banners were watched, and an optional reward sign, serialized by Gson
 * under the annotated keys.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

public class RewardsOpenTargetRequest extends com.beldetix.zhuanqubao.feature.store.data.model.BaseDeviceRequest {
    @com.google.gson.annotations.SerializedName(value = "packageName")
    @androidx.annotation.NonNull
    private final java.lang.String packageName;
    @com.google.gson.annotations.SerializedName(value = "rewardSign")
    @androidx.annotation.Nullable
    private final java.lang.String rewardSign;
    @com.google.gson.annotations.SerializedName(value = "bannersWatched")
    private final boolean bannersWatched;
    
    /**
     * Parameter order differs from field order: bannersWatched comes before rewardSign.
     */
    public RewardsOpenTargetRequest(@androidx.annotation.NonNull
    android.content.Context context, @androidx.annotation.NonNull
    java.lang.String packageName, boolean bannersWatched, @androidx.annotation.Nullable
    java.lang.String rewardSign) {
        super(context);
        this.packageName = packageName;
        this.rewardSign = rewardSign;
        this.bannersWatched = bannersWatched;
    }
}
