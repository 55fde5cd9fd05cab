/*
 * Forwards item clicks from a step reward strip to one of two static handlers on
 * RewardsHomeFragment, chosen by the id fixed at construction, and passes the fragment, the
 * clicked item and its int argument through unchanged.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardData.StepRewardItem;

public final class HomeStepItemClickListener implements StepRewardStripView.StepItemClickListener {
    public final int index;
    public final RewardsHomeFragment fragment;

    public HomeStepItemClickListener(RewardsHomeFragment rewardsHomeFragment, int id) {
        this.index = id;
        this.fragment = rewardsHomeFragment;
    }

    @Override
    public final void onStepItemClick(StepRewardItem stepRewardItem, int i) {
        // Only id 0 reaches the primary handler; every other value, such as 1 or -1, falls through
        // to the secondary one.
        switch (index) {
            case 0:
                RewardsHomeFragment.onPrimaryStepItemClick(fragment, stepRewardItem, i);
                return;
            default:
                RewardsHomeFragment.onSecondaryStepItemClick(fragment, stepRewardItem, i);
                return;
        }
    }
}
