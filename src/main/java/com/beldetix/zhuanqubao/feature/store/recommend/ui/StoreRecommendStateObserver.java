/*
 * LiveData observer that passes each value to a StoreRecommendFragment handler: kind 0 sends a
 * Resource to renderRecommendState, and any other kind sends an Event to onCheckinResultShown.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import androidx.lifecycle.Observer;

import checkin.Event;
import resource.Resource;

public final class StoreRecommendStateObserver implements Observer {
    public final int kind;
    public final StoreRecommendFragment fragment;

    public StoreRecommendStateObserver(StoreRecommendFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object it) {
        switch (kind) {
            case 0:
                // Resource is cast raw, so its payload type is not checked here.
                StoreRecommendFragment.renderRecommendState(fragment, (Resource) it);
                return;
            default:
                StoreRecommendFragment.onCheckinResultShown(fragment, (Event) it);
        }
    }
}
