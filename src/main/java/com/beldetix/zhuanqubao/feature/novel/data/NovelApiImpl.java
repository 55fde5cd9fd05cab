/*
 * Implements NovelApi by packing each call's arguments into an Android Bundle and handing it, with
 * a numeric request code, to the ApiErrorHandler held by the provided NovelClientHolder. Every
 * list or search request asks for twenty items. Category fetching alone skips request and goes
 * straight to the client's dispatcher.
 */
package com.beldetix.zhuanqubao.feature.novel.data;

import android.os.Bundle;

import app.shadow.DispatchCallback;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListRefreshCallback;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListViewModelCallbackC;
import com.beldetix.zhuanqubao.feature.novel.ui.list.NovelListViewModelCallbackD;
import ib.a_2;
import callback.ResultCallback;
import network.ApiErrorHandler;

public final class NovelApiImpl implements NovelApi {
    /**
     * Read again on every call, so each request uses whichever holder the provider returns at that
     * moment.
     */
    public final a_2<NovelClientHolder> clientProvider;

    public NovelApiImpl(a_2<NovelClientHolder> clientProvider) {
        this.clientProvider = clientProvider;
    }

    @Override
    public void fetchLatestNovels(int page, ResultCallback callback) {
        ApiErrorHandler client = this.clientProvider.get().client;
        Bundle bundle = new Bundle();
        bundle.putInt("count", 20);
        bundle.putInt("page", page);
        // Each method sends its own code (201, 202, 203, 206, and 204 for categories) and passes
        // the page number through unchanged.
        client.request(201, bundle, callback, false);
    }

    @Override
    public void fetchHotNovels(int page, NovelListViewModelCallbackC callback) {
        ApiErrorHandler client = this.clientProvider.get().client;
        Bundle bundle = new Bundle();
        bundle.putInt("count", 20);
        bundle.putInt("page", page);
        client.request(202, bundle, callback, false);
    }

    @Override
    public void fetchCategoryNovels(Integer categoryId, int page, NovelListViewModelCallbackD callback) {
        ApiErrorHandler client = this.clientProvider.get().client;
        Bundle bundle = new Bundle();
        // putInt takes an int, so a null categoryId fails with NullPointerException during
        // unboxing, before any request is sent.
        bundle.putInt("categoryId", categoryId);
        bundle.putInt("order", 1);
        bundle.putInt("page", page);
        bundle.putInt("count", 20);
        client.request(203, bundle, callback, false);
    }

    @Override
    public void fetchCategories(NovelListRefreshCallback callback) {
        ApiErrorHandler client = this.clientProvider.get().client;
        // Sends no Bundle and wraps the callback in a DispatchCallback together with the client
        // instead of calling request.
        client.dispatcher.dispatch(204, null, new DispatchCallback(client, callback, 1));
    }

    @Override
    public void searchNovels(String query, boolean isFuzzy, ResultCallback callback) {
        ApiErrorHandler client = this.clientProvider.get().client;
        Bundle bundle = new Bundle();
        bundle.putString("query", query);
        bundle.putBoolean("isFuzzy", isFuzzy);
        // Search is pinned to page 1 with 20 results, so this method cannot fetch later pages.
        bundle.putInt("page", 1);
        bundle.putInt("count", 20);
        client.request(206, bundle, callback, false);
    }
}
