/*
 * Handles a cancelled download on the executor after onCanceled has read the pause and cancel
 * marks. It checks the run is still current, then either stores the task as paused with no error
 * and posts onPaused, or removes the record, releases the run's ID and posts onCanceled. The pause
 * path keeps the ID, so later callbacks of that run still count.
 */
package app.store.download;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

public final class CancelTask implements Runnable {
    public final AppDownloadManager owner;
    public final boolean pauseRequested;
    public final String tag;
    public final int taskId;
    public final AppDownloadManager.DownloadCallback callback;
    public final String taskKey;
    public final AppInfo appInfo;
    public final boolean cancelRequested;

    public CancelTask(AppDownloadManager owner, AppInfo appInfo, String key, int taskId, String tag,
               boolean pauseRequested, boolean cancelRequested, AppDownloadManager.DownloadCallback callback) {
        this.owner = owner;
        this.taskKey = key;
        this.tag = tag;
        this.taskId = taskId;
        this.pauseRequested = pauseRequested;
        this.cancelRequested = cancelRequested;
        this.callback = callback;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        DownloadTaskManager taskStore = owner.taskStore;
        // A newer run may have started between onCanceled and this run; its task ID then differs
        // and nothing is changed.
        if (owner.isStale(taskId, taskKey, "handleCanceled")) return;
        if (pauseRequested) {
            if (tag != null && !tag.isEmpty()) {
                // The tag path and the appInfo path reach the same record; the null error marks a
                // user pause, which download and startIfNotPaused do not restart on their own.
                taskStore.pauseByKey(tag, null);
            } else {
                taskStore.markPaused(appInfo, null);
            }
            owner.reportEvent("paused", taskKey, tag);
            owner.postToMain(callback::onPaused);
        } else {
            owner.cellularBlockedKeys.remove(owner.taskKey(appInfo));
            if (tag != null && !tag.isEmpty()) {
                taskStore.removeByPackageId(tag);
            } else {
                taskStore.removeTask(appInfo);
            }
            owner.reportEvent(cancelRequested ? "canceled" : "canceled_fallback", taskKey, tag);
            owner.removeTask(taskId, taskKey);
            owner.postToMain(callback::onCanceled);

        }
    }
}
