/*
 * Starts a rewarded video through a shared RewardVideoLoader for one of two flows, always with the
 * loader's defaultCodeId. The normal flow hands the result to a RewardAdsFlowController created
 * for that call, which checks the reward with the server and shows a reward dialog. The revive
 * flow hands it to a RewardReviveCallback, which ends a revive on a RewardsHomeFragment. Both
 * flows first open the same loading dialog and leave closing it to the callback.
 */
package app.reward.video;

import androidx.fragment.app.FragmentActivity;

import app.dialog.DialogManager;
import app.feedback.CoinSoundPlayer;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragmentRef;

import rewardad.RewardVideoAdFacade;
import advert.AdvertRepository;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 激励视频广告入口：把 {@link RewardVideoLoader}、{@link AdvertRepository}（奖励校验 API）与 {@link CoinSoundPlayer}
 * 组装起来，对外提供 {@link #loadRewardAd(FragmentActivity)} /
 * {@link #loadRewardAdForFragment(FragmentActivity, RewardsHomeFragmentRef)} 两条链路。
 */
public final class RewardAdLoader implements RewardVideoAdFacade {

    /**
     * These collaborators are shared by every load started from this instance; rewardApi and
     * toastHelper are passed on to each normal-flow controller.
     */
    public final RewardVideoLoader flowHost;
    public final AdvertRepository rewardApi;
    public final CoinSoundPlayer toastHelper;

    /** 构造时注入委托依赖（RewardAdsFlowController 由 {@link #loadRewardAd} 每次新建） */
    public RewardAdLoader(RewardVideoLoader flowHost, AdvertRepository rewardApi, CoinSoundPlayer toastHelper) {
        this.flowHost = flowHost;
        this.rewardApi = rewardApi;
        this.toastHelper = toastHelper;
    }

    /** 普通激励广告入口：显示加载弹窗，由 onFinish 回调结束加载流程。 */
    @Override
    public void loadRewardAd(FragmentActivity activity) {
        // 显示加载弹窗
        DialogManager.DialogHandle loadingDialog = DialogManager.show(activity, "reward_ad_loading",
            30000L);
        // The dialog's dismiss becomes the controller's onFinish, so the dialog closes once the ad
        // loads or fails to load. A new controller per call keeps one load's pending reward state
        // apart from another's.
        flowHost.loadRewardVideo(
            activity,
            flowHost.defaultCodeId,
            new RewardAdsFlowController(activity, flowHost, rewardApi,
                loadingDialog::dismiss,
                toastHelper));
    }

    /**
     * 复活激励广告入口：显示加载弹窗并用 resultFlag 记录是否获得奖励。
     */
    @Override
    public void loadRewardAdForFragment(FragmentActivity activity, RewardsHomeFragmentRef fragmentHolder) {
        // 显示加载弹窗
        DialogManager.DialogHandle loadingDialog = DialogManager.show(activity, "reward_ad_loading",
            30000L);

        // 是否获得奖励（onRewardResult 写入）
        AtomicBoolean resultFlag = new AtomicBoolean(false);
        // resultFlag is created per call and held only by this callback, so an earlier revive's
        // result cannot carry into this one.
        flowHost.loadRewardVideo(
            activity,
            flowHost.defaultCodeId,
            new RewardReviveCallback(resultFlag, fragmentHolder, loadingDialog));
    }
}
