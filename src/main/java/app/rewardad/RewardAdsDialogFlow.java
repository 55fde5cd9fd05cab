/*
 * Tracks one reward-video session and shows the result only after two independent events have both
 * happened: the ad was closed and the server returned the reward model. onReward requests the
 * model for valid rewards, and the response is posted to the main thread as a
 * RewardVideoRewardRunnable, which stores pendingModel and calls showPendingModel. onClose sets
 * ready and calls showPendingModel too, so whichever event comes second triggers the delayed post.
 * onShow resets both fields so a reused flow starts clean.
 */
package app.rewardad;

import advert.AdRepository;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.f_2;

import app.binding.page.AdInfoHolder;

import app.dispatch.IncentiveAdsCallback;

import app.util4.SoundPlayer;

import callback.ResultCallback;

import com.beldetix.zhuanqubao.core.model.ads.RewardAdsDialogFlowModel;
import com.beldetix.zhuanqubao.feature.advert.model.IncentiveAdsRequest;

import java.lang.ref.WeakReference;

public final class RewardAdsDialogFlow implements RewardListener {

    public final RewardVideoLoader adManager;
    public final AdRepository repository;
    public final DeferredActionRunnable onDismiss;
    public final SoundPlayer loadTimer;
    public final WeakReference<FragmentActivity> activityRef;
    /**
     * Main-looper handler, so reward results land in pendingModel on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public RewardAdsDialogFlowModel pendingModel;
    public boolean ready;


    /**
     * Keeps the owning flow reachable from RewardVideoRewardRunnable; errors are ignored, so a
     * failed request leaves pendingModel null and nothing is shown.
     */
    abstract static class RewardVideoResultCallback implements ResultCallback {
        final RewardAdsDialogFlow flow;

        RewardVideoResultCallback(RewardAdsDialogFlow flow) {
            this.flow = flow;
        }


        @Override
        public void onError(Throwable t) {
        }
    }

    public RewardAdsDialogFlow(FragmentActivity activity, RewardVideoLoader adManager, AdRepository repository,
                               DeferredActionRunnable onDismiss, SoundPlayer loadTimer) {
        // Held weakly, so a pending network callback or delayed post does not keep a finished
        // activity alive.
        this.activityRef = new WeakReference<>(activity);
        this.adManager = adManager;
        this.repository = repository;
        this.onDismiss = onDismiss;
        this.loadTimer = loadTimer;
    }


    @Override
    public final void onReward(boolean isValid, int amount, Bundle data, AdInfoHolder ecpmInfo) {
        if (isValid) {
            String transId = data.getString("transId");
            // A missing transId becomes "", which is sent with the request and later used as the
            // reporting fingerprint.
            final String dedupKey = transId != null ? transId : "";
            RewardVideoResultCallback callback = new RewardVideoResultCallback(this) {
                @Override
                public void onResult(Object result) {
                    RewardAdsDialogFlowModel model = (RewardAdsDialogFlowModel) result;
                    RewardAdsDialogFlow.this.handler.post(new RewardVideoRewardRunnable(this, model, dedupKey, amount, ecpmInfo));
                }
            };
            AdRepository repository = this.repository;
            IncentiveAdsRequest request = new IncentiveAdsRequest(dedupKey, "normal");
            repository.service.requestIncentiveAds(request).enqueue(new IncentiveAdsCallback(repository, 8, callback));
        }
    }

    @Override
    public final void onShow(AdInfoHolder ecpmInfo) {
        DeferredActionRunnable deferredActionRunnable = this.onDismiss;
        if (deferredActionRunnable != null) {
            deferredActionRunnable.run();
        }
        // Clearing here drops leftovers from a previous video when RewardDialogActions reuses this
        // flow for the next one.
        this.pendingModel = null;
        this.ready = false;
    }

    @Override
    public final void onLoadFailed() {
        DeferredActionRunnable deferredActionRunnable = this.onDismiss;
        if (deferredActionRunnable != null) {
            deferredActionRunnable.run();
        }
    }

    @Override
    public final void onClose() {
        this.ready = true;
        showPendingModel();
    }

    // Shows the result dialog only once the ad is closed and the reward model has arrived
    public final void showPendingModel() {
        FragmentActivity activity = this.activityRef.get();
        if (this.ready && this.pendingModel != null && isActivityAlive(activity)) {
            RewardAdsDialogFlowModel model = this.pendingModel;
            this.pendingModel = null;
            this.ready = false;
            // Both fields are cleared before the 500 ms delay, so another call in the meantime
            // finds nothing to show.
            this.handler.postDelayed(new f_2(this, 20, model), 500L);
        }
    }

    public static boolean isActivityAlive(FragmentActivity activity) {
        // A reference cleared by garbage collection returns null, which counts as not alive.
        return (activity == null || activity.isFinishing() || activity.isDestroyed()) ? false : true;
    }
}
