/*
 * Delivers the outcome of an asynchronous app-list load into DevAppListViewModel's state holders,
 * dropping results from superseded requests.
 */
package com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel;

import androidx.annotation.NonNull;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.List;

import resource.Resource;

/**
 * Finishes a DevAppListViewModel load once the status overlay is built. It applies only if its
 * token still equals owner.statusToken, so a newer load wins.
 */
final class AppListStatusCallback implements ResultCallback<List<AppInfo>> {

    private final DevAppListViewModel owner;
    /**
     * Copy of owner.statusToken taken when the load started; it is compared on every callback.
     */
    private final int requestToken;

    AppListStatusCallback(DevAppListViewModel owner, int requestToken) {
        this.owner = owner;
        this.requestToken = requestToken;
    }

    @Override
    public void onSuccess(List<AppInfo> result) {
        // A stale callback returns before touching any state, so the loading flag stays as the
        // newer load leaves it.
        if (requestToken != owner.statusToken) return;
        owner.apps.setValue(new Resource.SearchSuccess<List<AppInfo>>(result));
        owner.errorMessage().setValue(null);
        owner.result().setValue(true);
        owner.showContent();
        // Both paths clear loading last, after the data, message and result are already set.
        owner.setLoading(false);
    }

    @Override
    public void onError(@NonNull Throwable throwable) {
        if (requestToken != owner.statusToken) return;
        owner.apps.setValue(new Resource.ErrorState<List<AppInfo>>(throwable));
        owner.errorMessage().setValue(throwable.getMessage());
        owner.result().setValue(false);
        owner.showError(throwable.getMessage(), 0, true);
        owner.setLoading(false);
    }
}
