/*
 * Handles reward-report broadcasts. It accepts only the expected action, with protocol version 1
 * and a non-empty extra_type, wraps the type and transaction id in a MineGuestLoginBinding, then
 * posts an IncentiveAdsRequest through the registrar's AdvertRepository. The slot id comes from
 * the registrar's task tracker, and the queued call is answered through RewardReportCallback.
 */
package app.reward;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.beldetix.zhuanqubao.feature.advert.model.IncentiveAdsRequest;

import app.rewards.repository.EmojiEditTextCallback;
import app.rewards.repository.MineGuestLoginBinding;
import advert.AdvertRepository;

public final class RewardReportReceiver extends BroadcastReceiver {

    public final RewardReportEventRegistrar owner;

    public RewardReportReceiver(RewardReportEventRegistrar owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MineGuestLoginBinding report = null;
        if (intent != null && "com.beldetix.zhuanqubao.advert.REWARD_REPORT".equals(intent.getAction())
                && intent.getIntExtra("extra_protocol_version", -1) == 1) {
            String typeVal = intent.getStringExtra("extra_type");
            if (typeVal != null && !typeVal.isEmpty()) {
                String transIdVal = intent.getStringExtra("extra_trans_id");
                // A missing transaction id becomes an empty string, but a missing or empty type
                // rejects the broadcast.
                report = new MineGuestLoginBinding(typeVal, transIdVal != null ? transIdVal : "", 1, false);
            }
        }
        // Rejected or null intents end here and no request is sent.
        if (report == null) {
            if (intent == null) return;
            intent.getAction();
            return;
        }
        // The transaction id is read back from the binding's owner field.
        String transId = (String) report.owner;
        // 短剧解锁按短剧任务类型(4)、其他奖励按类型 5 取当前新手任务分类，作为上报的 type
        int slotType = "ixdatra_unlock".equals((String) report.target) ? 4 : 5;
        RewardReportEventRegistrar registrar = owner;
        String slotId = registrar.taskTracker.categoryOf(slotType).taskType;
        AdvertRepository repository = registrar.repository;
        RewardReportCallback callback = new RewardReportCallback(report);
        IncentiveAdsRequest request = new IncentiveAdsRequest(transId, slotId, null);
        // The request is queued and runs asynchronously, so onReceive returns before any response.
        // The response goes to EmojiEditTextCallback, which is given the repository, the
        // RewardReportCallback and the value 4.
        repository.service.postIncentiveAds(request).enqueue(new EmojiEditTextCallback(repository, callback, 4));
    }
}
