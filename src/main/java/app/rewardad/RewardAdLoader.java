/*
 * Starts a reward video behind a loading dialog and picks the listener by entry point. onResult
 * drives the reward result-dialog flow and passes the dialog's dismiss as a kind-0
 * DeferredActionRunnable. onResultWithSource drives the revive flow on the rewards home screen.
 */
package app.rewardad;

import app.model.ResultListener;

import advert.AdRepository;

import androidx.fragment.app.FragmentActivity;

import app.dialog.DialogShower;

import app.util4.SoundPlayer;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeReviveHost;

import java.util.concurrent.atomic.AtomicBoolean;

public final class RewardAdLoader implements ResultListener {
    public final RewardVideoLoader adManager;
    public final AdRepository repository;
    public final SoundPlayer loadTimer;

    public RewardAdLoader(RewardVideoLoader adManager, AdRepository repository, SoundPlayer loadTimer) {
        this.adManager = adManager;
        this.repository = repository;
        this.loadTimer = loadTimer;
    }


    @Override
    public final void onResult(FragmentActivity host) {
        // The dialog is shown before the request so it covers the load; the listener dismisses it
        // in onShow or onLoadFailed.
        DialogShower.Dismissible launch = DialogShower.show(host, "reward_ad_loading", 30000L);
        RewardVideoLoader rewardVideoLoader = this.adManager;
        String codeId = rewardVideoLoader.rewardCodeId;
        rewardVideoLoader.requestRewardVideo(host, codeId, new RewardAdsDialogFlow(host, rewardVideoLoader, this.repository, new DeferredActionRunnable(0, launch), this.loadTimer));
    }

    @Override
    public final void onResultWithSource(FragmentActivity host, RewardsHomeReviveHost holder) {
        DialogShower.Dismissible launch = DialogShower.show(host, "reward_ad_loading", 30000L);
        // A fresh flag per request keeps one revive's reward state out of the next.
        AtomicBoolean rewarded = new AtomicBoolean(false);
        RewardVideoLoader rewardVideoLoader = this.adManager;
        rewardVideoLoader.requestRewardVideo(host, rewardVideoLoader.rewardCodeId, new RewardReviveListener(rewarded, holder, launch));
    }
}
