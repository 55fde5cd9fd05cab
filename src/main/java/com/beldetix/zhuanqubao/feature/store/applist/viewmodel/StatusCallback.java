/*
 * Receives the status copies built for the loaded list and publishes them only if its batch token
 * still equals the view model's current status token. Otherwise a newer request has superseded it,
 * and the result is ignored without finishing loading. On success it posts a SearchSuccess with
 * null entries filtered out. For next-page loads it records page success sized by this batch's
 * apps; for refreshes it shows content. Errors mirror ResponseCallback.onError under the same
 * token check.
 */
package com.beldetix.zhuanqubao.feature.store.applist.viewmodel;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.List;

import feature.store.callback.AppInfoRepository;
import resource.Resource;

/** 就绪后，用最新状态下发快照，并校验 token */
public final class StatusCallback implements ResultCallback<List<AppInfo>> {

    public final ResponseCallback outerCallback;
    public final int batchToken;
    public final List batchApps;

    public StatusCallback(
            ResponseCallback outerCallback,
            int token,
            List batchApps
    ) {
        this.outerCallback = outerCallback;
        this.batchToken = token;
        this.batchApps = batchApps;
    }

    @Override
    public void onSuccess(List<AppInfo> data) {
        boolean refresh = outerCallback.refresh;
        StoreAppListViewModel vm = outerCallback.viewModel;

        // 如果 token 已经不一致，说明有新的 loadApps / loadNextPage，
        // 直接丢弃本次结果，等新的 batch 来触发
        if (batchToken != StoreAppListViewModel.getStatusTokenOf(vm)) {
            return;
        }

        StoreAppListViewModel.getAppsLiveDataOf(vm).setValue(
                new Resource.SearchSuccess<>(AppInfoRepository.filterNonNull(data)));

        if (!refresh) {
            // Uses the size of this page's apps, not the whole loaded list: a 20-item page
            // appended to 40 loaded apps reports 20.
            StoreAppListViewModel.markPageSuccessOf(vm, batchApps.size());
        }

        if (refresh) {
            vm.showContent();
            StoreAppListViewModel.publishApiResultOf(vm, null, true);
        }

        StoreAppListViewModel.finishLoadingOf(vm, refresh);
    }

    @Override
    public void onError(Throwable t) {
        boolean refresh = outerCallback.refresh;
        StoreAppListViewModel vm = outerCallback.viewModel;

        if (batchToken != StoreAppListViewModel.getStatusTokenOf(vm)) {
            return;
        }

        if (refresh) {
            StoreAppListViewModel.getAppsLiveDataOf(vm).setValue(new Resource.ErrorState<>(t));
            StoreAppListViewModel.publishApiResultOf(vm, t.getMessage(), false);
            vm.showError(t.getMessage(), 0, true);
        } else {
            vm.markError();
        }

        StoreAppListViewModel.finishLoadingOf(vm, refresh);
    }
}
