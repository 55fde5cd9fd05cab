/*
 * Holds one invite point history entry as Gson maps it from JSON; missing numbers stay 0 and a
 * missing dateDesc stays null.
 */
package com.beldetix.zhuanqubao.feature.rewards.invite.data.model;

import com.google.gson.annotations.SerializedName;

public final class InvitePointDetail {
    @SerializedName("date")
    private long date;
    @SerializedName("dateDesc")
    private String dateDesc;
    @SerializedName("points")
    private int points;
    @SerializedName("users")
    private int users;

    /**
     * The records comparator orders entries by this raw long, largest first.
     */
    public final long getDate() {
        return this.date;
    }

    public final String getDateDesc() {
        return this.dateDesc;
    }

    public final int getPoints() {
        return this.points;
    }

    public final int getUsers() {
        return this.users;
    }
}
