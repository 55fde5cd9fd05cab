/*
 * Sends rewarded-video analytics. Each track method builds a key/value map and trackEvent wraps it
 * in an EventRecord dispatched on EventChannel.USER_EVENT_AND_THIRD_PARTY. The cache field is
 * shared dedup state that RewardResultTask reads to report each reward once. buildParams assembles
 * the common ad-value fields for callers.
 */
package app.reward.video;

import com.beldetix.zhuanqubao.feature.store.widget.banner.MultiCallback;

import app.logreport.ErrorMessageFormatter;
import app.logreport.EventChannel;
import app.logreport.EventDeduplicator;
import app.logreport.EventRecord;
import app.logreport.LogDispatcher;

import adresult.PluginResult;

import java.util.HashMap;

/**
 * 激励视频相关的埋点上报：通过 {@link EventChannel#USER_EVENT_AND_THIRD_PARTY}
 * 派发到 {@link LogDispatcher}。
 */
public final class RewardAnalytics {

    public final LogDispatcher eventTracker;
    public final EventDeduplicator cache;
    public final ErrorMessageFormatter messageFormatter;

    public RewardAnalytics(LogDispatcher eventTracker,
                           EventDeduplicator cache,
                           ErrorMessageFormatter messageFormatter) {
        this.eventTracker = eventTracker;
        this.cache = cache;
        this.messageFormatter = messageFormatter;
    }

    /**
     * Every field goes through putIfPresent. errorMsg is formatted by the static
     * ErrorMessageFormatter.format, not by the messageFormatter instance held here.
     */
    public void trackRewardVideoLoadResult(boolean success, String codeId,
                                           String errorMsg, Integer errorCode) {
        MultiCallback params = new MultiCallback(2);
        params.putIfPresent("code_id", codeId);
        params.putIfPresent("success", success);
        params.putIfPresent("error_code", errorCode);
        params.putIfPresent("error_msg", ErrorMessageFormatter.format(errorMsg));
        trackEvent(params.copyMap(), "reward_video_load_result");
    }

    /**
     * action must not be null. An empty string leaves the action key out, while points is always
     * sent; RewardDialogCallback passes "continue_next" or "cashout".
     */
    public void trackRewardResult(int points, String action) {
        HashMap<String, Object> params = new HashMap<>();
        if (!action.isEmpty()) {
            params.put("action", action);
        }
        params.put("points", points);
        trackEvent(new HashMap<>(params), "reward_result_dialog");
    }

    /**
     * Any exception from building or dispatching the record is swallowed, so analytics never
     * interrupt the reward flow. The nulls and zeros are the same for every event.
     */
    public void trackEvent(HashMap<String, Object> params, String logKey) {
        try {
            eventTracker.dispatch(new EventRecord(
                    logKey, params, EventChannel.USER_EVENT_AND_THIRD_PARTY, null, 0, 0, null));
        } catch (Exception e) {
            // 埋点失败不影响主流程
        }
    }

    /**
     * 构建埋点的公用 ecpm 参数（code_id / ecpm_sdk / ecpm / slot_id）。
     */
    public static MultiCallback buildParams(String codeId, PluginResult ecpm) {
        // ecpm must not be null, and each of its three fields is cast to String, so each must hold
        // a String or null.
        MultiCallback params = new MultiCallback(2);
        params.putIfPresent("code_id", codeId);
        params.putIfPresent("ecpm_sdk", (String) ecpm.ecpmSdk);
        params.putIfPresent("ecpm", (String) ecpm.ecpm);
        params.putIfPresent("slot_id", (String) ecpm.slotId);
        return params;
    }
}
