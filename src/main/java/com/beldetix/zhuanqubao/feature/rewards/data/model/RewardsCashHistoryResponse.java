/*
 * Gson model for one page of cash-history records. It pairs the list of RewardsCashHistoryItem
 * with the page string and hasNext flag, and the getters return them unchanged.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model;

import com.google.gson.annotations.SerializedName;
import com.beldetix.zhuanqubao.feature.rewards.cashout.history.model.RewardsCashHistoryItem;

import java.util.List;

public class RewardsCashHistoryResponse {
    @SerializedName("records")
    private List<RewardsCashHistoryItem> records;

    @SerializedName("pageInfo")
    private String pageInfo;

    /**
     * Gson leaves hasNext at 0 when the key is absent, and leaves records and pageInfo null. The
     * value is kept as an int, not a boolean.
     */
    @SerializedName("hasNext")
    private int hasNext;

    public final List<RewardsCashHistoryItem> getRecords() {
        return records;
    }

    public final String getPageInfo() {
        return pageInfo;
    }

    public final int getHasNext() {
        return hasNext;
    }
}
