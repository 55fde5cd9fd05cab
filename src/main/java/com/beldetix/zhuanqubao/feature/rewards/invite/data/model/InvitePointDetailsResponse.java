/*
 * Wraps the detailList array of invite point entries that Gson reads.
 */
package com.beldetix.zhuanqubao.feature.rewards.invite.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public final class InvitePointDetailsResponse {
    @SerializedName("detailList")
    private List<InvitePointDetail> detailList;

    public final List<InvitePointDetail> getDetailList() {
        // An absent list becomes an immutable empty list, which callers can iterate but not
        // modify.
        List<InvitePointDetail> list = this.detailList;
        return list != null ? list : Collections.EMPTY_LIST;
    }
}
