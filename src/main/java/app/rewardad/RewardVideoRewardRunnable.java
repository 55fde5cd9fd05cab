/*
 * Runs on the main thread once the incentive request returns. It hands the model to the flow so
 * the result can be shown, then reports a reward_video_reward event once per fingerprint while
 * that fingerprint stays cached. Deduplication uses the ReportCache shared through
 * AdvertAnalytics, a map from event key to the set of fingerprints already seen.
 */
package app.rewardad;

import androidx.fragment.app.FragmentActivity;

import app.binding.page.AdInfoHolder;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.feature.rewards.task.MultiRoleAdapter;

import logreport.ReportCache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public final class RewardVideoRewardRunnable implements Runnable {
    public final RewardAdsDialogFlow.RewardVideoResultCallback callback;
    public final RewardAdsDialogFlowModel model;
    public final String transId;
    public final int rewardType;
    public final AdInfoHolder adInfo;

    public RewardVideoRewardRunnable(RewardAdsDialogFlow.RewardVideoResultCallback callback, RewardAdsDialogFlowModel model,
                                     String transId, int rewardType, AdInfoHolder adInfo) {
        this.callback = callback;
        this.model = model;
        this.transId = transId;
        this.rewardType = rewardType;
        this.adInfo = adInfo;
    }

    @Override
    public final void run() {
        RewardAdsDialogFlow.RewardVideoResultCallback rewardVideoResultCallback = this.callback;
        RewardAdsDialogFlowModel rewardAdsDialogFlowModel = this.model;
        String fingerprint = this.transId;
        int rewardType = this.rewardType;
        AdInfoHolder adInfoHolder = this.adInfo;
        RewardAdsDialogFlow rewardAdsDialogFlow = rewardVideoResultCallback.flow;
        // Storing the model first lets showPendingModel fire now if the ad has already closed;
        // otherwise onClose fires it later.
        rewardAdsDialogFlow.pendingModel = rewardAdsDialogFlowModel;
        rewardAdsDialogFlow.showPendingModel();
        FragmentActivity activity = rewardAdsDialogFlow.activityRef.get();
        // With no live activity there is no context for the analytics lookup, so nothing is
        // reported.
        if (RewardAdsDialogFlow.isActivityAlive(activity)) {
            AdvertAnalytics advertAnalytics = AdvertAnalyticsProvider.getAdvertAnalytics(activity.getApplicationContext());
            // A missing transId arrives here as "". It is replaced by a key built from rewardType
            // and this runnable's identity, e.g. "reward:3:12345678".
            if (fingerprint.isEmpty()) {
                fingerprint = "reward:" + rewardType + ":" + System.identityHashCode(this);
            }
            String codeId = rewardAdsDialogFlow.adManager.rewardCodeId;
            String ecpmSdk = (String) adInfoHolder.sdkName;
            ReportCache reportCache = advertAnalytics.cache;
            // Each reward is reported once; event keys and fingerprints are kept in size-capped insertion-ordered caches
            synchronized (reportCache) {
                // Check and insert happen under one lock, so two runnables with the same
                // fingerprint cannot both pass the contains test.
                Set set = (Set) reportCache.entries.get("reward_video_reward");
                if (set == null) {
                    LinkedHashMap linkedHashMap = reportCache.entries;
                    // At 64 event keys, the first key in insertion order is evicted along with its
                    // set before the new set is added.
                    if (linkedHashMap.size() >= 64) {
                        Iterator it = linkedHashMap.keySet().iterator();
                        if (it.hasNext()) {
                            linkedHashMap.remove(it.next());
                        }
                    }
                    set = new LinkedHashSet<>();
                    reportCache.entries.put("reward_video_reward", set);
                }
                // Already seen: return before building any parameters, so nothing is sent.
                if (set.contains(fingerprint)) {
                    return;
                }
                // At 128 fingerprints the oldest is removed before adding. For example, the 129th
                // distinct reward evicts the first, which would be reported again if it recurred.
                if (set.size() >= 128) {
                    Iterator it = set.iterator();
                    if (it.hasNext()) {
                        it.next();
                        it.remove();
                    }
                }
                set.add(fingerprint);
            }
            MultiRoleAdapter multiRoleAdapter = new MultiRoleAdapter(3);
            multiRoleAdapter.putValue("code_id", codeId);
            // is_valid is fixed to true because only valid rewards trigger the request that leads
            // here.
            multiRoleAdapter.putValue("is_valid", Boolean.TRUE);
            multiRoleAdapter.putValue("reward_type", rewardType);
            multiRoleAdapter.putValue("ecpm_sdk", ecpmSdk);
            advertAnalytics.trackEvent(multiRoleAdapter.copyMap(), "reward_video_reward");
        }
    }
}
