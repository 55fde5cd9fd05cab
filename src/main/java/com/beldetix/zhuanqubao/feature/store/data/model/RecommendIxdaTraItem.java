package com.beldetix.zhuanqubao.feature.store.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 首页 section({@code type=ixdatra}) 里的短剧直出条目。
 */
public class RecommendIxdaTraItem {

    /**
     * Built by RecommendAppListDeserializer for ixdatra sections. Absent keys leave spId and
     * total at 0 and the strings null.
     */
    @SerializedName("spId")
    private long spId;
    @SerializedName("spTitle")
    private String spTitle;
    @SerializedName("coverImage")
    private String coverImage;
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("spDesc")
    private String spDesc;
    @SerializedName("total")
    private int total;

    public final String getCategoryName() {
        return categoryName;
    }

    public final String getCoverImage() {
        return coverImage;
    }

    public final String getSpDesc() {
        return spDesc;
    }

    public final long getSpId() {
        return spId;
    }

    public final String getSpTitle() {
        return spTitle;
    }

    public final int getTotal() {
        return total;
    }
}
