/*
 * `BaseDeviceRequest` plus a package name and a numeric `cpId`.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import android.content.Context;

public class DevAppListRequest extends BaseDeviceRequest {

    private final long cpId;
    private final String packageName;

    /**
     * The parameters come as `packageName` then `cpId`, the reverse of the field order.
     */
    public DevAppListRequest(Context context, String packageName, long cpId) {
        super(context);
        this.cpId = cpId;
        this.packageName = packageName;
    }
}
