/*
 * Routes LiveData updates to StoreSearchFragment by kind. Kind 0 passes a Result to onSearchState;
 * any other kind passes a Boolean to onFlagChanged.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import androidx.lifecycle.Observer;

import app.result.Result;

public final class SearchStateObserver implements Observer {

    public final int kind;
    public final StoreSearchFragment fragment;

    public SearchStateObserver(StoreSearchFragment storeSearchFragment, int i) {
        this.kind = i;
        this.fragment = storeSearchFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                StoreSearchFragment.onSearchState(this.fragment, (Result) obj);
                break;
            default:
                // Casting a null value succeeds, so a null Boolean reaches onFlagChanged
                // unchanged.
                StoreSearchFragment.onFlagChanged(this.fragment, (Boolean) obj);
                break;
        }
    }
}
