/*
 * Holds invite settings that Gson reads from the JSON keys days, inviteUrl, points and users; any
 * absent numeric key stays 0.
 */
package com.beldetix.zhuanqubao.feature.rewards.invite.data.model;

import com.google.gson.annotations.SerializedName;

public class InviteConfig {
    @SerializedName("days")
    private int days;
    @SerializedName("inviteUrl")
    private String inviteUrl;
    @SerializedName("points")
    private int points;
    @SerializedName("users")
    private int users;

    public final int getDays() {
        return this.days;
    }

    public final String getInviteUrl() {
        // A missing or null inviteUrl yields an empty string, so this getter never returns null.
        String inviteUrl = this.inviteUrl;
        return inviteUrl != null ? inviteUrl : "";
    }

    public final int getPoints() {
        return this.points;
    }

    public final int getUsers() {
        return this.users;
    }
}
