/*
 * Click listener that sends a view click back to RewardsGetCashFragment. Kind 0 calls
 * onBackClicked and every other kind calls onActionClicked, each getting the fragment and the
 * clicked view.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

public final class RewardsGetCashActionClickListener implements android.view.View.OnClickListener {

    public final int kind;
    public final RewardsGetCashFragment fragment;

    public RewardsGetCashActionClickListener(RewardsGetCashFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View view) {
        if (kind == 0) {
            RewardsGetCashFragment.onBackClicked(fragment, view);
        } else {
            RewardsGetCashFragment.onActionClicked(fragment, view);
        }
    }
}
