/*
 * Completes a paged request that carries its own paging and category in PageState. It forwards
 * either the list or the error to NovelListViewModel with those values, unlike the recommend and
 * latest callbacks, which pass a null category.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import java.util.List;

import results.ResultCallback;

public final class NovelListPageCallback implements ResultCallback {
    public final NovelListViewModel.PageState state;

    public NovelListPageCallback(NovelListViewModel.PageState state) {
        this.state = state;
    }

    @Override
    public final void onSuccess(Object result) {
        NovelListViewModel.PageState state = this.state;
        List items = (List) result;
        // An unchecked cast: a result that is not a List throws ClassCastException here.
        NovelListViewModel.forwardRequestSuccess(state.viewModel, state.page, state.paging, items, state.refresh, state.category);
    }

    @Override
    public final void onError(Throwable error) {
        NovelListViewModel.PageState state = this.state;
        NovelListViewModel.forwardRequestFailed(state.viewModel, state.page, state.paging, error, state.refresh, state.category);
    }
}
