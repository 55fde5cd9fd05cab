/*
 * Relays the outcome of a LoadTaskB to NovelListViewModel. On success the payload goes to
 * applyLoadedList, and on failure the Throwable goes to applyLoadError. Both calls use the task's
 * target and request, and pass null as the final callback.
 */
package com.beldetix.zhuanqubao.feature.novel.ui.list;

import java.util.List;

import result.ResultCallback;

public final class NovelListViewModelCallbackB implements ResultCallback {
    public final LoadTaskB source;

    public NovelListViewModelCallbackB(LoadTaskB loadTaskB) {
        this.source = loadTaskB;
    }

    @Override
    public final void onSuccess(Object obj) {
        // A payload that isn't a List throws ClassCastException here.
        List list = (List) obj;
        LoadTaskB loadTaskB = this.source;
        NovelListViewModel viewModel = loadTaskB.viewModel;
        // currentKey is read when the result arrives, not when the task started.
        NovelListViewModel.applyLoadedList(viewModel, loadTaskB.target, NovelListViewModel.currentKey(viewModel), list, loadTaskB.request, null);
    }

    @Override
    public final void onError(Throwable th) {
        LoadTaskB loadTaskB = this.source;
        NovelListViewModel viewModel = loadTaskB.viewModel;
        NovelListViewModel.applyLoadError(viewModel, loadTaskB.target, NovelListViewModel.currentKey(viewModel), th, loadTaskB.request, null);
    }
}
