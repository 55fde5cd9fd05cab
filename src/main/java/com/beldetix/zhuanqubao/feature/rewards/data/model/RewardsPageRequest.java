/*
 * Request body with the paging string pageInfo. It is final and set only through the constructor.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model;

import com.google.gson.annotations.SerializedName;

public class RewardsPageRequest {
    @SerializedName("pageInfo")
    private final String pageInfo;

    public RewardsPageRequest(String pageInfo) {
        this.pageInfo = pageInfo;
    }
}
