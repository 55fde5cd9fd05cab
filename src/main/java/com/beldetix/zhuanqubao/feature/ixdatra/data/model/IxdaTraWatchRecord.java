/*
 * Gson-mapped watch-progress entry with drama id, play index, current duration and update time
 * under the JSON keys shown. Gson fills it through the no-argument constructor, or callers use the
 * four-argument one.
 */
package com.beldetix.zhuanqubao.feature.ixdatra.data.model;

import com.google.gson.annotations.SerializedName;

public class IxdaTraWatchRecord {
    @SerializedName("dramaId")
    private long dramaId;
    @SerializedName("playIndex")
    private int playIndex;
    @SerializedName("currentDuration")
    private int currentDuration;
    @SerializedName("updatedAt")
    private long updatedAt;

    public IxdaTraWatchRecord() {
    }

    /**
     * The argument order differs from the field order: playIndex and currentDuration come before
     * dramaId.
     */
    public IxdaTraWatchRecord(int playIndex, int currentDuration, long dramaId, long updatedAt) {
        this.dramaId = dramaId;
        this.playIndex = playIndex;
        this.currentDuration = currentDuration;
        this.updatedAt = updatedAt;
    }

    public final long getDramaId() { return dramaId; }
    public final int getPlayIndex() { return playIndex; }
    public final int getCurrentDuration() { return currentDuration; }
    public final long getUpdatedAt() { return updatedAt; }
}
