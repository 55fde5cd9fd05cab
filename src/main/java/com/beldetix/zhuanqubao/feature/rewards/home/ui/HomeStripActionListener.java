/*
 * Forwards strip-level actions from a step reward strip to one of two static handlers on
 * RewardsHomeFragment, chosen by the id fixed at construction.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;

public final class HomeStripActionListener implements StepRewardStripView.StepStripActionListener {
    public final int index;
    public final RewardsHomeFragment fragment;

    public HomeStripActionListener(RewardsHomeFragment rewardsHomeFragment, int id) {
        this.index = id;
        this.fragment = rewardsHomeFragment;
    }

    @Override
    public final void onStripAction() {
        // Id 0 selects the primary action; any other id, such as 2, runs the secondary one.
        switch (index) {
            case 0:
                RewardsHomeFragment.onPrimaryStripAction(fragment);
                return;
            default:
                RewardsHomeFragment.onSecondaryStripAction(fragment);
                return;
        }
    }
}
