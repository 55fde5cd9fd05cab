/*
 * Startup task that, on cold launches only, registers a RewardReportReceiver for the reward-report
 * action. It passes itself to the receiver, which reaches the ad repository and the task-type
 * provider through this object's fields. The startup framework reads name, eligibility, the async
 * flag and order; register then reports success, or wraps any failure for the callback.
 */
package ads.reward;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.core.content.ContextCompat;

import dagger.hilt.android.qualifiers.ApplicationContext;

import task.TaskTypeProvider;

import startup.InitTask;
import startup.LaunchType;
import startup.StartupTaskCallback;

import advert.AdRepository;

/**
 * 冷启动时注册激励上报广播接收器。
 */
public final class RewardReportInitializer implements InitTask {

    /**
     * The receiver is registered on this injected application context, and this class never
     * unregisters it.
     */
    public final Context context;
    public final AdRepository adsRepository;
    public final TaskTypeProvider adConfig;

    public RewardReportInitializer(
            @ApplicationContext Context context,
            AdRepository adsRepository,
            TaskTypeProvider adConfig
    ) {
        this.context = context;
        this.adsRepository = adsRepository;
        this.adConfig = adConfig;
    }

    @Override
    public final String name() {
        return "rewardReportEventReceiver";
    }

    @Override
    public final boolean shouldRunAsync() {
        return true;
    }

    @Override
    public final boolean isEligible(LaunchType launchType) {
        return launchType == LaunchType.COLD;
    }

    @Override
    public final void register(LaunchType launchType, StartupTaskCallback callback) {
        try {
            RewardReportReceiver receiver = new RewardReportReceiver(this);
            IntentFilter filter = new IntentFilter("com.beldetix.zhuanqubao.advert.REWARD_REPORT");
            // On API 33 the export flag goes to the platform call directly. Older versions go
            // through ContextCompat, which handles the same flag for them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AndroidCompat.registerRewardReceiver(context, receiver, filter);
            } else {
                ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
            callback.onSuccess();
        } catch (Throwable t) {
            // Any failure, including a SecurityException from registration, is wrapped so the
            // startup callback receives one error carrying this task's message.
            callback.onError(new RuntimeException("register reward report receiver failed", t));
        }
    }

    @Override
    public final int order() {
        return 23;
    }
}
