/*
 * Implements LogUploadTrigger by scheduling an upload task on a single daemon thread named
 * log-upload. It does so only when privacy is accepted and both consent flags are set. An
 * AtomicBoolean keeps at most one task scheduled while the flag stays set.
 */
package logreport;

import app.kvstore.KeyValueCache;
import app.util3.StatusFlags;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LogUploadScheduler implements LogUploadTrigger {

    public final KeyValueCache config;
    public final StatusFlags consent;
    public final LogUploadRunner uploader;

    public final ScheduledExecutorService scheduler;
    public final AtomicBoolean scheduled = new AtomicBoolean(false);

    public LogUploadScheduler(
            KeyValueCache config,
            StatusFlags consent,
            LogUploadRunner uploader
    ) {
        this.config = config;
        this.consent = consent;
        this.uploader = uploader;

        this.scheduler = Executors.newSingleThreadScheduledExecutor(
                new NamedThreadFactory(0)
        );
    }

    @Override
    public void flush() {
        scheduleUpload(0);
    }

    /**
     * Reads app_prefs/privacy_accepted. Only "1" or "true" in any case counts; a missing value or
     * any exception gives false.
     */
    public boolean isPrivacyAccepted() {
        try {
            String v = config.getValue(
                    "app_prefs",
                    "privacy_accepted"
            );
            return v != null && ("1".equals(v) || "true".equalsIgnoreCase(v));
        } catch (Exception ignore) {
            return false;
        }
    }

    public void scheduleUpload(long delayMs) {
        if (!isPrivacyAccepted()) return;
        // Returns unless both running and cancelled are true.
        if (!consent.running || !consent.cancelled) return;
        // Only the caller that flips the flag from false schedules a task. A negative delay is
        // clamped to 0, and a scheduling failure resets the flag so later calls can try again.
        if (scheduled.compareAndSet(false, true)) {
            try {
                scheduler.schedule(new androidx.activity.d_2(18, this),
                        Math.max(0, delayMs),
                        TimeUnit.MILLISECONDS);
            } catch (Throwable t) {
                // 调度失败时复位标志。
                scheduled.set(false);
            }
        }
    }

}
