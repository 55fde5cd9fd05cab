/*
 * Relays the outcome of a LoadTaskC to NovelListViewModel: a successful List goes to
 * applyLoadedList and a Throwable goes to applyLoadError. Both calls use the task's target and
 * request and a null callback.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import java.util.List;

import result.ResultCallback;

public final class NovelListViewModelCallbackC implements ResultCallback {
    public final LoadTaskC source;

    public NovelListViewModelCallbackC(LoadTaskC loadTaskC) {
        this.source = loadTaskC;
    }

    @Override
    public final void onSuccess(Object obj) {
        List list = (List) obj;
        LoadTaskC loadTaskC = this.source;
        NovelListViewModel viewModel = loadTaskC.viewModel;
        // The key is currentSortKey, read at delivery time, so a sort change made while loading is
        // what gets passed.
        NovelListViewModel.applyLoadedList(viewModel, loadTaskC.target, NovelListViewModel.currentSortKey(viewModel), list, loadTaskC.request, null);
    }

    @Override
    public final void onError(Throwable th) {
        LoadTaskC loadTaskC = this.source;
        NovelListViewModel viewModel = loadTaskC.viewModel;
        NovelListViewModel.applyLoadError(viewModel, loadTaskC.target, NovelListViewModel.currentSortKey(viewModel), th, loadTaskC.request, null);
    }
}
