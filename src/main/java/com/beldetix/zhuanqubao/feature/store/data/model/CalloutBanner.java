/*
 * Gson-mapped banner inside a callout reply, holding nullable text fields, an image link and two
 * nested lists of ranked items and coupons. Gson fills the fields from the JSON keys named in the
 * annotations, and absent keys leave the text fields null. The two list getters turn a missing or
 * null JSON list into an empty list, so callers can iterate without null checks. No setters exist,
 * so the parsed values are only read after Gson fills them.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import java.util.Collections;

public class CalloutBanner {
    @com.google.gson.annotations.SerializedName(value = "imageUrl")
    @androidx.annotation.Nullable
    private java.lang.String imageUrl;
    @com.google.gson.annotations.SerializedName(value = "template")
    @androidx.annotation.Nullable
    private java.lang.String template;
    @com.google.gson.annotations.SerializedName(value = "title")
    @androidx.annotation.Nullable
    private java.lang.String title;
    @com.google.gson.annotations.SerializedName(value = "body")
    @androidx.annotation.Nullable
    private java.lang.String body;
    @com.google.gson.annotations.SerializedName(value = "tag")
    @androidx.annotation.Nullable
    private java.lang.String tag;
    @com.google.gson.annotations.SerializedName(value = "note")
    @androidx.annotation.Nullable
    private java.lang.String note;
    /**
     * Left null when the JSON has no items key; read it through getItems rather than directly,
     * since only the getter supplies the empty-list fallback.
     */
    @com.google.gson.annotations.SerializedName(value = "items")
    private java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CalloutBannerItem> items;
    @com.google.gson.annotations.SerializedName(value = "coupons")
    private java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CalloutBannerCoupon> coupons;
    
    public CalloutBanner() {
        super();
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getImageUrl() {
        return imageUrl;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getTemplate() {
        return template;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getTitle() {
        return title;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getBody() {
        return body;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getTag() {
        return tag;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getNote() {
        return note;
    }
    
    @androidx.annotation.NonNull
    public final java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CalloutBannerItem> getItems() {
        // The field is copied into a local so the null check and the return use the same
        // reference. For a reply with no items key this returns Collections.emptyList(), which is
        // immutable, so callers must not add to the result.
        java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CalloutBannerItem> items = this.items;
        return items == null ? Collections.emptyList() : items;
    }
    
    @androidx.annotation.NonNull
    public final java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CalloutBannerCoupon> getCoupons() {
        // Follows the same rule as getItems: null becomes the immutable empty list, otherwise the
        // parsed list itself is returned.
        java.util.List<com.beldetix.zhuanqubao.feature.store.data.model.CalloutBannerCoupon> coupons = this.coupons;
        return coupons == null ? Collections.emptyList() : coupons;
    }
}
