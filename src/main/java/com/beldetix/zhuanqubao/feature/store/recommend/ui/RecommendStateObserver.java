/*
 * Routes observed values to StoreRecommendFragment's static handlers. Type 0 passes a Result to
 * onResultChanged, and any other type passes a OneTimeEvent to onEventReceived.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import androidx.lifecycle.Observer;

import app.result.Result;
import state.OneTimeEvent;

public final class RecommendStateObserver implements Observer {
    public final StoreRecommendFragment owner;
    public final int type;

    @Override
    public final void onChanged(Object status) {
        // Both casts are unchecked, so each instance must observe the matching source; a non-null
        // value of another class throws ClassCastException.
        switch (type) {
            case 0:
                StoreRecommendFragment.onResultChanged(owner, (Result) status);
                return;
            default:
                StoreRecommendFragment.onEventReceived(owner, (OneTimeEvent) status);
                return;
        }
    }

    public RecommendStateObserver(StoreRecommendFragment fragment, int i) {
        this.type = i;
        this.owner = fragment;
    }
}
