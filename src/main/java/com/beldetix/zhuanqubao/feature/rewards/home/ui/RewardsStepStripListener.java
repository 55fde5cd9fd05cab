/*
 * Forwards item clicks from a step reward strip to RewardsHomeFragment, passing on the clicked
 * item and its position. Code 0 goes to handleStepItemClick and any other code goes to
 * handleSecondaryStepItemClick, so one class serves two strips.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardState;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;

/**
 * The which code chosen at construction fixes which handler every click reaches.
 */
public final class RewardsStepStripListener implements StepRewardStripView.OnViewClickListener {

    public final int which;

    public final RewardsHomeFragment fragment;

    public RewardsStepStripListener(RewardsHomeFragment target, int which) {
        this.which = which;
        this.fragment = target;
    }

    @Override
    public final void onViewClick(StepRewardState.StepRewardItem item, int position) {
        switch (which) {
            case 0: {
                RewardsHomeFragment.handleStepItemClick(fragment, item, position);
                break;
            }
            default: {
                RewardsHomeFragment.handleSecondaryStepItemClick(fragment, item, position);
            }
        }
    }
}
