/*
 * Applies one page of search results to StoreSearchViewModel, dropping the response unless the
 * holder's requestId and this callback's requestId both still equal the view model's current page
 * values. On success the results are stored and posted as a Success. On a failed first load they
 * are reset to empty and a Failure is posted. apiResult, apiErrorMessage and finishLoading are
 * touched only while isPageTab reports the page tab as active.
 */
package com.beldetix.zhuanqubao.feature.store.search.viewmodel;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import callback.ResultCallback;
import app.result.Result;

import java.util.Collections;
import java.util.List;

/**
 * 搜索结果的回调
 */
public final class SearchPageCallback implements ResultCallback {


    public final StoreSearchViewModel.PageLoadHolder holder;
    public final int requestId;

    public SearchPageCallback(StoreSearchViewModel.PageLoadHolder holder, int requestId) {
        this.holder = holder;
        this.requestId = requestId;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object result) {
        List<AppInfo> apps = (List<AppInfo>) result;
        // If either ID differs, a newer search or page has replaced this one.
        if (holder.requestId != StoreSearchViewModel.currentPageRequestId(holder.viewModel) ||
                requestId != StoreSearchViewModel.currentPageIndex(holder.viewModel)) {
            return;
        }

        StoreSearchViewModel.setPageResults(holder.viewModel, apps);
        StoreSearchViewModel.pageResultLiveData(holder.viewModel).setValue(new Result.Success(apps));

        if (StoreSearchViewModel.isPageTab(holder.viewModel)) {
            // Only a first load sets apiResult to true and clears the error; a load-more page
            // leaves both as they were.
            if (!holder.loadMore) {
                holder.viewModel.apiResult.setValue(true);
                holder.viewModel.apiErrorMessage.setValue(null);
            }
            StoreSearchViewModel.finishLoading(holder.viewModel);
        }
    }

    @Override
    public void onError(Throwable error) {
        if (holder.requestId != StoreSearchViewModel.currentPageRequestId(holder.viewModel) ||
                requestId != StoreSearchViewModel.currentPageIndex(holder.viewModel)) {
            return;
        }

        if (!holder.loadMore) {
            StoreSearchViewModel.setPageResults(holder.viewModel, Collections.emptyList());
            StoreSearchViewModel.pageResultLiveData(holder.viewModel).setValue(new Result.Failure(error));
            if (StoreSearchViewModel.isPageTab(holder.viewModel)) {
                holder.viewModel.apiResult.setValue(false);
                holder.viewModel.apiErrorMessage.setValue(error.getMessage());
                StoreSearchViewModel.finishLoading(holder.viewModel);
            }
        } else if (StoreSearchViewModel.isPageTab(holder.viewModel)) {
            StoreSearchViewModel.finishLoading(holder.viewModel);
        }
    }
}
