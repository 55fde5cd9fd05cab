/*
 * Relays the outcome of a LoadTaskD to NovelListViewModel, using applyLoadedList on success and
 * applyLoadError on failure.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import java.util.List;

import result.ResultCallback;

public final class NovelListViewModelCallbackD implements ResultCallback {
    public final LoadTaskD source;

    public NovelListViewModelCallbackD(LoadTaskD loadTaskD) {
        this.source = loadTaskD;
    }

    @Override
    public final void onSuccess(Object obj) {
        List list = (List) obj;
        LoadTaskD loadTaskD = this.source;
        NovelListViewModel viewModel = loadTaskD.viewModel;
        // Unlike B and C, the key and callback come from the task itself, so the values captured
        // with the task are passed.
        NovelListViewModel.applyLoadedList(viewModel, loadTaskD.target, loadTaskD.key, list, loadTaskD.request, loadTaskD.callback);
    }

    @Override
    public final void onError(Throwable th) {
        LoadTaskD loadTaskD = this.source;
        NovelListViewModel viewModel = loadTaskD.viewModel;
        NovelListViewModel.applyLoadError(viewModel, loadTaskD.target, loadTaskD.key, th, loadTaskD.request, loadTaskD.callback);
    }
}
