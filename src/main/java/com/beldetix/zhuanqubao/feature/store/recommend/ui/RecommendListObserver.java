/*
 * Routes observed values to StoreRecommendFragment's static handlers. The type fixed at
 * construction picks the handler: 0 for the app list, 1 for one-time list events, and any other
 * value for the section list.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import androidx.lifecycle.Observer;

import java.util.List;

import state.OneTimeEvent;

public final class RecommendListObserver implements Observer {
    public final StoreRecommendFragment owner;
    public final int type;

    @Override
    public final void onChanged(Object value) {
        // Values are cast unchecked, so each instance must observe data of the kind its type
        // expects; a non-null value of another class throws ClassCastException.
        switch (type) {
            case 0:
                StoreRecommendFragment.onAppListChanged(owner, (List) value);
                return;
            case 1:
                StoreRecommendFragment.onListEventReceived(owner, (OneTimeEvent) value);
                return;
            default:
                StoreRecommendFragment.onSectionListChanged(owner, (List) value);
                return;
        }
    }

    public RecommendListObserver(StoreRecommendFragment fragment, int i) {
        this.type = i;
        this.owner = fragment;
    }
}
