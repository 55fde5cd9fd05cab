/*
 * Finishes a cancel event on the manager's executor, where TaskCallback.onCanceled submits it,
 * after dropping it if a newer download now owns the key. A cancel that pause() marked for this
 * task id is stored as a pause; any other cancel deletes the stored task and clears the task id.
 * Stored state is looked up by request id when one is present, otherwise by the app info, and
 * listener work is posted to the main thread.
 */
package app.download3;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

/**
 * Runs on the manager's executor for a canceled request: a task that was paused is kept
 * as paused, anything else is removed and the listener is told.
 */
public final class CanceledTask implements Runnable {

    public final DownloadManager.TaskCallback owner;
    public final AppInfo appInfo;
    public final String taskKey;
    public final int taskId;
    public final String requestId;
    /**
     * Set by onCanceled when pausedTaskIds held this same task id, meaning pause() caused the
     * cancel.
     */
    public final boolean wasPaused;
    public final boolean wasQueued;
    public final DownloadManager.DownloadListener listener;

    public CanceledTask(DownloadManager.TaskCallback taskCallback, AppInfo appInfo, String str, int i, String str2, boolean z, boolean z2, DownloadManager.DownloadListener downloadListener) {
        this.owner = taskCallback;
        this.appInfo = appInfo;
        this.taskKey = str;
        this.taskId = i;
        this.requestId = str2;
        this.wasPaused = z;
        this.wasQueued = z2;
        this.listener = downloadListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadManager downloadManager = this.owner.manager;
        DownloadManager2 store = downloadManager.store;
        if (downloadManager.isStale(this.taskId, this.taskKey, "handleCanceled")) {
            return;
        }
        String requestId = this.requestId;
        if (this.wasPaused) {
            if (requestId != null && !requestId.isEmpty()) {
                store.markPausedByTaskId(requestId, null);
            } else {
                store.markPaused(this.appInfo, null);
            }
            downloadManager.report("paused", this.taskKey, requestId);
            // The task id stays in taskIds on this path, so further events of this download are
            // not treated as stale.
            downloadManager.postToMain(new androidx.room.b_2(27, this.listener));
            return;
        }
        if (requestId != null && !requestId.isEmpty()) {
            store.removeByTaskId(requestId);
        } else {
            store.removeTask(this.appInfo);
        }
        downloadManager.report(this.wasQueued ? "canceled" : "canceled_fallback", this.taskKey, requestId);
        downloadManager.clearTaskId(this.taskId, this.taskKey);
        downloadManager.postToMain(new androidx.fragment.app.h_2(downloadManager, 12, this.listener));
    }
}
