/*
 * Holds the StoreSearchFragment that the search-result click listeners pass to its static click
 * handlers.
 */
package com.beldetix.zhuanqubao.feature.store.search.ui;

import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;

public final class SearchBarListener implements StoreSearchBar.OnQueryChangeListener {
    public final StoreSearchFragment fragment;

    public SearchBarListener(StoreSearchFragment storeSearchFragment) {
        this.fragment = storeSearchFragment;
    }
}
