/*
 * Forwards action clicks from the step reward strip to RewardsHomeFragment: code 0 runs
 * handleStepAction and any other code runs handleStepClear.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;

/**
 * The which code chosen at construction fixes which handler every click reaches.
 */
public final class RewardsStepActionListener implements StepRewardStripView.OnActionClickListener {

    public final int which;

    public final RewardsHomeFragment fragment;

    public RewardsStepActionListener(RewardsHomeFragment target, int which) {
        this.which = which;
        this.fragment = target;
    }

    @Override
    public final void onActionClick() {
        switch (which) {
            case 0: {
                RewardsHomeFragment.handleStepAction(fragment);
                break;
            }
            default: {
                RewardsHomeFragment.handleStepClear(fragment);
            }
        }
    }
}
