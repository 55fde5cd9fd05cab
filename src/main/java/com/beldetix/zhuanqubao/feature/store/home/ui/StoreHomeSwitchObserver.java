/*
 * Passes each AuthEventHolder change to a StoreHomeFragment static handler picked by mode at
 * construction.
 */
package com.beldetix.zhuanqubao.feature.store.home.ui;

import androidx.lifecycle.Observer;

import event.AuthEventHolder;

public final class StoreHomeSwitchObserver implements Observer {
    public final int mode;

    public StoreHomeSwitchObserver(StoreHomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // Mode 0 goes to onBannerOpenedFrom and any other mode to onOutcallCheckFrom; a value that
        // is not an AuthEventHolder throws ClassCastException.
        switch (mode) {
            case 0:
                StoreHomeFragment.onBannerOpenedFrom(fragment, (AuthEventHolder) value);
                return;
            default:
                StoreHomeFragment.onOutcallCheckFrom(fragment, (AuthEventHolder) value);
                return;
        }
    }
    public final StoreHomeFragment fragment;
}
