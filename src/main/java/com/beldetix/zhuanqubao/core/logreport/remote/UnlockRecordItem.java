/*
 * One unlock-count entry per content id. It has no constructor or setters, so its private fields
 * change only through reflection such as Gson's.
 */
package com.beldetix.zhuanqubao.core.logreport.remote;

import com.google.gson.annotations.SerializedName;

public class UnlockRecordItem {
    @SerializedName("contentId")
    private long contentId;
    @SerializedName("freeCount")
    private int freeCount;
    @SerializedName("unlockCount")
    private int unlockCount;
}
