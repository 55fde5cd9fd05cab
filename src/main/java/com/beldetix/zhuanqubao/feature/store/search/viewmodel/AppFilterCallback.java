/*
 * Sorts the apps returned by a filter load into available and excluded lists and publishes them
 * through StoreSearchViewModel. Both the holder's requestId and this callback's requestId must
 * still equal the view model's current values, or the response is dropped as stale. On success the
 * holder's shared resultState gets both lists and is marked loaded. On failure it gets the error
 * instead.
 */
package com.beldetix.zhuanqubao.feature.store.search.viewmodel;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class AppFilterCallback implements ResultCallback {


    public final StoreSearchViewModel.FilterLoadHolder holder;
    public final int requestId;
    public final Set<String> excludedIds;


    public AppFilterCallback(StoreSearchViewModel.FilterLoadHolder holder, int requestId,  Set<String> excludedIds) {
        this.holder = holder;
        this.requestId = requestId;
        this.excludedIds = excludedIds;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object result) {
        List<AppInfo> apps = (List<AppInfo>) result;
        // If either ID differs, a newer load has started, so nothing is written.
        if (holder.requestId != StoreSearchViewModel.currentFilterRequestId(holder.viewModel) ||
                requestId != StoreSearchViewModel.currentFilterIndex(holder.viewModel)) {
            return;
        }

        List<AppInfo> available = new ArrayList<>();
        List<AppInfo> excluded = new ArrayList<>();
        for (AppInfo app : apps) {
            if (app == null) continue;
            // The key is the app ID if it is non-null and non-empty, else the package name; e.g.
            // appId "" with package "com.a" gives "com.a".
            String key = app.getAppId() != null && !app.getAppId().isEmpty() ? app.getAppId() :
                    (app.getPackageName() != null ? app.getPackageName() : "");
            if (excludedIds.contains(key)) {
                excluded.add(app);
            } else {
                available.add(app);
            }
        }

        holder.resultState.availableApps = available;
        holder.resultState.excludedApps = excluded;
        holder.resultState.loaded = true;
        StoreSearchViewModel.publishFilterResult(holder.viewModel, holder.requestId, holder.resultState, holder.isLoadMore, holder.isRefresh);
    }

    @Override
    public void onError(Throwable error) {
        if (holder.requestId != StoreSearchViewModel.currentFilterRequestId(holder.viewModel) ||
                requestId != StoreSearchViewModel.currentFilterIndex(holder.viewModel)) {
            return;
        }

        // Unlike onSuccess, this path leaves loaded and both app lists untouched.
        holder.resultState.error = error;
        StoreSearchViewModel.publishFilterResult(holder.viewModel, holder.requestId, holder.resultState, holder.isLoadMore, holder.isRefresh);
    }
}
