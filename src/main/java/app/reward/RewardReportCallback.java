/*
 * Result callback given to each report request that RewardReportReceiver posts, and it keeps the
 * report binding it was built with. onSuccess expects the result to be a RewardAdsDialogFlowModel
 * and casts it.
 */
package app.reward;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;

import app.rewards.repository.MineGuestLoginBinding;
import callback.ResultCallback;

/**
 * 奖励上报回调
 */
public final class RewardReportCallback implements ResultCallback {

    public final MineGuestLoginBinding binding;

    public RewardReportCallback(MineGuestLoginBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onSuccess(Object dialogModel) {
        RewardAdsDialogFlowModel model = (RewardAdsDialogFlowModel) dialogModel;
        Object type = binding.target;
    }

    @Override
    public void onError(Throwable failure) {
        Object type = binding.target;
    }
}
