package com.beldetix.zhuanqubao.feature.store.data.model;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页推荐 section。
 */
public class RecommendAppList {

    /**
     * The deserializer sets at most one of apps and ixdaTraItems, chosen by type; the other
     * stays null, and an empty section leaves both null.
     */
    private List<AppInfo> apps;
    private String type;
    private List<RecommendIxdaTraItem> ixdaTraItems;

    public final List<AppInfo> getApps() {
        return apps;
    }

    public final List<RecommendIxdaTraItem> getIxdaTraItems() {
        return ixdaTraItems;
    }

    public final String getType() {
        return type;
    }

    public final void setApps(List<AppInfo> list) {
        this.apps = list;
    }

    public final void setIxdaTraItems(ArrayList arrayList) {
        this.ixdaTraItems = arrayList;
    }

    public final void setType(String str) {
        this.type = str;
    }
}
