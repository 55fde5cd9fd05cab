/*
 * Gson-mapped entry in a banner's items list: one ranked row with a name, tag, value, score,
 * metric, price and two image links. Every field except rank is a nullable string, so a display
 * layer has to handle absent keys itself. Gson fills the fields through the annotated keys, and
 * the class only exposes what was parsed, with no setters.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

public class CalloutBannerItem {
    /**
     * This is a primitive int, so a missing rank key leaves 0 rather than null. Callers cannot
     * tell an absent rank from an explicit 0.
     */
    @com.google.gson.annotations.SerializedName(value = "rank")
    private int rank;
    @com.google.gson.annotations.SerializedName(value = "name")
    @androidx.annotation.Nullable
    private java.lang.String name;
    @com.google.gson.annotations.SerializedName(value = "tag")
    @androidx.annotation.Nullable
    private java.lang.String tag;
    @com.google.gson.annotations.SerializedName(value = "value")
    @androidx.annotation.Nullable
    private java.lang.String value;
    /**
     * Score, metric and price stay as strings, so any number parsing or formatting happens in the
     * caller and a malformed value cannot fail deserialization.
     */
    @com.google.gson.annotations.SerializedName(value = "score")
    @androidx.annotation.Nullable
    private java.lang.String score;
    @com.google.gson.annotations.SerializedName(value = "metric")
    @androidx.annotation.Nullable
    private java.lang.String metric;
    @com.google.gson.annotations.SerializedName(value = "price")
    @androidx.annotation.Nullable
    private java.lang.String price;
    /**
     * imageUrl and coverUrl are separate keys; either may be null independently of the other.
     */
    @com.google.gson.annotations.SerializedName(value = "imageUrl")
    @androidx.annotation.Nullable
    private java.lang.String imageUrl;
    @com.google.gson.annotations.SerializedName(value = "coverUrl")
    @androidx.annotation.Nullable
    private java.lang.String coverUrl;
    
    public CalloutBannerItem() {
        super();
    }
    
    public final int getRank() {
        return rank;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getName() {
        return name;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getTag() {
        return tag;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getValue() {
        return value;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getScore() {
        return score;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getMetric() {
        return metric;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getPrice() {
        return price;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getImageUrl() {
        return imageUrl;
    }
    
    @androidx.annotation.Nullable
    public final java.lang.String getCoverUrl() {
        return coverUrl;
    }
}
