/*
 * Gson-mapped body of the reply from the /apps/callout endpoint, holding a type, a reward sign,
 * app info, a list of banners and two integer reward figures. The banners getter converts a
 * missing list to an immutable empty one. The int fields fall back to 0 when their keys are
 * absent, and the object fields stay null.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import java.util.Collections;

public class CalloutResponse {
    @com.google.gson.annotations.SerializedName(value = "type")
    @androidx.annotation.Nullable
    private java.lang.String type;
    @com.google.gson.annotations.SerializedName(value = "rewardSign")
    @androidx.annotation.Nullable
    private java.lang.String rewardSign;
    @com.google.gson.annotations.SerializedName(value = "app")
    @androidx.annotation.Nullable
    private com.beldetix.zhuanqubao.core.model.app.AppInfo app;
    @com.google.gson.annotations.SerializedName(value = "banners")
    private java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CalloutBanner> banners;
    /**
     * bannerRewardPoints and maxMultiplier are primitives, so an absent key reads as 0, not null,
     * and callers cannot distinguish the two.
     */
    @com.google.gson.annotations.SerializedName(value = "bannerRewardPoints")
    private int bannerRewardPoints;
    @com.google.gson.annotations.SerializedName(value = "maxMultiplier")
    private int maxMultiplier;
    
    public CalloutResponse() {
        super();
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getType() {
        return type;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getRewardSign() {
        return rewardSign;
    }
    
    @androidx.annotation.Nullable
    public final com.beldetix.zhuanqubao.core.model.app.AppInfo getApp() {
        return app;
    }
    
    @androidx.annotation.NonNull
    public final java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CalloutBanner> getBanners() {
        // The local copy keeps the check and the return on one reference. For example, a reply
        // without "banners" gives Collections.emptyList() here.
        java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CalloutBanner> banners = this.banners;
        return banners == null ? Collections.emptyList() : banners;
    }
    
    public final int getBannerRewardPoints() {
        return bannerRewardPoints;
    }
    
    public final int getMaxMultiplier() {
        return maxMultiplier;
    }
}
