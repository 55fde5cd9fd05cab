/*
 * Gson payload for one novel's reading progress, serialized as novelId, readProgress and
 * updatedAt. The constructor's progress argument fills readProgress, and the class has no getters.
 */
package com.beldetix.zhuanqubao.feature.novel.data.remote;

import com.google.gson.annotations.SerializedName;

public class NovelReadRecordItem {
    @SerializedName("novelId")
    private final long novelId;
    @SerializedName("readProgress")
    private final float readProgress;
    @SerializedName("updatedAt")
    private final long updatedAt;

    public NovelReadRecordItem(long novelId, float progress, long updatedAt) {
        this.novelId = novelId;
        this.readProgress = progress;
        this.updatedAt = updatedAt;
    }
}
