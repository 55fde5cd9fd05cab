/*
 * Routes LiveData values from two sources into StoreHomeFragment static handlers, with the route
 * fixed by mode at construction.
 */
package com.beldetix.zhuanqubao.feature.store.home.ui;

import androidx.lifecycle.Observer;

import com.beldetix.zhuanqubao.feature.store.widget.banner.StoreBannerSharedViewModel;

import event.AuthEventHolder;

public final class StoreHomeBannerObserver implements Observer {
    public final int mode;

    public StoreHomeBannerObserver(StoreHomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // Mode 0 expects an AuthEventHolder and calls onOutcallRestoreFrom; any other mode expects
        // a BannerState for onBannerStateFrom, and a value of the wrong type throws
        // ClassCastException.
        switch (mode) {
            case 0:
                StoreHomeFragment.onOutcallRestoreFrom(fragment, (AuthEventHolder) value);
                return;
            default:
                StoreHomeFragment.onBannerStateFrom(fragment, (StoreBannerSharedViewModel.BannerState) value);
                return;
        }
    }
    public final StoreHomeFragment fragment;
}
