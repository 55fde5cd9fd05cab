/*
 * Immutable body for the app-open report that AppOpenService posts. The constructor sets each
 * field once and the getters only read the fields back. Gson writes each field under the key named
 * in its annotation.
 */
package com.beldetix.zhuanqubao.core.logreport.remote;

import com.google.gson.annotations.SerializedName;

public class AppOpenReportRequest {

    @SerializedName("device")
    private final DspReportRequest.Device device;

    @SerializedName("dspCode")
    private final String dspCode;

    @SerializedName("tagId")
    private final String tagId;

    @SerializedName("from")
    private final String from;

    @SerializedName("packageName")
    private final String packageName;

    /**
     * This is a String, unlike the JsonElement in UsageDurationRequest, so Gson emits it as one
     * JSON string value and escapes any JSON text inside it instead of nesting it.
     */
    @SerializedName("dspParams")
    private final String dspParams;

    /**
     * The timestamp is also a String, so it goes out quoted in whatever format the caller built.
     */
    @SerializedName("timestamp")
    private final String timestamp;

    public AppOpenReportRequest(DspReportRequest.Device device,
                                String dspCode,
                                String tagId,
                                String from,
                                String packageName,
                                String dspParams,
                                String timestamp) {
        this.device = device;
        this.dspCode = dspCode;
        this.tagId = tagId;
        this.from = from;
        this.packageName = packageName;
        this.dspParams = dspParams;
        this.timestamp = timestamp;
    }

    public DspReportRequest.Device getDevice() {
        return device;
    }

    public String getDspCode() {
        return dspCode;
    }

    public String getTagId() {
        return tagId;
    }

    public String getFrom() {
        return from;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDspParams() {
        return dspParams;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
