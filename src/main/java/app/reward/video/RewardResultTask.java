/*
 * Runs on the main thread after the server confirms a reward. It stores the model as the
 * controller's pending reward and lets showPendingFlow decide whether to show it. It then reports
 * a reward_video_reward event at most once per key. Duplicate reports are filtered through the
 * keysByEvent map of the shared EventDeduplicator, locked on that object while the set is checked
 * and updated.
 */
package app.reward.video;

import androidx.fragment.app.FragmentActivity;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;

import app.logreport.EventDeduplicator;

import adresult.PluginResult;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 奖励校验成功后在主线程执行：
 * <ol>
 *   <li>存入待展示奖励并尝试展示</li>
 *   <li>上报 {@code reward_video_reward} 埋点（同一交易号只上报一次）</li>
 * </ol>
 */
public final class RewardResultTask implements Runnable {

    public final RewardAdsFlowController callback;
    public final RewardAdsDialogFlowModel model;
    public final String codeId;
    public final int rewardType;
    public final PluginResult result;

    public RewardResultTask(RewardAdsFlowController callback, RewardAdsDialogFlowModel model,
                            String codeId, int rewardType, PluginResult result) {
        this.callback = callback;
        this.model = model;
        this.codeId = codeId;
        this.rewardType = rewardType;
        this.result = result;
    }

    @Override
    public void run() {
        // The model is stored before the alive check, so the pending state is set even if the
        // activity has gone; showPendingFlow makes its own alive check.
        callback.pendingModel = model;
        callback.showPendingFlow();

        FragmentActivity activity = callback.activityRef.get();
        if (!RewardAdsFlowController.isActivityAlive(activity)) {
            return;
        }

        RewardAnalytics analytics = AdEventLoggerProvider.get(activity.getApplicationContext());
        // An empty transaction id falls back to a per-type key made unique to this task, so each
        // such reward is reported once.
        String videoCodeId = codeId.isEmpty() ? "reward:" + rewardType + ":" + System.identityHashCode(this) : codeId;
        // The event's code_id is the loader's default code id, not the transaction key used for
        // dedup.
        String adCodeId = callback.adHost.defaultCodeId;
        String ecpmSdk = (String) result.ecpmSdk;
        // 去重：最多记录 64 个事件、每个事件 128 个 key，超出时淘汰最早的
        EventDeduplicator dedup = analytics.cache;
        // Any other code touching keysByEvent must hold this same lock for the check-then-add
        // below to be consistent.
        synchronized (dedup) {
            Set set = (Set) dedup.keysByEvent.get("reward_video_reward");
            if (set == null) {
                LinkedHashMap keysByEvent = dedup.keysByEvent;
                // With 64 events already tracked, the first key in the map's iteration order is
                // dropped before a new event set is added, so the map stays at 64 or fewer.
                if (keysByEvent.size() >= 64) {
                    Iterator iterator = keysByEvent.keySet().iterator();
                    if (iterator.hasNext()) {
                        keysByEvent.remove(iterator.next());
                    }
                }
                set = new LinkedHashSet<>();
                dedup.keysByEvent.put("reward_video_reward", set);
            }
            // A key already present means this transaction was reported; returning skips the
            // event.
            if (set.contains(videoCodeId)) {
                return;
            }
            // At 128 keys, the earliest-inserted key is removed before adding, so the set never
            // exceeds 128. An evicted key would be reported again if it came back.
            if (set.size() >= 128) {
                Iterator iterator = set.iterator();
                if (iterator.hasNext()) {
                    iterator.next();
                    iterator.remove();
                }
            }
            set.add(videoCodeId);
        }
        MultiCallback params = new MultiCallback(2);
        params.putIfPresent("code_id", adCodeId);
        params.putIfPresent("is_valid", Boolean.TRUE);
        params.putIfPresent("reward_type", rewardType);
        params.putIfPresent("ecpm_sdk", ecpmSdk);
        analytics.trackEvent(params.copyMap(), "reward_video_reward");
    }
}
