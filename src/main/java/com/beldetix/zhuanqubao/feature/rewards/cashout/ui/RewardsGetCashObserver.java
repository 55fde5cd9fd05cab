/*
 * LiveData observer that forwards each change to RewardsGetCashFragment. Kind 0 casts the value to
 * a List for onOptionsLoaded, and other kinds cast it to AuthEventHolder for onEventReceived. A
 * value of another type throws ClassCastException.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

import androidx.lifecycle.Observer;

import auth.AuthEventHolder;

import java.util.List;

public final class RewardsGetCashObserver implements Observer<Object> {

    public final int kind;
    public final RewardsGetCashFragment fragment;

    public RewardsGetCashObserver(RewardsGetCashFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        if (kind == 0) {
            RewardsGetCashFragment.onOptionsLoaded(fragment, (List) value);
        } else {
            RewardsGetCashFragment.onEventReceived(fragment, (AuthEventHolder) value);
        }
    }
}
