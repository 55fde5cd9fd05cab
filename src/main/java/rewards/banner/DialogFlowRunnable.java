/*
 * Mode 0 only re-posts a mode-1 copy carrying the same gate, activity and model. Mode 1 shows the
 * reward result with a fresh DialogFlowCallback. That callback's primary action forwards a
 * navigation event only when the activity listens for dialog-flow navigation.
 */
package rewards.banner;

import androidx.fragment.app.FragmentActivity;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;

import com.beldetix.zhuanqubao.feature.store.widget.banner.BannerRewardsGate;

import reward.flow.RewardFlowLauncher;

/** 展示奖励结果对话框；mode 为 0 时先投递到 DecorView 的消息队列再展示。 */
public final class DialogFlowRunnable implements Runnable {
    /**
     * Any value other than 0 shows the dialog at once, without another post.
     */
    public final int mode;
    public final BannerRewardsGate gate;
    public final FragmentActivity activity;
    public final RewardAdsDialogFlowModel dialogFlowModel;

    public DialogFlowRunnable(BannerRewardsGate gate, FragmentActivity activity, RewardAdsDialogFlowModel dialogFlowModel, int mode) {
        this.mode = mode;
        this.gate = gate;
        this.activity = activity;
        this.dialogFlowModel = dialogFlowModel;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    BannerRewardsGate gate = this.gate;
                    FragmentActivity activity = this.activity;
                    // Posting defers the dialog until the view's queue reaches this message, after
                    // the main-thread work that is running now.
                    activity.getWindow().getDecorView().post(new DialogFlowRunnable(gate, activity, dialogFlowModel, 1));
                    return;
                }
            default:
                {
                    BannerRewardsGate gate = this.gate;
                    FragmentActivity activity = this.activity;
                    DialogFlowCallback callback = new DialogFlowCallback(gate, activity);
                    RewardFlowLauncher.showRewardResult(activity, dialogFlowModel, callback);
                    return;
                }
        }
    }
}
