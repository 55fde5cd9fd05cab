/*
 * Immutable feedback submission body that Gson writes with "content" and "contact" keys.
 */
package com.beldetix.zhuanqubao.feature.feedback.data.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackSubmitRequest {
    @SerializedName("content")
    private final String content;
    @SerializedName("contact")
    private final String contact;

    /**
     * Takes contact first and then content, the reverse of the field order.
     */
    public FeedbackSubmitRequest(String contact, String content) {
        this.contact = contact;
        this.content = content;
    }
}
