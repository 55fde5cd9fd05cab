/*
 * Listens to the revive reward video on the rewards home screen. onReward stores validity in the
 * shared flag, and onClose reads it. A valid reward reports a successful restart and refreshes;
 * otherwise a failure toast is shown, the revive state is reset and the screen is refreshed. A
 * failed load reports a successful restart and refreshes.
 */
package app.rewardad;

import android.os.Bundle;

import app.binding.page.AdInfoHolder;

import app.dialog.DialogShower;

import app.util4.ToastHelper;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeReviveHost;
import com.quguo.qumiao.R;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RewardReviveListener implements RewardListener {
    public final AtomicBoolean rewarded;
    public final RewardsHomeReviveHost host;
    public final DialogShower.Dismissible loadingDialog;

    public RewardReviveListener(AtomicBoolean rewarded, RewardsHomeReviveHost host, DialogShower.Dismissible loadingDialog) {
        this.rewarded = rewarded;
        this.host = host;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public final void onReward(boolean isValid, int amount, Bundle data, AdInfoHolder ecpmInfo) {
        // Overwritten on each call, so the last onReward before close decides the outcome; with no
        // call the flag stays false.
        this.rewarded.set(isValid);
    }

    @Override
    public final void onShow(AdInfoHolder ecpmInfo) {
        // The loading dialog is dismissed on show and on load failure, the two outcomes that end
        // the wait.
        this.loadingDialog.dismiss();
        Objects.toString(ecpmInfo);
    }

    @Override
    public final void onLoadFailed() {
        this.loadingDialog.dismiss();
        RewardsHomeFragment rewardsHomeFragment = this.host.owner.fragment;
        // isAdded skips all reporting and UI work if the fragment left its activity while the ad
        // was up.
        if (rewardsHomeFragment.isAdded()) {
            RewardsHomeFragment.getViewModel(rewardsHomeFragment).reportRestart("success");
            RewardsHomeFragment.refresh(rewardsHomeFragment);
        }
    }

    @Override
    public final void onClose() {
        boolean zBooleanValue = this.rewarded.get();
        RewardsHomeFragment rewardsHomeFragment = this.host.owner.fragment;
        if (rewardsHomeFragment.isAdded()) {
            if (zBooleanValue) {
                RewardsHomeFragment.getViewModel(rewardsHomeFragment).reportRestart("success");
                RewardsHomeFragment.refresh(rewardsHomeFragment);
            } else {
                ToastHelper.showRes(rewardsHomeFragment.requireContext(), R.string.rewards_newbie_revive_failed, 0);
                RewardsHomeFragment.getViewModel(rewardsHomeFragment).resetReviveHandled();
                RewardsHomeFragment.refresh(rewardsHomeFragment);
            }
        }
    }

    @Override
    public final void onAdReady() {
        this.rewarded.get();
    }
}
