/*
 * Top-level report body whose items Gson writes under "records"; the constructor copies the given
 * list, so later changes to the caller's list are not sent.
 */
package com.beldetix.zhuanqubao.feature.novel.data.remote;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NovelReadRecordRequest {
    @SerializedName("records")
    private final List<NovelReadRecordItem> records;

    public NovelReadRecordRequest(ArrayList<NovelReadRecordItem> list) {
        this.records = new ArrayList<>(list);
    }
}
