/*
 * LiveData observer that passes each value to a StoreRecommendFragment handler by kind. Kind 0
 * sends a PagingEvent to onPagingEventChanged, 1 sends a CheckinState to onCheckinStateUpdated,
 * and any other kind sends a List to onNovelSectionsChanged.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import androidx.lifecycle.Observer;

import checkin.CheckinState;

import com.beldetix.zhuanqubao.core.ui.paging.PagingEvent;

import java.util.List;

public final class StoreRecommendPagingObserver implements Observer {
    public final int kind;
    public final StoreRecommendFragment fragment;

    public StoreRecommendPagingObserver(StoreRecommendFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind){
            case 0:StoreRecommendFragment.onPagingEventChanged(fragment, (PagingEvent) value);
                return;
            case 1:StoreRecommendFragment.onCheckinStateUpdated(fragment, (CheckinState) value);
                return;
            // A value of the wrong type for its kind throws ClassCastException at these casts.
            default:StoreRecommendFragment.onNovelSectionsChanged(fragment, (List) value);
        }
    }
}
