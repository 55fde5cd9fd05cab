/*
 * Gson response body exposing its records array; getRecords returns null when the JSON lacks that
 * key.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IxdaTraWatchRecordResponse {
    @SerializedName("records")
    private List<IxdaTraWatchRecord> records;

    public final List<IxdaTraWatchRecord> getRecords() {
        return records;
    }
}
