/*
 * Immutable request body for posting a comment with package, version, text and star.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

public class AppCommentSubmitRequest {

    private final String packageName;
    private final String version;
    private final String content;
    /**
     * The star value is stored as given, with no range check.
     */
    private final int star;

    public AppCommentSubmitRequest(String packageName, String version, String content, int star) {
        this.packageName = packageName;
        this.version = version;
        this.content = content;
        this.star = star;
    }
}
