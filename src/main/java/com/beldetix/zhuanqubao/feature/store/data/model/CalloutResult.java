/*
 * Immutable holder of the same six values as CalloutResponse, set once through the constructor and
 * never reassigned, since every field is final. The constructor stores the banners reference as
 * given without copying it, so later changes made through that list by whoever built this object
 * show through getBanners().
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

public class CalloutResult {
    @androidx.annotation.Nullable
    private final java.lang.String type;
    @androidx.annotation.Nullable
    private final java.lang.String rewardSign;
    @androidx.annotation.Nullable
    private final com.beldetix.zhuanqubao.core.model.app.AppInfo app;
    @androidx.annotation.NonNull
    private final java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CalloutBanner> banners;
    /**
     * Both counts are plain ints with no range check, so 0 or negative values pass through
     * unchanged to the getters.
     */
    private final int bannerRewardPoints;
    private final int maxMultiplier;
    
    /**
     * Arguments follow field order: type, rewardSign, app, banners, then the two ints. Swapping
     * the two string arguments, or the two int arguments, still compiles but silently mixes the
     * values.
     */
    public CalloutResult(@androidx.annotation.Nullable
    java.lang.String type, @androidx.annotation.Nullable
    java.lang.String rewardSign, @androidx.annotation.Nullable
    com.beldetix.zhuanqubao.core.model.app.AppInfo app, @androidx.annotation.NonNull
    java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CalloutBanner> banners, int bannerRewardPoints, int maxMultiplier) {
        super();
        this.type = type;
        this.rewardSign = rewardSign;
        this.app = app;
        this.banners = banners;
        this.bannerRewardPoints = bannerRewardPoints;
        this.maxMultiplier = maxMultiplier;
    }
    
    @androidx.annotation.Nullable
    public final com.beldetix.zhuanqubao.core.model.app.AppInfo getApp() {
        return app;
    }
    
    @androidx.annotation.NonNull
    public final java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CalloutBanner> getBanners() {
        return banners;
    }
    
    public final int getBannerRewardPoints() {
        return bannerRewardPoints;
    }
    
    public final int getMaxMultiplier() {
        return maxMultiplier;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getRewardSign() {
        return rewardSign;
    }
}
