/*
 * Handles the two buttons of the reward result dialog for one model. The primary action asks the
 * hosting activity to open the cash-out deep link. The secondary action starts another reward
 * video with the same RewardAdsDialogFlow when the model reports that more are available. Both
 * report the choice with the model's reward points.
 */
package app.rewardad;

import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;

import app.dialog.flow.DialogFlow;

import reward.RewardResultDialogs;

public final class RewardDialogActions implements RewardResultDialogs.RewardFlowListener {
    public final RewardAdsDialogFlow flow;
    public final RewardAdsDialogFlowModel model;
    public final FragmentActivity activity;

    public RewardDialogActions(RewardAdsDialogFlow flow, RewardAdsDialogFlowModel model, FragmentActivity activity) {
        this.flow = flow;
        this.model = model;
        this.activity = activity;
    }

    @Override
    public final void onPrimaryAction() {
        // Navigation is a request object handed to the activity; this class never starts anything
        // itself.
        Uri uriParse = Uri.parse("app://rewards/getCash");
        DialogFlow.DialogFlowNavigateEvent navigateRequest = new DialogFlow.DialogFlowNavigateEvent(uriParse);
        Context context = this.activity;
        // Navigation happens only if the activity implements DialogFlowListener. The cashout event
        // is reported either way.
        if (context instanceof DialogFlow.DialogFlowListener) {
            ((DialogFlow.DialogFlowListener) context).onDialogFlowNavigate(navigateRequest);
        }
        AdvertAnalytics advertAnalytics = AdvertAnalyticsProvider.getAdvertAnalytics(context.getApplicationContext());
        advertAnalytics.trackRewardResult(this.model.getRewardPoints(), "cashout");
    }

    @Override
    public final void onSecondaryAction() {
        RewardAdsDialogFlowModel rewardAdsDialogFlowModel = this.model;
        if (rewardAdsDialogFlowModel.isHasNext()) {
            RewardAdsDialogFlow rewardAdsDialogFlow = this.flow;
            RewardVideoLoader rewardVideoLoader = rewardAdsDialogFlow.adManager;
            // Reusing the flow as the listener means its onShow clears pendingModel and ready
            // before the next reward arrives.
            rewardVideoLoader.requestRewardVideo(this.activity, rewardVideoLoader.rewardCodeId, rewardAdsDialogFlow);
        }
        // Reported even when isHasNext is false and no video is requested.
        AdvertAnalyticsProvider.getAdvertAnalytics(this.activity.getApplicationContext()).trackRewardResult(rewardAdsDialogFlowModel.getRewardPoints(), "continue_next");
    }
}
