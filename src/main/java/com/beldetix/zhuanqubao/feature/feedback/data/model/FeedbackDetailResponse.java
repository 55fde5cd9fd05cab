/*
 * Holds the message list of one feedback conversation as parsed by Gson; the list is null when the
 * JSON has no messageList key.
 */
package com.beldetix.zhuanqubao.feature.feedback.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedbackDetailResponse {
    @SerializedName("messageList")
    private List<FeedbackMessageItem> messageList;

    public final List<FeedbackMessageItem> getMessageList() {
        return this.messageList;
    }
}
