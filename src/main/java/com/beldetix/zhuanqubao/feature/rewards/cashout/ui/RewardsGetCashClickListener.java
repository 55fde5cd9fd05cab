/*
 * Click listener that sends a view click back to RewardsGetCashFragment. Kind 0 calls
 * onWithdrawClicked and every other kind calls onSecondaryClicked, each getting the fragment and
 * the clicked view.
 */
package com.beldetix.zhuanqubao.feature.rewards.cashout.ui;

public final class RewardsGetCashClickListener implements android.view.View.OnClickListener {

    public final int kind;
    public final RewardsGetCashFragment fragment;

    public RewardsGetCashClickListener(RewardsGetCashFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(android.view.View view) {
        if (kind == 0) {
            RewardsGetCashFragment.onWithdrawClicked(fragment, view);
        } else {
            RewardsGetCashFragment.onSecondaryClicked(fragment, view);
        }
    }
}
