/*
 * `BaseDeviceRequest` built from the context, plus one paging string, `pageInfo`, set once.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import android.content.Context;

public class AppListRequest extends BaseDeviceRequest {

    private final String pageInfo;

    public AppListRequest(Context context, String pageInfo) {
        super(context);
        this.pageInfo = pageInfo;
    }
}
