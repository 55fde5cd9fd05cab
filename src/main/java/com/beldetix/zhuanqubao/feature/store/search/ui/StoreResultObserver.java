package com.beldetix.zhuanqubao.feature.store.search.ui;

import androidx.lifecycle.Observer;

import resource.Resource;

/**
 * R8 merged observer of the search screen. Kind 0: the app search result; kind 1: whether the
 * search request reached the server.
 */
public final class StoreResultObserver implements Observer {
    public final StoreSearchFragment fragment;
    public final int kind;

    public StoreResultObserver(StoreSearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        if (kind == 0) {
            StoreSearchFragment.onStoreResult(fragment, (Resource) value);
        } else {
            StoreSearchFragment.onApiResult(fragment, (Boolean) value);
        }
    }
}
