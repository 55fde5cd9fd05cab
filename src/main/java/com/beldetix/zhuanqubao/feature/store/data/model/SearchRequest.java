/*
 * Adds a search keyword and match value to a base request built from the given Android context.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import android.content.Context;

public class SearchRequest extends BaseDeviceRequest {
    private final String keyword;
    private final String match;

    public SearchRequest(Context context, String keyword, String match) {
        super(context);
        this.keyword = keyword;
        this.match = match;
    }
}
