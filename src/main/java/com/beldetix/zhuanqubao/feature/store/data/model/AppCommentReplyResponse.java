/*
 * Gson model for a comment's replies, read from the JSON key `replys`. Each `ReplyItem` holds the
 * avatar URL, the nickname as `name`, the content and the raw date string. Missing keys give null.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppCommentReplyResponse {

    @SerializedName("replys")
    private List<ReplyItem> replys;

    public final List<ReplyItem> getReplys() {
        return replys;
    }

    public static class ReplyItem {
        @SerializedName("headimgUrl")
        private String headimgUrl;
        /**
         * The `nickName` key maps to `name`.
         */
        @SerializedName("nickName")
        private String name;
        @SerializedName("content")
        private String content;
        @SerializedName("date")
        private String date;

        public final String getContent() {
            return content;
        }

        public final String getDate() {
            return date;
        }

        public final String getHeadimgUrl() {
            return headimgUrl;
        }

        public final String getName() {
            return name;
        }
    }
}
