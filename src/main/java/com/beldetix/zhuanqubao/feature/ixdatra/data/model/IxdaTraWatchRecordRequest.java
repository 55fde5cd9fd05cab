/*
 * Gson request body that carries watch records under a records key.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IxdaTraWatchRecordRequest {
    @SerializedName("records")
    private final List<IxdaTraWatchRecord> records;

    public IxdaTraWatchRecordRequest(ArrayList<IxdaTraWatchRecord> records) {
        // Copies the caller's list, so later edits to it don't change this request.
        this.records = new ArrayList<>(records);
    }
}
