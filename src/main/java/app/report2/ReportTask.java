package app.report2;

import app.logreport.UploadScheduler;
import app.startup2.InitCallback;
import app.startup2.InitMode;
import app.startup2.InitTask;

import feature.store.callback.AppStoreRepository;

/**
 * 上报类任务
 */
public final class ReportTask implements InitTask {

    public final Object payload;
    /**
     * When kind is 0, payload must be the UploadScheduler. Any other kind needs the
     * AppStoreRepository (the installed-packages reporter), or the cast in run throws.
     */
    public final int kind; // 0 logs, otherwise pkg

    public ReportTask(final int kind, final Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override public String name() { return kind == 0 ? "logReplay" : "installed_pkg_report"; }

    @Override public int order() { return kind == 0 ? 150 : 50; }


    @Override
    public boolean shouldRun(final InitMode type) {
        // Log replay runs only on a cold launch. The package report runs on every launch type.
        return kind == 0 ? type == InitMode.COLD : true;
    }

    @Override
    public void run(final InitMode type, final InitCallback cb) {
        // An exception from replay is not caught, so it leaves run and cb gets neither callback.
        if (kind == 0) {
            // Uploads the events left from the last run.
            ((UploadScheduler) payload).requestUpload();
            cb.onSuccess();
            return;
        }
        try {
            // Reports once the installed-apps scan has loaded, and again on each change.
            ((AppStoreRepository) payload).subscribeToInstalledApps();
            cb.onSuccess();
        } catch (Exception e) {
            cb.onError(e);
        }
    }
}
