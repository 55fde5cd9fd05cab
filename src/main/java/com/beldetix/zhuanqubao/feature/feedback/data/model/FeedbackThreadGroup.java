/*
 * A user's feedback threads as parsed by Gson. It also holds an unread count and a user id, which
 * are stored but have no getters.
 */
package com.beldetix.zhuanqubao.feature.feedback.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedbackThreadGroup {
    @SerializedName("feedbackThreadList")
    private List<FeedbackThreadItem> feedbackThreadList;
    @SerializedName("unreadForUser")
    private int unreadForUser;
    @SerializedName("userId")
    private long userId;

    public final List<FeedbackThreadItem> getFeedbackThreadList() {
        return this.feedbackThreadList;
    }
}
