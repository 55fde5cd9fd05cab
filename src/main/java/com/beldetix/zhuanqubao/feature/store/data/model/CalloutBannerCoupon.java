/*
 * Gson-mapped coupon within a callout banner, holding threshold, amount and scope as raw strings
 * that stay null when their keys are absent; any numeric meaning is left to the reader.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

public class CalloutBannerCoupon {
    /**
     * Gson's string handling also accepts a JSON number here and stores its text, so no parsing
     * happens at this level.
     */
    @com.google.gson.annotations.SerializedName(value = "threshold")
    @androidx.annotation.Nullable
    private java.lang.String threshold;
    @com.google.gson.annotations.SerializedName(value = "amount")
    @androidx.annotation.Nullable
    private java.lang.String amount;
    @com.google.gson.annotations.SerializedName(value = "scope")
    @androidx.annotation.Nullable
    private java.lang.String scope;
    
    public CalloutBannerCoupon() {
        super();
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getThreshold() {
        return threshold;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getAmount() {
        return amount;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getScope() {
        return scope;
    }
}
