/*
 * Runs once a download has finished. Unless the request is stale, it checks the APK file against
 * the size and MD5 taken from AppInfo. On a failed check it deletes the file and its .temp and
 * .block siblings, drops the task from DownloadManager2 and posts a failure callback. On success
 * it registers the file, marks the task install-ready and posts a TaskRunnable that completes the
 * listener and starts installation. Both paths report an event and release the request before
 * posting.
 */
package app.download3;

import app.task.TagFormatter;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.io.File;

/**
 * 下载完成后的处理：校验 APK，通过则标记待安装并通知，失败则清理文件与任务。
 */
public final class DownloadCompletionTask implements Runnable {
    public final DownloadManager.EngineCallback callback;
    public final AppInfo appInfo;
    public final String requestKey;
    public final int requestId;
    public final String taskId;
    public final File apkFile;
    public final DownloadManager.DownloadListener listener;

    public DownloadCompletionTask(DownloadManager.EngineCallback callback, AppInfo appInfo, String requestKey,
                                  int requestId, String taskId, File apkFile,
                                  DownloadManager.DownloadListener listener) {
        this.callback = callback;
        this.appInfo = appInfo;
        this.requestKey = requestKey;
        this.requestId = requestId;
        this.taskId = taskId;
        this.apkFile = apkFile;
        this.listener = listener;
    }

    @Override
    public final void run() {
        DownloadManager downloadManager = callback.this$0;
        DownloadManager2 downloadManager2 = downloadManager.taskManager;
        int requestId = this.requestId;
        String requestKey = this.requestKey;
        // When isStale reports this id/key pair as no longer current, nothing is deleted or
        // changed, so files and task state belonging to a newer request are left alone.
        if (downloadManager.isStale(requestId, requestKey, "handleCompleted")) {
            return;
        }
        AppInfo appInfo = this.appInfo;
        String size = appInfo.getSize();
        String apkMd5 = appInfo.getApkMd5();
        File file = this.apkFile;
        boolean verified = TagFormatter.verifyApk(file, size, apkMd5);
        String taskId = this.taskId;
        DownloadManager.DownloadListener downloadListener = this.listener;
        if (!verified) {
            file.delete();
            new File(file.getAbsolutePath() + ".temp").delete();
            new File(file.getAbsolutePath() + ".block").delete();
            file.getAbsolutePath();
            // Removal goes by taskId when there is one, which only removes the task still indexed
            // under that id; without an id it falls back to the key built from AppInfo.
            if (taskId != null && !taskId.isEmpty()) {
                downloadManager2.removeByTaskId(taskId);
            } else {
                downloadManager2.removeTask(appInfo);
            }
            downloadManager.reportEvent("checksum_failed", requestKey, taskId);
            downloadManager.releaseTask(requestId, requestKey);
            downloadManager.post(new androidx.room.c_2(downloadManager, 19, downloadListener));
            return;
        }
        file.getAbsolutePath();
        downloadManager.apkRegistry.register(appInfo, file.getAbsolutePath());
        // markInstallReady does nothing if a non-empty taskId no longer maps to this AppInfo's
        // task, although the registry entry above is still made.
        downloadManager2.markInstallReady(appInfo, taskId, file.getAbsolutePath());
        downloadManager.reportEvent("completed", requestKey, taskId);
        downloadManager.releaseTask(requestId, requestKey);
        String fileName = DownloadManager.apkFileName(appInfo);
        downloadManager.post(new TaskRunnable(downloadManager, downloadListener, file, appInfo, fileName));
    }
}
