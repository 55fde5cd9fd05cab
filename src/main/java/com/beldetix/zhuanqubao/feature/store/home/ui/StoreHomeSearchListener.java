/*
 * Lets StoreHomeFragment act as a callout fetcher: fetchCallout passes the kind and result
 * callback unchanged to the fragment's static resolver.
 */
package com.beldetix.zhuanqubao.feature.store.home.ui;

import com.beldetix.zhuanqubao.feature.store.widget.search.StoreSearchBar;

import callback.ResultCallback;

public final class StoreHomeSearchListener implements StoreSearchBar.OnBarClickListener, StoreHomeFragment.CalloutFetcher {
    public StoreHomeSearchListener(StoreHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void fetchCallout(String kind, final ResultCallback callback) {
        StoreHomeFragment.resolveRestoreFetcherFrom(fragment, kind, callback);
    }
    /**
     * Kept so the static resolver has a fragment to act on.
     */
    public final StoreHomeFragment fragment;
}
