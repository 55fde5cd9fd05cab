/*
 * Captures a target, label and position at construction and, when run, hands them to one of two
 * static methods picked by mode.
 */
package com.beldetix.zhuanqubao.feature.store.home.ui;

import com.beldetix.zhuanqubao.feature.store.appdetail.viewmodel.AppCommentSubmitViewModel;

public final class DeferredCall implements Runnable {
    public final int mode;
    public final Object target;
    public final String label;
    public final int position;

    public DeferredCall(Object target, String label, int position, int mode) {
        this.mode = mode;
        this.target = target;
        this.label = label;
        this.position = position;
    }

    @Override
    public final void run() {
        // Mode 0 casts target to StoreHomeFragment and calls deliverAnchorSectionFrom; every other
        // value casts it to AppCommentSubmitViewModel and calls resubmit, so a target of the other
        // type throws ClassCastException.
        switch (mode) {
            case 0:
                StoreHomeFragment.deliverAnchorSectionFrom((StoreHomeFragment) target, label, position);
                return;
            default:
                AppCommentSubmitViewModel.resubmit((AppCommentSubmitViewModel) target, label, position);
                return;
        }
    }
}
