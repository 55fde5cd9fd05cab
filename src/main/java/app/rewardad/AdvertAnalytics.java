/*
 * Builds parameter maps for reward-video analytics and sends each one as a ReportEvent through the
 * injected ReportDispatcher. Load results and result-dialog actions each build their own map and
 * funnel into trackEvent. The ReportCache field is shared state: RewardVideoRewardRunnable locks
 * it so each reward is reported only once.
 */
package app.rewardad;

import app.binding.page.AdInfoHolder;

import com.beldetix.zhuanqubao.feature.rewards.task.MultiRoleAdapter;

import logreport.ReportCache;
import logreport.ReportDispatcher;
import logreport.ReportEvent;
import logreport.ReportScope;
import logreport.TextUtils2;

import java.util.HashMap;

public final class AdvertAnalytics {

    public final ReportDispatcher tracker;
    public final ReportCache cache;
    public final TextUtils2 paramSanitizer;


    public AdvertAnalytics(ReportDispatcher tracker, ReportCache cache, TextUtils2 paramSanitizer) {
        this.tracker = tracker;
        this.cache = cache;
        this.paramSanitizer = paramSanitizer;
    }


    /**
     * errorCode and errorMsg may describe a failed load; errorMsg passes through
     * TextUtils2.sanitize before it is stored under error_msg.
     */
    public final void trackRewardVideoLoad(String codeId, boolean success, Integer errorCode, String errorMsg) {
        MultiRoleAdapter paramsBuilder = new MultiRoleAdapter(3);
        paramsBuilder.putValue("code_id", codeId);
        paramsBuilder.putValue("success", success);
        paramsBuilder.putValue("error_code", errorCode);
        paramsBuilder.putValue("error_msg", TextUtils2.sanitize(errorMsg));
        HashMap<String, Object> params = paramsBuilder.copyMap();
        trackEvent(params, "reward_video_load_result");
    }

    /**
     * Static helper that copies the ad's SDK name, eCPM and slot id next to the code id; it builds
     * the parameters but does not send them.
     */
    public static MultiRoleAdapter buildAdParams(String codeId, AdInfoHolder info) {
        MultiRoleAdapter params = new MultiRoleAdapter(3);
        params.putValue("code_id", codeId);
        params.putValue("ecpm_sdk", (String) info.sdkName);
        params.putValue("ecpm", (String) info.ecpm);
        params.putValue("slot_id", (String) info.slotId);
        return params;
    }

    public final void trackRewardResult(int rewardPoints, String action) {
        HashMap<String, Object> raw = new HashMap<>();
        // action must be non-null; an empty action leaves the action key out, so the event then
        // carries only points.
        if (!action.isEmpty()) {
            raw.put("action", action);
        }
        raw.put("points", rewardPoints);
        HashMap<String, Object> params = new HashMap<>(raw);
        trackEvent(params, "reward_result_dialog");
    }

    // Reporting failures are swallowed so analytics never breaks the ad flow
    public final void trackEvent(HashMap<String, Object> params, String key) {
        try {
            ReportDispatcher tracker = this.tracker;
            ReportEvent event = new ReportEvent(key, params, ReportScope.USER_EVENT_AND_THIRD_PARTY, null, 0, 0, null);
            tracker.dispatch(event);
        } catch (Exception e) {
        }
    }
}
