/*
 * LiveData observer that passes each value to one StoreRecommendFragment handler chosen by kind:
 * kind 0 sends a CheckinEmptyState to setLastCheckinStats, and any other kind sends a Boolean to
 * onApiErrorChanged.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import androidx.lifecycle.Observer;

import checkin.CheckinEmptyState;

public final class StoreRecommendFlagObserver implements Observer {
    public final int kind;
    public final StoreRecommendFragment fragment;

    public StoreRecommendFlagObserver(StoreRecommendFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind){
            // A value of the wrong type throws ClassCastException.
            case 0:StoreRecommendFragment.setLastCheckinStats(fragment, (CheckinEmptyState) value);
                return;
            default: StoreRecommendFragment.onApiErrorChanged(fragment, (Boolean) value);
        }
    }
}
