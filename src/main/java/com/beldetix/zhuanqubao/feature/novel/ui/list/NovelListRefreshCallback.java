/*
 * Completes the category-list request. Both outcomes clear the view model's category-loading
 * state. On success it posts a copy of the returned categories to the category LiveData; on error
 * nothing is posted, so observers keep the last list.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import java.util.ArrayList;
import java.util.List;

import results.ResultCallback;

public final class NovelListRefreshCallback implements ResultCallback {
    public final NovelListViewModel.RefreshState state;

    public NovelListRefreshCallback(NovelListViewModel.RefreshState state) {
        this.state = state;
    }

    @Override
    public final void onSuccess(Object result) {
        NovelListViewModel.RefreshState state = this.state;
        List categories = (List) result;
        NovelListViewModel viewModel = state.viewModel;
        NovelListViewModel.clearCategoryLoading(viewModel);
        // postValue is safe from any thread. The copy gives observers a list that later changes to
        // the source list cannot touch.
        NovelListViewModel.getCategoryListOf(viewModel).postValue(new ArrayList<>(categories));
    }

    @Override
    public final void onError(Throwable error) {
        NovelListViewModel.clearCategoryLoading(this.state.viewModel);
    }
}
