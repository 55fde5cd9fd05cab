/*
 * Raw response of the recommend endpoint. Without `@SerializedName`, the JSON keys must match the
 * field names unless the Gson instance sets a naming policy. `hasNext` is an int, while `first` is
 * a boolean.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import java.util.List;

/**
 * 首页推荐接口响应体。
 */
public class RecommendResponse {

    private int hasNext;
    private boolean first;
    private List<RecommendAppList> list;
    private String pageInfo;

    public final int getHasNext() {
        return hasNext;
    }

    public final List<RecommendAppList> getList() {
        return list;
    }

    public final String getPageInfo() {
        return pageInfo;
    }

    public final boolean isFirst() {
        return first;
    }
}
