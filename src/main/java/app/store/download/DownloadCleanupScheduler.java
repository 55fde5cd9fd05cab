package app.store.download;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.beldetix.zhuanqubao.core.download.ExpiredDownloadCleanupWorker;

import java.util.concurrent.TimeUnit;

/**
 * Schedules {@link ExpiredDownloadCleanupWorker} once a day as unique periodic work; scheduling
 * again keeps the work already queued.
 */
public final class DownloadCleanupScheduler {

    public static final String WORK_NAME = "expired_download_cleanup";

    public final Context context;

    public DownloadCleanupScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    public final void schedule() {
        try {
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(
                    ExpiredDownloadCleanupWorker.class, 1, TimeUnit.DAYS).build();
            WorkManager.getInstance(context)
                    .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request);
        } catch (IllegalStateException e) {
            // WorkManager is not initialised (no Configuration.Provider yet): the next save tries
            // again.
        }
    }
}
