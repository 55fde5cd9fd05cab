/*
 * Dispatches observed AuthEventHolder values to one of two StoreHomeFragment static handlers,
 * selected by mode.
 */
package com.beldetix.zhuanqubao.feature.store.home.ui;

import androidx.lifecycle.Observer;

import event.AuthEventHolder;

public final class StoreHomeSelectorObserver implements Observer {
    public final int mode;

    public StoreHomeSelectorObserver(StoreHomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // Mode 0 goes to onBannerFinishedFrom and any other mode to onSelfUpdateFrom; both routes
        // cast to AuthEventHolder, so other value types throw ClassCastException.
        switch (mode) {
            case 0:
                StoreHomeFragment.onBannerFinishedFrom(fragment, (AuthEventHolder) value);
                return;
            default:
                StoreHomeFragment.onSelfUpdateFrom(fragment, (AuthEventHolder) value);
                return;
        }
    }
    public final StoreHomeFragment fragment;
}
