/*
 * Request body carrying only the reply text, set once in the constructor.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

public class AppCommentReplySubmitRequest {

    private final String content;

    public AppCommentReplySubmitRequest(String content) {
        this.content = content;
    }
}
