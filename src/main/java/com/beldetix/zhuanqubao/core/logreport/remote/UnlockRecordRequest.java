/*
 * Groups unlock records under an int type. Like its items, this class has no setters for its
 * private fields.
 */
package com.beldetix.zhuanqubao.core.logreport.remote;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnlockRecordRequest {
    @SerializedName("type")
    private int type;
    @SerializedName("records")
    private List<UnlockRecordItem> records;
}
