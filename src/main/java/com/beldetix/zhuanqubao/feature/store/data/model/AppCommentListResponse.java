/*
 * Gson model for one page of app comments. It carries summary figures (`commentCount`, average
 * `commentStar`, the `starNumber` array, `userStar`), the `CommentItem` list, and `hasNext` with
 * `pageInfo` for paging. Gson fills the fields through their `@SerializedName` keys, and only
 * getters are exposed. Absent keys leave numbers at 0 and references null, so `getComments`,
 * `getStarNumber` and `getPageInfo` can return null.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppCommentListResponse {

    @SerializedName("commentCount")
    private int commentCount;
    @SerializedName("commentStar")
    private float commentStar;
    /**
     * `hasNext` is kept as an int because it arrives as a number; callers must compare it
     * numerically rather than treat it as boolean.
     */
    @SerializedName("hasNext")
    private int hasNext;
    @SerializedName("pageInfo")
    private String pageInfo;
    /**
     * The array length is whatever the server sends; nothing here checks it.
     */
    @SerializedName("starNumber")
    private int[] starNumber;
    @SerializedName("comments")
    private List<CommentItem> comments;
    @SerializedName("userStar")
    private int userStar;

    public final int getCommentCount() {
        return commentCount;
    }

    public final float getCommentStar() {
        return commentStar;
    }

    public final List<CommentItem> getComments() {
        return comments;
    }

    public final int getHasNext() {
        return hasNext;
    }

    public final String getPageInfo() {
        return pageInfo;
    }

    /**
     * Returns the array itself, so callers that write into it change this response.
     */
    public final int[] getStarNumber() {
        return starNumber;
    }

    /**
     * One comment; its JSON keys map one-to-one onto fields, except `nickName`.
     */
    public static class CommentItem {
        @SerializedName("id")
        private long id;
        @SerializedName("headimgUrl")
        private String headimgUrl;
        /**
         * The JSON key `nickName` lands in `name`, which `getName` returns.
         */
        @SerializedName("nickName")
        private String name;
        @SerializedName("content")
        private String content;
        @SerializedName("star")
        private int star;
        @SerializedName("version")
        private String version;
        /**
         * `like` and `unlike` are separate flags, independent of `likeCount` and `unlikeCount`.
         */
        @SerializedName("like")
        private boolean like;
        @SerializedName("unlike")
        private boolean unlike;
        @SerializedName("likeCount")
        private int likeCount;
        @SerializedName("unlikeCount")
        private int unlikeCount;
        @SerializedName("replyCount")
        private int replyCount;
        /**
         * The date is kept as the raw string, not parsed.
         */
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

        public final long getId() {
            return id;
        }

        public final int getLikeCount() {
            return likeCount;
        }

        public final String getName() {
            return name;
        }

        public final int getReplyCount() {
            return replyCount;
        }

        public final int getStar() {
            return star;
        }

        public final int getUnlikeCount() {
            return unlikeCount;
        }

        public final String getVersion() {
            return version;
        }

        public final boolean isLike() {
            return like;
        }

        public final boolean isUnlike() {
            return unlike;
        }
    }
}
