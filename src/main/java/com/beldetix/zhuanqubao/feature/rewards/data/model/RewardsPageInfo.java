/*
 * Holds a page number and page size. Reads are routed through RewardsPageInfoAdapter, which fills
 * the fields with the two setters.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Only deserialization is customised. Writing still uses the SerializedName keys.
 */
@JsonAdapter(RewardsPageInfoAdapter.class)
public class RewardsPageInfo {
    @SerializedName("page")
    private int page;

    @SerializedName("size")
    private int size;

    public final void setPage(int page) {
        this.page = page;
    }

    public final void setSize(int size) {
        this.size = size;
    }
}
