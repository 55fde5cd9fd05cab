/*
 * Startup task that registers a RewardReportReceiver for the reward-report broadcast action, runs
 * only on a cold start and may be deferred. It passes itself to the receiver, which later reads
 * its AdvertRepository and task tracker to post each report. The init framework learns the outcome
 * through the callback: success after registration, or an error that wraps whatever was thrown.
 */
package app.reward;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import dagger.hilt.android.qualifiers.ApplicationContext;

import dwell.NewbieTaskExecutionTracker;

import app.startup2.InitCallback;
import app.startup2.InitMode;
import app.startup2.InitTask;
import advert.AdvertRepository;

public final class RewardReportEventRegistrar implements InitTask {

    public final Context appContext;
    public final AdvertRepository repository;
    public final NewbieTaskExecutionTracker taskTracker;

    public RewardReportEventRegistrar(@ApplicationContext Context context,
                                                 AdvertRepository repository,
                                                 NewbieTaskExecutionTracker taskTracker) {
        this.appContext = context;
        this.repository = repository;
        this.taskTracker = taskTracker;
    }

    @Override
    public String name() {
        return "rewardReportEventReceiver";
    }

    @Override
    public int order() {
        return 23;
    }

    @Override
    public boolean shouldRun(InitMode mode) {
        // Only cold starts register the receiver, and any other InitMode skips this task.
        return mode == InitMode.COLD;
    }

    @Override
    public boolean isDeferrable() {
        return true;
    }

    @Override
    public void run(InitMode mode, InitCallback callback) {
        try {
            RewardReportReceiver receiver = new RewardReportReceiver(this);
            IntentFilter filter = new IntentFilter("com.beldetix.zhuanqubao.advert.REWARD_REPORT");
            // On Android 13 and later the helper passes RECEIVER_NOT_EXPORTED to the framework
            // directly, while older levels go through ContextCompat with the same flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ReceiverRegistry.registerBroadcastReceiver(appContext, receiver, filter);
            } else {
                ContextCompat.registerReceiver(appContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
            callback.onSuccess();
        } catch (Throwable e) {
            callback.onError(new RuntimeException("register reward report receiver failed", e));
        }
    }
}
