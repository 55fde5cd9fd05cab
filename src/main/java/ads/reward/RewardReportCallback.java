/*
 * Receives the outcome of an incentive report that RewardReportReceiver enqueued, and keeps the
 * parsed record. Both callbacks only read the record's type. Success data is cast to the
 * dialog-flow model, so any other type would throw here.
 */
package ads.reward;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;

import app.rewards.RewardRecord;

import callback.ResultCallback;

/**
 * 激励上报的回调，结果不做处理。
 */
public final class RewardReportCallback implements ResultCallback {

    public final RewardRecord report;

    public RewardReportCallback(RewardRecord report) {
        this.report = report;
    }

    @Override
    public final void onSuccess(Object data) {
        RewardAdsDialogFlowModel flow = (RewardAdsDialogFlowModel) data;
        Object type = report.type;
    }

    @Override
    public final void onError(Throwable error) {
        Object type = report.type;
    }
}
