/*
 * Immutable page of recommend data: `sections`, a flat `recommendApps` list, `first`, `hasNext`
 * and `pageInfo`. The list getters return read-only views over the lists the constructor received,
 * without copying them. Passing a null list makes its getter throw `NullPointerException`.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 首页推荐的分页结果。
 */
public class RecommendFeed {

    private final List<RecommendAppList> sections;
    private final List<AppInfo> recommendApps;
    private final boolean first;
    private final boolean hasNext;
    private final String pageInfo;

    public RecommendFeed(ArrayList<RecommendAppList> sections, ArrayList<AppInfo> recommendApps,
                         boolean first, boolean hasNext, String pageInfo) {
        this.sections = sections;
        this.recommendApps = recommendApps;
        this.first = first;
        this.hasNext = hasNext;
        this.pageInfo = pageInfo;
    }

    public final String getPageInfo() {
        return this.pageInfo;
    }

    public final List<AppInfo> getRecommendApps() {
        // The view is read-only, but changes made through the original `ArrayList` still show
        // through it.
        return Collections.unmodifiableList(this.recommendApps);
    }

    public final List<RecommendAppList> getSections() {
        return Collections.unmodifiableList(this.sections);
    }

    public final boolean isHasNext() {
        return this.hasNext;
    }
}
