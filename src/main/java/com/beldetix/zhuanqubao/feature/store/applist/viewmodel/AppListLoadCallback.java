/*
 * Receives the result of one app-list page request and applies it to the view model only if the
 * view model's status token still equals the one captured at request time; otherwise the result is
 * dropped. On success it publishes the non-null apps as a SearchSuccess. A load-more page is then
 * reported to the paging state with the size of the requested list, while the first page clears
 * the error, sets the result flag and shows content. On error the first page publishes an
 * ErrorState and shows the error screen, while a load-more page only marks a paging error. Either
 * path ends with finishLoading.
 */
package com.beldetix.zhuanqubao.feature.store.applist.viewmodel;

import androidx.lifecycle.MutableLiveData;

import callback.ResultCallback;

import java.util.List;

import feature.store.callback.AppInfoRepository;

import resource.Resource;

public final class AppListLoadCallback implements ResultCallback {
    public final StoreAppListViewModel$a requestState;
    public final int requestToken;
    public final List requestedApps;

    public AppListLoadCallback(StoreAppListViewModel$a requestState, int requestToken, List requestedApps) {
        this.requestState = requestState;
        this.requestToken = requestToken;
        this.requestedApps = requestedApps;
    }

    @Override
    public final void onSuccess(Object result) {
        List copies = (List) result;
        StoreAppListViewModel$a state = requestState;
        StoreAppListViewModel viewModel = state.viewModel;
        boolean isFirstPage = state.isFirstPage;

        if (requestToken != StoreAppListViewModel.getStatusTokenOf(viewModel)) {
            return;
        }
        MutableLiveData apps = StoreAppListViewModel.getAppsLiveDataOf(viewModel);
        apps.setValue(
                new Resource.SearchSuccess<>(
                        AppInfoRepository.filterNonNull(copies)));

        if (!isFirstPage) {
            // The count comes from requestedApps rather than from the delivered list.
            viewModel.markSuccess(requestedApps.size(),
                    viewModel.hasNext,
                    viewModel.nextPageInfo);
        }

        if (isFirstPage) {
            viewModel.loadingPage = false;
            viewModel.showContent();
            viewModel.apiErrorMessage.setValue(null);
            viewModel.apiResult.setValue(true);
        }
        StoreAppListViewModel.finishLoadingOf(viewModel, isFirstPage);
    }

    @Override
    public final void onError(Throwable throwable) {
        StoreAppListViewModel$a state = requestState;
        boolean isFirstPage = state.isFirstPage;
        StoreAppListViewModel viewModel = state.viewModel;
        if (requestToken != StoreAppListViewModel.getStatusTokenOf(viewModel)) {
            return;
        }
        // Only a first-page failure replaces the list; a load-more failure keeps the rows already
        // shown.
        if (isFirstPage) {
            StoreAppListViewModel.getAppsLiveDataOf(viewModel).setValue(
                    new Resource.ErrorState<>(throwable));
            viewModel.apiErrorMessage.setValue(throwable.getMessage());
            viewModel.apiResult.setValue(false);
            viewModel.showError(throwable.getMessage(), 0, true);
        } else {
            viewModel.markError();
        }
        StoreAppListViewModel.finishLoadingOf(viewModel, isFirstPage);
    }
}
