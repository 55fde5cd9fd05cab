/*
 * Gson model for one page of RewardsChangeRecordItem. It has the same records, pageInfo and
 * hasNext shape as the cash-history response.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardsChangeRecordResponse {
    @SerializedName("pageInfo")
    private String pageInfo;

    @SerializedName("records")
    private List<RewardsChangeRecordItem> records;

    /**
     * An absent hasNext reads as 0, and absent records or pageInfo read as null.
     */
    @SerializedName("hasNext")
    private int hasNext;

    public final int getHasNext() {
        return hasNext;
    }

    public final String getPageInfo() {
        return pageInfo;
    }

    public final List<RewardsChangeRecordItem> getRecords() {
        return records;
    }
}
