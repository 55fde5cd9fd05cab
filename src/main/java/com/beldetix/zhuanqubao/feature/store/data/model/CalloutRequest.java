/*
 * Request built on `BaseDeviceRequest` that adds `sign`, `versionCode`, `type` and a dynamic flag,
 * each under its `@SerializedName` key.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class CalloutRequest extends BaseDeviceRequest {

    /**
     * These three constants are the `type` values defined here, but the constructor accepts any
     * string without checking it against them.
     */
    public static final String TYPE_H5 = "h5";
    public static final String TYPE_DEEPLINK = "deeplink";
    public static final String TYPE_CALLOUT = "callout";

    @SerializedName("sign")
    private final String sign;
    @SerializedName("versionCode")
    private final int versionCode;
    @SerializedName("type")
    private final String type;
    @SerializedName("isDynamicCallout")
    private final boolean isDynamicCallout;

    public CalloutRequest(Context context, String sign, int versionCode, String type, boolean isDynamicCallout) {
        super(context);
        this.sign = sign;
        this.versionCode = versionCode;
        this.type = type;
        this.isDynamicCallout = isDynamicCallout;
    }
}
