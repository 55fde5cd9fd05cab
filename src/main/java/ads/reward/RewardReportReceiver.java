/*
 * Turns reward-report broadcasts into network reports. parseIntent filters the intent. onReceive
 * then maps the type to a task type, looks up that task's id through the registrar's provider, and
 * enqueues an incentive request whose outcome goes to a RewardReportCallback. Nothing is sent when
 * parsing yields null.
 */
package ads.reward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldetix.zhuanqubao.feature.advert.model.IncentiveAdsRequest;

import app.dispatch.IncentiveAdsCallback;

import app.rewards.RewardRecord;

/**
 * 广告侧通过 sendBroadcast 上报：{@code protocol_version==1}、{@code type}（如 ixdatra_unlock）。
 * 协议版本不匹配或缺 {@code type} 时不上报。
 */
public final class RewardReportReceiver extends BroadcastReceiver {

    public final RewardReportInitializer registrar;

    public RewardReportReceiver(RewardReportInitializer registrar) {
        this.registrar = registrar;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        RewardRecord report = parseIntent(intent);
        if (report == null) {
            if (intent != null) {
                String action = intent.getAction();
            }
            return;
        }

        String transId = (String) report.transId;
        // Only the exact type "ixdatra_unlock" maps to task type 4. Any other non-empty type, for
        // example "video", maps to 5.
        int taskType = "ixdatra_unlock".equals((String) report.type) ? 4 : 5;
        String taskId = registrar.adConfig.getTaskType(taskType).taskId;
        RewardReportCallback callback = new RewardReportCallback(report);
        IncentiveAdsRequest request = new IncentiveAdsRequest(transId, taskId);
        // The request is enqueued, so onReceive returns before it completes. The 8 is passed to
        // IncentiveAdsCallback as given.
        registrar.adsRepository.api.reportIncentive(request)
                .enqueue(new IncentiveAdsCallback(registrar.adsRepository, 8, callback));
    }

    /**
     * @return 解析有效的 {@link RewardRecord}，或 null 表示不上报
     */
    private RewardRecord parseIntent(Intent intent) {
        if (intent == null || !"com.beldetix.zhuanqubao.advert.REWARD_REPORT".equals(intent.getAction())) {
            return null;
        }
        // A missing extra reads as -1, so it is rejected just like any version other than 1.
        int protocolVersion = intent.getIntExtra("extra_protocol_version", -1);
        if (protocolVersion != 1) {
            return null;
        }
        String type = intent.getStringExtra("extra_type");
        if (type == null || type.isEmpty()) {
            return null;
        }
        String transId = intent.getStringExtra("extra_trans_id");
        // A missing transaction id becomes an empty string and does not stop the report.
        if (transId == null) {
            transId = "";
        }
        return new RewardRecord(type, 2, transId);
    }
}
