/*
 * Handles the result of one app-list page request for StoreAppListViewModel. On success it stamps
 * the view model's type onto each returned app. It clears the loaded list first when refreshing,
 * appends the page and updates paging state. It then bumps the status token and passes the whole
 * loaded list to buildStatusCopiesAsync, with a StatusCallback carrying that token and this page's
 * apps. On failure, a refresh posts an error state and error UI, while a next-page load only marks
 * the error; both end loading.
 */
package com.beldetix.zhuanqubao.feature.store.applist.viewmodel;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.beldetix.zhuanqubao.feature.store.data.model.AppListResponse;

import java.util.Collections;
import java.util.List;

import resource.Resource;

/** 列表请求回调 */
public final class ResponseCallback implements ResultCallback<AppListResponse> {
    public final StoreAppListViewModel viewModel;
    public final boolean refresh;

    public ResponseCallback(
            StoreAppListViewModel viewModel,
            boolean refresh
    ) {
        this.viewModel = viewModel;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(AppListResponse data) {
        // 1) 取列表并补默认 type
        List<AppInfo> apps = data.getApps() != null ? data.getApps() : Collections.emptyList();

        StoreAppListViewModel.applyTypeToList(StoreAppListViewModel.getTypeOf(viewModel), apps);

        // 2) 合并到已加载列表
        if (refresh) StoreAppListViewModel.getLoadedAppsOf(viewModel).clear();

        StoreAppListViewModel.getLoadedAppsOf(viewModel).addAll(apps);

        StoreAppListViewModel.updatePageStateOf(viewModel, data);

        // Incrementing the token invalidates any StatusCallback still pending from an earlier
        // request, because StatusCallback drops results whose token no longer matches.
        int token = StoreAppListViewModel.getStatusTokenOf(viewModel) + 1;
        StoreAppListViewModel.setStatusTokenOf(viewModel, token);

        // 3) build status copies; the token lets stale results be dropped
        viewModel.buildStatusCopiesAsync(
                StoreAppListViewModel.getLoadedAppsOf(viewModel),
                new StatusCallback(
                        this,
                        token,
                        apps
                )
        );
    }

    @Override
    public void onError(Throwable t) {
        boolean refresh = this.refresh;
        StoreAppListViewModel vm = this.viewModel;

        // Only a refresh puts an ErrorState on the apps LiveData; a failed next page calls
        // markError instead.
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
