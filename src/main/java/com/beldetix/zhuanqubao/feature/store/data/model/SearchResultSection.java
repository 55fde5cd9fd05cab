/*
 * Holds one merged search result: apps, suggested keywords, and identifiers of apps that came from
 * light game sections. The deserializer leaves a field null rather than empty when nothing was
 * found, so callers must null-check each getter.
 */
package com.beldetix.zhuanqubao.feature.store.data.model;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.List;
import java.util.Set;

public class SearchResultSection {
    /**
     * Apps from every section, appended in input order.
     */
    private List<AppInfo> apps;
    private List<String> keywords;
    // package names or appids under type "lightgame"
    private Set<String> lightGameAppIds;

    // Getters
    public final List<AppInfo> getApps() {
        return this.apps;
    }

    public final List<String> getKeywords() {
        return this.keywords;
    }

    public final Set<String> getLightGameAppIds() {
        return this.lightGameAppIds;
    }

    // Setters
    public final void setApps(List<AppInfo> apps) {
        this.apps = apps;
    }

    public final void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public final void setLightGameAppIds(Set<String> lightGameAppIds) {
        this.lightGameAppIds = lightGameAppIds;
    }
}
