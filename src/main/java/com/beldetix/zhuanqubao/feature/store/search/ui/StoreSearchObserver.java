package com.beldetix.zhuanqubao.feature.store.search.ui;

import androidx.lifecycle.Observer;

import environment.AppEnvironment;
import resource.Resource;

/**
 * R8 merged observer of the search screen. Kind 0: the integrated search result; kind 1: the
 * app filter switches, which decide the tabs shown.
 */
public final class StoreSearchObserver implements Observer {
    public final StoreSearchFragment fragment;
    public final int kind;

    public StoreSearchObserver(StoreSearchFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        if (kind == 0) {
            StoreSearchFragment.onIntegratedResult(fragment, (Resource) value);
        } else {
            StoreSearchFragment.onFeatureSwitchChanged(fragment, (AppEnvironment.TabFlags) value);
        }
    }
}
