package com.beldetix.zhuanqubao.feature.novel.ui.list;

import java.util.List;

import results.ResultCallback;

/**
 * Receives the outcome of the latest-list page request. It forwards the list or the error to
 * NovelListViewModel with the latest paging and a null category. It mirrors the recommend callback
 * except for which paging it reads.
 */
public final class NovelListSecondPageCallback implements ResultCallback {
    public final NovelListViewModel.SecondPageState state;

    public NovelListSecondPageCallback(NovelListViewModel.SecondPageState state) {
        this.state = state;
    }

    @Override
    public final void onSuccess(Object result) {
        NovelListViewModel.SecondPageState state = this.state;
        // The result is cast without a check; a non-List result throws ClassCastException.
        List items = (List) result;
        NovelListViewModel viewModel = state.viewModel;
        NovelListViewModel.forwardRequestSuccess(viewModel, state.page, NovelListViewModel.getLatestPagingOf(viewModel), items, state.refresh, null);
    }

    @Override
    public final void onError(Throwable error) {
        NovelListViewModel.SecondPageState state = this.state;
        NovelListViewModel viewModel = state.viewModel;
        // The latest paging is looked up on the view model at completion time rather than captured
        // when the request was made.
        NovelListViewModel.forwardRequestFailed(viewModel, state.page, NovelListViewModel.getLatestPagingOf(viewModel), error, state.refresh, null);
    }
}
