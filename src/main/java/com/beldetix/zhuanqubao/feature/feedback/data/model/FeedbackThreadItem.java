/*
 * Summary of one feedback thread mapped by Gson: contact, content, id, the time of the last
 * message, a lastMessageBy code, and unread counts for staff and for the user. Getters expose the
 * content, id, last-message time and the user's unread count.
 */
package com.beldetix.zhuanqubao.feature.feedback.data.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackThreadItem {
    @SerializedName("contact")
    private String contact;
    @SerializedName("content")
    private String content;
    @SerializedName("id")
    private long id;
    @SerializedName("lastMessageAt")
    private String lastMessageAt;
    @SerializedName("lastMessageBy")
    private int lastMessageBy;
    @SerializedName("unreadForStaff")
    private int unreadForStaff;
    @SerializedName("unreadForUser")
    private int unreadForUser;
    @SerializedName("userId")
    private long userId;

    public final String getContent() {
        return this.content;
    }

    public final long getId() {
        return this.id;
    }

    public final String getLastMessageAt() {
        return this.lastMessageAt;
    }

    public final int getUnreadForUser() {
        return this.unreadForUser;
    }
}
