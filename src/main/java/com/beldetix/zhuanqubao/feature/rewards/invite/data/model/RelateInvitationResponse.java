/*
 * Reads the relateResult flag from the JSON reply; a missing key leaves it false.
 */
package com.beldetix.zhuanqubao.feature.rewards.invite.data.model;

import com.google.gson.annotations.SerializedName;

public class RelateInvitationResponse {
    @SerializedName("relateResult")
    private boolean relateResult;

    public final boolean getRelateResult() {
        return this.relateResult;
    }
}
