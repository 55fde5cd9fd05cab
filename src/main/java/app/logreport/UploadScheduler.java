package app.logreport;

import app.keyvalue.KeyValueStorage;
import app.foreground.AppForegroundTracker;
import app.runner.DispatchRunnable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Schedules log uploads on a single daemon thread, once privacy consent has been given
 * and both gates of the {@link AppForegroundTracker} are open.
 */
public final class UploadScheduler implements LogUploadTrigger {

    public final KeyValueStorage storage;
    public final ScheduledExecutorService executor;
    /**
     * Set while a task is queued. Requests that arrive while it is set are dropped.
     */
    public final AtomicBoolean scheduled = new AtomicBoolean(false);
    public final AppForegroundTracker uploadPolicy;
    public final LogUploadRunner uploader;

    public UploadScheduler(KeyValueStorage storage,
                           AppForegroundTracker uploadPolicy,
                           LogUploadRunner uploader) {
        this.storage = storage;
        this.uploadPolicy = uploadPolicy;
        this.uploader = uploader;
        this.executor = Executors.newSingleThreadScheduledExecutor(new LogThreadFactory());
    }

    /**
     * Call when a new event is enqueued to try to push soon.
     */
    @Override
    public void requestUpload() {
        scheduleUpload(0);
    }

    /**
     * Only "1" or "true" (any case) under app_prefs/privacy_accepted counts as consent. A missing
     * value or a read error means no consent.
     */
    public boolean hasPrivacyConsent() {
        try {
            String accepted = storage.get("app_prefs", "privacy_accepted");
            return accepted != null && ("1".equals(accepted) || "true".equalsIgnoreCase(accepted));
        } catch (Exception e) {
            return false;
        }
    }

    public void scheduleUpload(long delayMs) {
        if (!hasPrivacyConsent()) return;
        // Requests made while in the background or not ready are dropped, not deferred.
        if (!uploadPolicy.isForeground || !uploadPolicy.hasEnteredForeground) return;
        if (!scheduled.compareAndSet(false, true)) return; // already scheduled
        try {
            // Negative delays are clamped to 0. If scheduling throws, the flag is reset so later
            // requests can schedule again.
            executor.schedule(new DispatchRunnable(17, this), Math.max(0, delayMs), TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            scheduled.set(false);
        }
    }

    /**
     * Runs on the upload thread. At most 5 passes of at most 50 due events, so one run sends up
     * to 250 events. It stops early on an empty pass or any failure; only after 5 fully successful
     * passes does it schedule another run 5 s later, so a backlog keeps draining.
     */
    public void runUploads() {
        // Cleared before any upload work, so a request made during this run can schedule a new one.
        scheduled.set(false);
        // Without privacy consent nothing is sent and nothing is rescheduled.
        if (!hasPrivacyConsent()) return;
        for (int pass = 0; pass < 5; pass++) {
            // The gates are checked again on every pass; a closed gate ends the run.
            if (!uploadPolicy.isForeground || !uploadPolicy.hasEnteredForeground) return;
            LogUploadRunner.UploadResult result = uploader.uploadDue();
            if (result != LogUploadRunner.UploadResult.UPLOADED) return;
        }
        scheduleUpload(5000L);
    }
}
