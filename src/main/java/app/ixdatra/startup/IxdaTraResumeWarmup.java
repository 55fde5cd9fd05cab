/*
 * Runs as a critical startup task on cold launches only. It loads saved resume records, starts the
 * watch-record syncer and registers a ResumeCloseReceiver for the player-closed broadcast. The
 * outcome is reported to the launcher through the StartupTaskCallback. The receiver later reaches
 * resumeStore and playerTracker through this object's public fields.
 */
package app.ixdatra.startup;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import ads.reward.AndroidCompat;

import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraResumeStore;
import com.beldetix.zhuanqubao.feature.ixdatra.data.IxdaTraWatchRecordSyncer;

import dagger.hilt.android.qualifiers.ApplicationContext;

import launch.InitTask;
import launch.LaunchType;
import launch.StartupTaskCallback;

public final class IxdaTraResumeWarmup implements InitTask {
    public final Context appContext;
    public final IxdaTraResumeStore resumeStore;
    public final IxdaTraWatchRecordSyncer playerTracker;

    public IxdaTraResumeWarmup(
            @ApplicationContext Context appContext,
            IxdaTraResumeStore resumeStore,
            IxdaTraWatchRecordSyncer playerTracker
    ) {
        this.appContext = appContext;
        this.resumeStore = resumeStore;
        this.playerTracker = playerTracker;
    }

    @Override
    public final boolean isCritical() {
        return true;
    }

    @Override
    public final String name() {
        return "ixdaTraResumeWarmup";
    }

    @Override
    public final int order() {
        // Position 20 in the launcher's ordering of init tasks.
        return 20;
    }

    @Override
    public final boolean shouldRun(LaunchType launchType) {
        return launchType == LaunchType.COLD;
    }

    @Override
    public final void preload(LaunchType launchType, StartupTaskCallback callback) {
        try {
            // Loads under the store's lock, the same lock ResumeCloseReceiver takes when clearing
            // cachedRecord, so loading and clearing cannot interleave.
            synchronized (resumeStore.lock) {
                resumeStore.loadRecords();
            }
            playerTracker.start();
            ResumeCloseReceiver receiver = new ResumeCloseReceiver(this);
            IntentFilter filter = new IntentFilter("com.beldetix.zhuanqubao.ixdatra.PLAYER_CLOSED");
            // API 33 and later register through AndroidCompat; older versions use the plain
            // two-argument registerReceiver.
            if (Build.VERSION.SDK_INT >= 33 /* Build.VERSION_CODES.TIRAMISU */) {
                AndroidCompat.registerReceiver(appContext, receiver, filter);
            } else {
                appContext.registerReceiver(receiver, filter);
            }
            callback.onComplete();
        } catch (Throwable throwable) {
            // Catching Throwable means Errors, and a throw from onComplete itself, are reported to
            // the launcher through onError instead of escaping preload.
            callback.onError(new RuntimeException("preload ixdatra resume failed", throwable));
        }
    }
}
