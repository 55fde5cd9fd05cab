/*
 * Gson model for one page of apps. `hasNext` arrives as an int, and `pageInfo` pages onward; a
 * missing `apps` key makes `getApps` return null.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import com.google.gson.annotations.SerializedName;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.List;

public class AppListResponse {

    @SerializedName("apps")
    private List<AppInfo> apps;
    @SerializedName("hasNext")
    private int hasNext;
    @SerializedName("pageInfo")
    private String pageInfo;

    public final List<AppInfo> getApps() {
        return apps;
    }

    public final int getHasNext() {
        return hasNext;
    }

    public final String getPageInfo() {
        return pageInfo;
    }
}
