/*
 * One message in a feedback thread, mapped by Gson. Only content, time and sender type are
 * readable; id, read flag, sender id and thread id are parsed but have no getters.
 */
package com.beldetix.zhuanqubao.feature.feedback.data.model;

import com.google.gson.annotations.SerializedName;

public class FeedbackMessageItem {
    @SerializedName("content")
    private String content;
    /**
     * The JSON key is "time", while the field and its getter use createTime.
     */
    @SerializedName("time")
    private String createTime;
    @SerializedName("id")
    private long id;
    @SerializedName("isRead")
    private int isRead;
    @SerializedName("senderId")
    private long senderId;
    @SerializedName("senderType")
    private int senderType;
    @SerializedName("threadId")
    private long threadId;

    public final String getContent() {
        return this.content;
    }

    public final String getCreateTime() {
        return this.createTime;
    }

    public final int getSenderType() {
        return this.senderType;
    }
}
