/*
 * Handles a failed download on the executor. Failures from SYSTEM_ABORT, NETWORK_LOST, or with a
 * message that ErrorMessageResolver treats as a network error, are stored as paused with
 * NETWORK_LOST or the given reason, so download and the restart fallback can requeue them. Other
 * failures remove the task and post an error message. In both cases the run's ID is released, so
 * any later callback from it is stale.
 */
package app.store.download;

import android.content.Context;
import app.feedback.ErrorMessageResolver;
import app.task.DispatchRunnable;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.quguo.qumiao.R;
import download.DownloadError;

public final class FailTask implements Runnable {
    public final AppDownloadManager owner;
    public final DownloadError reason;
    public final Throwable error;
    public final String tag;
    public final int taskId;
    public final AppDownloadManager.DownloadCallback callback;
    public final String taskKey;
    public final AppInfo appInfo;

    public FailTask(AppDownloadManager owner, AppInfo appInfo, String key, int taskId, String tag, Throwable error, DownloadError reason, AppDownloadManager.DownloadCallback callback) {
        this.owner = owner;
        this.taskKey = key;
        this.tag = tag;
        this.taskId = taskId;
        this.error = error;
        this.reason = reason;
        this.callback = callback;
        this.appInfo = appInfo;
    }

    @Override
    public void run() {
        DownloadTaskManager taskStore = owner.taskStore;
        Context context = owner.appContext;
        // A newer run may have taken the key since onFailed; then this failure is ignored.
        if (owner.isStale(taskId, taskKey, "handleFailed")) return;

        // ── 可恢复中断（SYSTEM_ABORT / NETWORK_LOST，或网络类错误）→ 落 PAUSED
        DownloadError effectiveReason;
        DownloadError r = reason;
        {
            // error must not be null, since its message is read here and again below.
            String msg = error.getMessage();
            boolean isSystem = r == DownloadError.SYSTEM_ABORT
                    || r == DownloadError.NETWORK_LOST;
            // A reason already recoverable is kept; otherwise a network-style message turns it
            // into NETWORK_LOST, so a timeout reported as a generic failure can still be resumed.
            effectiveReason = (!isSystem && ErrorMessageResolver.isNetworkError(msg))
                    ? DownloadError.NETWORK_LOST : r;
        }
        r = effectiveReason;
        if (r == DownloadError.SYSTEM_ABORT
                ||
                r == DownloadError.NETWORK_LOST
        ) {
            if (tag != null && !tag.isEmpty()) {
                // The stored error is what later lets download requeue this paused task instead of
                // only replaying it.
                taskStore.pauseByKey(tag, r);
            } else {
                taskStore.markPaused(appInfo, r);
            }
            owner.reportEvent("paused_recoverable", taskKey, tag);
            // The ID is released even though the record stays, so callbacks still arriving for
            // this run are dropped.
            owner.removeTask(taskId, taskKey);
            r.toString();
            reason.toString();
            error.getMessage();
            owner.postToMain(callback::onPaused);
            return;
        }

        // ── 其他错误（真失败）→ 从 store 删除 ──
        owner.cellularBlockedKeys.remove(owner.taskKey(appInfo));
        if (tag != null && !tag.isEmpty()) {
            taskStore.removeByPackageId(tag);
        } else {
            taskStore.removeTask(appInfo);
        }
        owner.reportEvent("failed", taskKey, tag);
        owner.removeTask(taskId, taskKey);
        // 根据失败类型给出具体原因
        String errMsg;
        // The message is checked again here, though a network-style message has already gone down
        // the paused path above.
        boolean isNetwork = ErrorMessageResolver.isNetworkError(error.getMessage());
        if (isNetwork) {
            errMsg = context.getString(R.string.store_download_error_network_retry);
        } else {
            errMsg = context.getString(R.string.store_download_error_failed);
        }

        // The callback, code 20 and the message go to DispatchRunnable, which is posted to the
        // main thread.
        DispatchRunnable dispatchRunnable = new DispatchRunnable(callback, 20, errMsg);
        owner.postToMain(dispatchRunnable);
    }
}
