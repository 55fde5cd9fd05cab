package com.beldetix.zhuanqubao.feature.store.applist.viewmodel;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.util.List;

import app.result.Result;

/** 就绪后，用最新状态下发快照，并校验 token */
public final class StatusCallback implements ResultCallback<List<AppInfo>> {

    public final ResponseCallback outerCallback;
    public final int batchToken;
    /**
     * Only its size is read, as the number of items a load-more added.
     */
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

        // 如果 token 已经不一致，说明：
        // 1) 已安装应用发生变化
        // 2) 有新的 loadApps / loadNextPage
        // 直接丢弃本次结果，等新的 batch 来触发
        if (batchToken != StoreAppListViewModel.statusTokenOf(vm)) {
            return;
        }

        // data covers the whole loaded list, so the published snapshot is the full list, not just
        // this page.
        StoreAppListViewModel.appsOf(vm).setValue(new Result.Success<>(vm.mStatusApplier.apply(data)));

        // A load-more reports this page's item count; a refresh reports through showContent
        // instead.
        if (!refresh) {
            vm.markSuccess(
                    batchApps.size(),
                    vm.hasNext,
                    vm.nextPageInfo
            );
        }

        if (refresh) {
            vm.loadingPage = false;
            vm.showContent();
            vm.apiErrorMessage.setValue(null);
            vm.apiResult.setValue(true);
        }

        StoreAppListViewModel.finishLoadingOf(vm, refresh);
    }

    @Override
    public void onError(Throwable t) {
        boolean refresh = outerCallback.refresh;
        StoreAppListViewModel vm = outerCallback.viewModel;

        // A stale failure is dropped like a stale success, so it cannot replace a newer list.
        if (batchToken != StoreAppListViewModel.statusTokenOf(vm)) {
            return;
        }

        if (refresh) {
            StoreAppListViewModel.appsOf(vm).setValue(new Result.Failure<>(t));
            vm.apiErrorMessage.setValue(t.getMessage());
            vm.apiResult.setValue(false);
            vm.showError(t.getMessage(), 0, true);
        } else {
            vm.markError();
        }

        StoreAppListViewModel.finishLoadingOf(vm, refresh);
    }
}
