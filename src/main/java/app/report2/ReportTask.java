package app.report2;

import logreport.LogUploadScheduler;

import pkgreport.InstalledPackagesReporter;
import app.startup.InitTask;
import app.startup.LaunchType;
import app.startup.StartupTaskCallback;

/**
 * 上报类任务
 */
public final class ReportTask implements InitTask {

    public final Object payload;
    /**
     * When kind is 0, payload must be a LogUploadScheduler. Any other kind needs an
     * InstalledPackagesReporter, or the cast in run throws.
     */
    public final int kind; // 0 logs, otherwise pkg

    public ReportTask(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override public String name() { return kind == 0 ? "logReplay" : "installed_pkg_report"; }

    @Override public int order() { return kind == 0 ? 150 : 50; }

    @Override public boolean isEnabled() { return true; }

    @Override
    public boolean shouldRun(final LaunchType type) {
        // Log replay runs only on a cold launch. The package report runs on every launch type.
        return kind == 0 ? type == LaunchType.COLD : true;
    }

    @Override
    public void run(final LaunchType type, final StartupTaskCallback cb) {
        // An exception from replay is not caught, so it leaves run and cb gets neither callback.
        if (kind == 0) {
            ((LogUploadScheduler) payload).replay();
            cb.onComplete();
            return;
        }
        try {
            ((InstalledPackagesReporter) payload).report();
            cb.onComplete();
        } catch (Exception e) {
            cb.onError(e);
        }
    }
}
