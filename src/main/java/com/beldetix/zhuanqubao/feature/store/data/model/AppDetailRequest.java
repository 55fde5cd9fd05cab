/*
 * Request for one app's details: the `BaseDeviceRequest` part built from the context, plus
 * `packageName` under that JSON key.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class AppDetailRequest extends BaseDeviceRequest {

    @SerializedName("packageName")
    private final String packageName;

    public AppDetailRequest(Context context, String packageName) {
        super(context);
        this.packageName = packageName;
    }
}
