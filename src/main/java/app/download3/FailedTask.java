/*
 * Finishes a failure event on the manager's executor, where TaskCallback.onFailed submits it,
 * after dropping it if a newer download owns the key. The error is first reclassified through
 * ErrorClassifier; the two recoverable errors then mark the stored task paused with that error,
 * while any other error removes the stored task. Both paths clear the task id, so later events of
 * this download are stale, and post to the listener on the main thread; stored state is found by
 * request id when present, otherwise by app info.
 */
package app.download3;

import android.content.Context;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.quguo.qumiao.R;

import dispatch.DispatchRunnable;

import downloader.DownloadError;

import app.util4.ErrorClassifier;

/**
 * Runs on the manager's executor for a failed request: failures caused by a system abort or
 * a lost network pause the task, other failures remove it and send an error message.
 */
public final class FailedTask implements Runnable {

    public final DownloadManager.TaskCallback owner;
    public final AppInfo appInfo;
    public final String taskKey;
    public final int taskId;
    public final String requestId;
    public final Throwable throwable;
    public final DownloadError error;
    public final DownloadManager.DownloadListener listener;

    public FailedTask(DownloadManager.TaskCallback taskCallback, AppInfo appInfo, String str, int i, String str2, Throwable th, DownloadError downloadError, DownloadManager.DownloadListener downloadListener) {
        this.owner = taskCallback;
        this.appInfo = appInfo;
        this.taskKey = str;
        this.taskId = i;
        this.requestId = str2;
        this.throwable = th;
        this.error = downloadError;
        this.listener = downloadListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DownloadManager downloadManager = this.owner.manager;
        DownloadManager2 store = downloadManager.store;
        Context context = downloadManager.context;
        // Checked again here because another download of the key may have started between onFailed
        // and this run.
        if (downloadManager.isStale(this.taskId, this.taskKey, "handleFailed")) {
            return;
        }
        Throwable th = this.throwable;
        // throwable must be non-null; a null message is passed on to ErrorClassifier as is.
        String message = th.getMessage();
        DownloadError networkLost = DownloadError.NETWORK_LOST;
        DownloadError systemAbort = DownloadError.SYSTEM_ABORT;
        DownloadError downloadError;
        // a plain failure whose message looks like a network error counts as a lost network
        if (this.error != systemAbort && this.error != networkLost && ErrorClassifier.isNetworkError(message)) {
            downloadError = networkLost;
        } else {
            downloadError = this.error;
        }
        String requestId = this.requestId;
        // Example: an error other than the two recoverable ones, whose message ErrorClassifier
        // sees as a network error, lands here as NETWORK_LOST; enqueue and PausedTaskResumer
        // re-queue paused tasks with these errors.
        if (downloadError == systemAbort || downloadError == networkLost) {
            if (requestId != null && !requestId.isEmpty()) {
                store.markPausedByTaskId(requestId, downloadError);
            } else {
                store.markPaused(this.appInfo, downloadError);
            }
            downloadManager.report("paused_recoverable", this.taskKey, requestId);
            downloadManager.clearTaskId(this.taskId, this.taskKey);
            downloadError.toString();
            this.error.toString();
            th.getMessage();
            downloadManager.postToMain(new androidx.room.b_2(27, this.listener));
            return;
        }
        if (requestId != null && !requestId.isEmpty()) {
            store.removeByTaskId(requestId);
        } else {
            store.removeTask(this.appInfo);
        }
        downloadManager.report("failed", this.taskKey, requestId);
        downloadManager.clearTaskId(this.taskId, this.taskKey);
        String string;
        if (ErrorClassifier.isNetworkError(th.getMessage())) {
            string = context.getString(R.string.store_download_error_network_retry);
        } else {
            string = context.getString(R.string.store_download_error_failed);
        }
        // The localized text goes to the listener on the main thread through a DispatchRunnable.
        downloadManager.postToMain(new DispatchRunnable(this.listener, 20, string));
    }
}
