/*
 * `BaseDeviceRequest` plus all package names in one string; how they are joined is left to the
 * caller.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import android.content.Context;

public class InstalledPkgReportRequest extends BaseDeviceRequest {

    private final String packageNames;

    public InstalledPkgReportRequest(Context context, String packageNames) {
        super(context);
        this.packageNames = packageNames;
    }
}
