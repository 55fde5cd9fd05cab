package com.beldetix.zhuanqubao.feature.novel.ui.list;

import java.util.List;

import results.ResultCallback;

/**
 * Receives the outcome of the recommend-list page request. On success it forwards the page, list
 * and refresh flag to NovelListViewModel with the recommend paging and a null category; on error
 * it forwards the failure with the same arguments.
 */
public final class NovelListFirstPageCallback implements ResultCallback {
    public final NovelListViewModel.FirstPageState state;

    public NovelListFirstPageCallback(NovelListViewModel.FirstPageState state) {
        this.state = state;
    }

    @Override
    public final void onSuccess(Object result) {
        NovelListViewModel.FirstPageState state = this.state;
        // The result is cast without a check; a non-List result throws ClassCastException here.
        List items = (List) result;
        NovelListViewModel viewModel = state.viewModel;
        NovelListViewModel.forwardRequestSuccess(viewModel, state.page, NovelListViewModel.getRecommendPagingOf(viewModel), items, state.refresh, null);
    }

    @Override
    public final void onError(Throwable error) {
        NovelListViewModel.FirstPageState state = this.state;
        NovelListViewModel viewModel = state.viewModel;
        // The paging object is looked up on the view model at completion time, not captured when
        // the request was made.
        NovelListViewModel.forwardRequestFailed(viewModel, state.page, NovelListViewModel.getRecommendPagingOf(viewModel), error, state.refresh, null);
    }
}
