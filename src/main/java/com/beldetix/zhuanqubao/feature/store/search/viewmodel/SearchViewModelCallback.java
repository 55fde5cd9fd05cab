package com.beldetix.zhuanqubao.feature.store.search.viewmodel;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.data.model.SearchResultSection;

import callback.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * The store leg of an integrated search: splits the section's apps into store apps and light
 * games (by lightGameAppIds: app id, or package name when the id is missing) and reports the leg
 * to the view model. A reply for an older search token is dropped.
 */
public final class SearchViewModelCallback implements ResultCallback<SearchResultSection> {

    public final StoreSearchViewModel viewModel;
    public final int token;
    public final StoreSearchViewModel.IntegratedSearchState state;
    public final boolean reuseOnTransportError;
    public final String match;

    public SearchViewModelCallback(StoreSearchViewModel viewModel, int token,
                                   StoreSearchViewModel.IntegratedSearchState state,
                                   boolean reuseOnTransportError, String match) {
        this.viewModel = viewModel;
        this.token = token;
        this.state = state;
        this.reuseOnTransportError = reuseOnTransportError;
        this.match = match;
    }

    @Override
    public void onSuccess(SearchResultSection section) {
        if (token != viewModel.mIntegratedSearchToken) {
            return;
        }
        List<AppInfo> apps = section.getApps() != null ? section.getApps() : Collections.<AppInfo>emptyList();
        Set<String> lightGameIds = section.getLightGameAppIds();
        List<AppInfo> storeApps = new ArrayList<>();
        List<AppInfo> lightGameApps = new ArrayList<>();
        for (AppInfo app : apps) {
            String key = app.getAppId() != null && !app.getAppId().isEmpty() ? app.getAppId() : app.getPackageName();
            if (lightGameIds != null && lightGameIds.contains(key)) {
                lightGameApps.add(app);
            } else {
                storeApps.add(app);
            }
        }
        state.storeApps = storeApps;
        state.lightGameApps = lightGameApps;
        // isLoading marks the store leg as answered.
        state.isLoading = true;
        viewModel.onLegPublished(token, state, reuseOnTransportError, match);
    }

    @Override
    public void onError(Throwable error) {
        if (token != viewModel.mIntegratedSearchToken) {
            return;
        }
        state.storeError = error;
        viewModel.onLegPublished(token, state, reuseOnTransportError, match);
    }
}
