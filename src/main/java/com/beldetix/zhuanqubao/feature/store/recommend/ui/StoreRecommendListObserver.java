/*
 * LiveData observer that passes each value to a StoreRecommendFragment handler by kind. Kind 0
 * sends a List to onNewListUpdated, 1 sends an Event to onCheckinDialogFlow, and any other kind
 * sends a List to onIxdaTraInfosChanged.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import androidx.lifecycle.Observer;

import checkin.Event;

import java.util.List;

public final class StoreRecommendListObserver implements Observer {
    public final int kind;
    public final StoreRecommendFragment fragment;

    public StoreRecommendListObserver(StoreRecommendFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object it) {
        switch (kind){
            case 0:StoreRecommendFragment.onNewListUpdated(fragment, (List) it);
                return;
            // Casting to the raw Event does not check its contents.
            case 1:StoreRecommendFragment.onCheckinDialogFlow(fragment, (Event) it);
                return;
            default:StoreRecommendFragment.onIxdaTraInfosChanged(fragment, (List) it);
        }
    }
}
