/*
 * Step click listener that passes a clicked step item and its position to
 * RewardsHomeFragment.onStepRewardItemClicked, together with the stored host and step.
 */
package com.beldetix.zhuanqubao.feature.rewards.home.ui;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardModel;
import com.beldetix.zhuanqubao.core.ui.stepreward.StepRewardStripView;

import java.io.Serializable;

import reward.RewardResultDialogs;

public final class StepRewardClickListener implements StepRewardStripView.OnStepClickListener {
    public final Object host;
    public final Serializable extra;

    public StepRewardClickListener(androidx.fragment.app.t_2 host, RewardAdsDialogFlowModel model, RewardResultDialogs.RewardFlowListener flowListener, String extra) {
        this.host = host;
        this.extra = extra;
    }

    @Override
    public void onStepItemClick(StepRewardModel.StepRewardItem stepRewardItem, int i2) {
        // Requires host to be a RewardsHomeFragment and extra to be a
        // RewardsHomeFragment.RewardStep; any other type throws ClassCastException here.
        RewardsHomeFragment.onStepRewardItemClicked((RewardsHomeFragment) this.host, (RewardsHomeFragment.RewardStep) this.extra, stepRewardItem, i2);
    }

    /**
     * Generic constructor that takes the host and step as Object and Serializable; the casts
     * happen only when a step is clicked.
     */
    public StepRewardClickListener(Object host, Serializable extra) {
        this.host = host;
        this.extra = extra;
    }
}
