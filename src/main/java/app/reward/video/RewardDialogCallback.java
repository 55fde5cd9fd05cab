/*
 * Handles the two buttons of the reward dialog shown by RewardAdsFlowController. The secondary
 * button starts another rewarded video with the same controller when the model reports a next
 * round. The primary button sends a navigate event for the cash-out route to the activity. Each
 * press reports the model's reward points with an action name.
 */
package app.reward.video;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.dialog.flow.DialogFlow;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;

import reward.flow.RewardFlowLauncher;

/**
 * 奖励弹窗的按钮回调：继续下一轮广告或跳转提现，两者都上报奖励结果埋点。
 */
public final class RewardDialogCallback implements RewardFlowLauncher.RewardFlowListener {

    public final RewardAdsFlowController flow;
    public final RewardAdsDialogFlowModel model;
    public final FragmentActivity activity;

    public RewardDialogCallback(RewardAdsFlowController flow, RewardAdsDialogFlowModel model, FragmentActivity activity) {
        this.flow = flow;
        this.model = model;
        this.activity = activity;
    }

    @Override
    public void onSecondary() {
        // 继续下一轮：加载广告
        if (model.isHasNext()) {
            // Passing the same controller means its onRewardLoaded clears the pending state before
            // the new round.
            flow.adHost.loadRewardVideo(activity, flow.adHost.defaultCodeId, flow);
        }

        // Reported even when there is no next round and no ad was started.
        AdEventLoggerProvider.get(activity.getApplicationContext()).trackRewardResult(model.getRewardPoints(), "continue_next");
    }

    @Override
    public void onPrimary() {
        // 去提现：交给宿主 Activity 跳转
        DialogFlow.DialogFlowNavigateEvent event = new DialogFlow.DialogFlowNavigateEvent(Uri.parse("app://rewards/getCash"));
        // An activity that does not implement the listener gets no navigation, but the press is
        // still tracked below.
        if (activity instanceof DialogFlow.DialogFlowListener) {
            ((DialogFlow.DialogFlowListener) activity).onDialogFlowNavigate(event);
        }

        AdEventLoggerProvider.get(activity.getApplicationContext()).trackRewardResult(model.getRewardPoints(), "cashout");
    }
}
