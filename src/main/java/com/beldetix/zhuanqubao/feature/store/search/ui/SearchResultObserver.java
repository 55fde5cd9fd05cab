/*
 * Routes LiveData updates to StoreSearchFragment by kind. Kind 0 sends a search Result to
 * onSearchResult; any other kind, such as 1, casts the value to MineHomeUiState for
 * onMineHomeState.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import androidx.lifecycle.Observer;

import mine.MineHomeModel;
import app.result.Result;

public final class SearchResultObserver implements Observer {

    public final int kind;
    public final StoreSearchFragment fragment;

    public SearchResultObserver(StoreSearchFragment storeSearchFragment, int i) {
        this.kind = i;
        this.fragment = storeSearchFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // The kind must match the value type of the observed LiveData, or the cast throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                StoreSearchFragment.onSearchResult(this.fragment, (Result) obj);
                break;
            default:
                StoreSearchFragment.onMineHomeState(this.fragment, (MineHomeModel.MineHomeUiState) obj);
                break;
        }
    }
}
