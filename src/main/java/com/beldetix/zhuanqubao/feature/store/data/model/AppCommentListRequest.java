/*
 * Request body holding five strings for one page of an app's comments; with no getters, the
 * private fields can be read only inside the class or by reflection-based serialization.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

public class AppCommentListRequest {

    private final String packageName;
    private final String version;
    private final String sort;
    private final String filter;
    private final String pageInfo;

    public AppCommentListRequest(String packageName, String version, String sort, String filter, String pageInfo) {
        this.packageName = packageName;
        this.version = version;
        this.sort = sort;
        this.filter = filter;
        this.pageInfo = pageInfo;
    }
}
