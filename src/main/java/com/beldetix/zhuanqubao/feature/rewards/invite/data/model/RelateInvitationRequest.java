/*
 * Carries one invite code, which Gson writes under the inviteCode key.
 */
package com.beldetix.zhuanqubao.feature.rewards.invite.data.model;

import com.google.gson.annotations.SerializedName;

public class RelateInvitationRequest {
    @SerializedName("inviteCode")
    private final String inviteCode;

    public RelateInvitationRequest(String str) {
        this.inviteCode = str;
    }
}
