/*
 * Routes observed values to StoreRecommendFragment's static handlers by the type given at
 * construction. 0 sends a PagingEvent, 1 sends a CheckinUiState, and any other value sends a
 * paging list.
 */
package com.beldetix.zhuanqubao.feature.store.recommend.ui;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.core.ui.paging.PagingEvent;

import java.util.List;

import state.CheckinUiState;

public final class RecommendPagingObserver implements Observer {
    public final StoreRecommendFragment owner;
    public final int type;

    @Override
    public final void onChanged(Object value) {
        // Each cast is unchecked, so the type code must match the source being observed; a
        // non-null value of the wrong class throws ClassCastException.
        switch (type) {
            case 0:
                StoreRecommendFragment.onPagingEventChanged(owner, (PagingEvent) value);
                return;
            case 1:
                StoreRecommendFragment.onCheckinStateChanged(owner, (CheckinUiState) value);
                return;
            default:
                StoreRecommendFragment.onPagingListChanged(owner, (List) value);
                return;
        }
    }

    public RecommendPagingObserver(StoreRecommendFragment fragment, int i) {
        this.type = i;
        this.owner = fragment;
    }
}
