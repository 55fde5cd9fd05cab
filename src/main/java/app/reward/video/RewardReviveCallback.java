/*
 * Rewarded-video callback for a RewardsHomeFragment revive. onRewardResult stores in the shared
 * flag whether a reward was granted. onVideoFinished reads the flag: with a reward it reports a
 * successful restart, without one it toasts a failure and resets the revive handler, and it ends
 * the revive in both cases. The loading dialog closes when the ad loads or fails.
 */
package app.reward.video;

import android.os.Bundle;

import app.dialog.DialogManager;
import app.feedback.ToastHelper;

import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragment;
import com.beldetix.zhuanqubao.feature.rewards.home.ui.RewardsHomeFragmentRef;
import com.quguo.qumiao.R;

import adresult.PluginResult;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/** 复活场景的激励广告回调：根据是否获得奖励结束复活流程。 */
public final class RewardReviveCallback implements RewardVideoCallback {
    public final DialogManager.DialogHandle loadingDialog;
    public final RewardsHomeFragmentRef fragmentHolder;
    public final AtomicBoolean resultFlag; // 是否获得奖励（onRewardResult 写入，onVideoFinished 读取）

    public RewardReviveCallback(AtomicBoolean resultFlag, RewardsHomeFragmentRef fragmentHolder, DialogManager.DialogHandle loadingDialog) {
        this.resultFlag = resultFlag;
        this.fragmentHolder = fragmentHolder;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onRewardLoaded(PluginResult ecpm) {
        // Dismissed once the ad has loaded, before the video plays.
        loadingDialog.dismiss();
        Objects.toString(ecpm);
    }

    /** 广告加载失败：关闭加载弹窗并直接结束复活。 */
    @Override
    public void onLoadFailed() {
        loadingDialog.dismiss();
        // The fragment may have been detached while loading; its revive helpers are touched only
        // while it is still added.
        if (fragmentHolder.fragmentRef.isAdded()) {
            RewardsHomeFragment selfRef = fragmentHolder.fragmentRef;
            // A load failure is reported as "success" and ends the revive exactly as a granted
            // reward does.
            RewardsHomeFragment.getReviveHandler(selfRef).reportRestart("success");
            RewardsHomeFragment.finishRevive(selfRef);
        }
    }

    @Override
    public void onVideoFinished() {

        // The flag is read when onVideoFinished runs, and it stays false unless onRewardResult set
        // it earlier.
        final boolean result = resultFlag.get();
        // fragmentRef is used without a null check, so the holder must still reference a fragment.
        RewardsHomeFragment self = fragmentHolder.fragmentRef;
        // A detached fragment gets no report and no finishRevive call.
        if (!self.isAdded()) return;

        if (result) {
            RewardsHomeFragment.getReviveHandler(self).reportRestart("success");
            RewardsHomeFragment.finishRevive(self);
        } else {
            // 未获得奖励：提示失败、重置复活状态后结束复活
            ToastHelper.showToastRes(self.requireContext(), R.string.rewards_newbie_revive_failed, 0);
            // Only a missing reward resets the handled state, before the revive is ended.
            RewardsHomeFragment.getReviveHandler(self).resetReviveHandled();
            RewardsHomeFragment.finishRevive(self);
        }
    }

    @Override
    public void onVideoClosed() {
        resultFlag.get();
    }

    @Override
    public void onRewardResult(boolean rewarded, int rewardType, Bundle extras, PluginResult ecpm) {
        // 仅记录结果
        resultFlag.set(rewarded);
    }
}
