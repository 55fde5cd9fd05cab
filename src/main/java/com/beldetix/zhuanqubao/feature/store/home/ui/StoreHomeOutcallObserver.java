/*
 * Forwards LiveData changes to StoreHomeFragment static handlers, choosing the handler by the mode
 * given at construction.
 */
package com.beldetix.zhuanqubao.feature.store.home.ui;

import androidx.lifecycle.Observer;

import event.AuthEventHolder;
import resource.Resource;

public final class StoreHomeOutcallObserver implements Observer {
    public final int mode;

    public StoreHomeOutcallObserver(StoreHomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        // Mode 0 takes a Resource for onRecommendStateChanged; any other mode takes an
        // AuthEventHolder for onWelcomeDialogFrom, and a mismatched value throws
        // ClassCastException.
        switch (mode) {
            case 0:
                StoreHomeFragment.onRecommendStateChanged(fragment, (Resource) value);
                return;
            default:
                StoreHomeFragment.onWelcomeDialogFrom(fragment, (AuthEventHolder) value);
                return;
        }
    }
    public final StoreHomeFragment fragment;
}
