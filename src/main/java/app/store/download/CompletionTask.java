/*
 * Finishes a download in the background. Unless the manager reports the task as stale, it checks
 * the APK against its expected MD5 and, if that check passes, hands the APK to the install
 * notifier. On success it saves the path, the task store marks the entry INSTALL_READY, the
 * manager drops the task, and a completion callback carrying the elapsed time is posted to the
 * main thread. On failure it deletes the APK and its side files, removes the stored entry, and
 * either re-dispatches once or posts an error callback. The manager's cellularBlockedKeys set
 * records which of these happens.
 */
package app.store.download;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import app.runner.DispatchTask;
import download.FileChecksum;

import java.io.File;
import java.util.Set;

public final class CompletionTask implements Runnable {
    public final AppDownloadManager owner;
    public final AppInfo appInfo;
    public final String taskKey;
    public final int taskType;
    public final String packageName;
    public final File apkFile;
    public final AppDownloadManager.DownloadCallback request;

    public CompletionTask(AppDownloadManager owner, AppInfo appInfo, String taskKey, int taskType, String packageName, File apkFile, AppDownloadManager.DownloadCallback request) {
        this.owner = owner;
        this.appInfo = appInfo;
        this.taskKey = taskKey;
        this.taskType = taskType;
        this.packageName = packageName;
        this.apkFile = apkFile;
        this.request = request;
    }

    @Override
    public final void run() {
        AppDownloadManager manager = owner;
        Set blockedKeys = manager.cellularBlockedKeys;
        DownloadTaskManager taskManager = manager.taskStore;
        int taskType = this.taskType;
        String taskKey = this.taskKey;
        // isStale is given the label "handleCompleted". When it reports the task stale, the whole
        // completion is skipped and no file is touched.
        if (!manager.isStale(taskType, taskKey, "handleCompleted")) {
            AppInfo info = this.appInfo;
            String size = info.getSize();
            String apkMd5 = info.getApkMd5();
            File file = this.apkFile;
            // A checksum mismatch yields "verify_failed" without calling install. Otherwise
            // install's return value is the failure reason, and null means success. Both kinds of
            // failure share the branch below, which reports "checksum_failed" either way.
            String failure = !FileChecksum.verify(file, apkMd5) ? "verify_failed" : manager.installNotifier.install(manager.appContext, file, info);
            String packageName = this.packageName;
            AppDownloadManager.DownloadCallback callback = this.request;
            if (failure == null) {
                // Clearing the key restores the one-retry allowance, so a later failure of the
                // same key gets its retry again.
                blockedKeys.remove(taskKey);
                file.getAbsolutePath();
                manager.repository.saveApkPath(info, file.getAbsolutePath());
                taskManager.markInstalled(info, packageName, file.getAbsolutePath());
                manager.reportEvent("completed", taskKey, packageName);
                manager.removeTask(taskType, taskKey);
                String fileName = AppDownloadManager.apkFileName(info);
                // A missing task leaves startTime at 0, which makes elapsed -1 below.
                DownloadTask task = taskManager.getTask(taskKey);
                long startTime;
                if (task != null) {
                    startTime = task.startTime;
                } else {
                    startTime = 0;
                }

                // For example, startTime 10000 and now 13500 give 3500 ms. If the clock went
                // backwards the value is floored at 0.
                long elapsed = startTime > 0 ? Math.max(0, System.currentTimeMillis() - startTime) : -1;
                manager.postToMain(new DownloadCompleteTask(manager, callback, file, info, fileName, elapsed));
            } else {
                file.delete();
                // The partial-download side files use the APK path with a ".temp" or ".block"
                // suffix. File.delete on a file that does not exist just returns false.
                File partFile = new File(file.getAbsolutePath() + ".temp");
                partFile.delete();
                partFile = new File(file.getAbsolutePath() + ".block");
                partFile.delete();
                file.getAbsolutePath();
                // With a package id, the store removes through its taskId index, and only when the
                // indexed task still carries that id. Without one, it removes by the key built
                // from info.
                if (packageName != null && !packageName.isEmpty()) {
                    taskManager.removeByPackageId(packageName);
                } else {
                    taskManager.removeTask(info);
                }

                manager.reportEvent("checksum_failed", taskKey, packageName);
                manager.removeTask(taskType, taskKey);
                // The first failed check of a key retries once; a second one reports the error.
                if (blockedKeys.add(taskKey)) {
                    manager.postToMain(new DispatchTask(manager, info, callback, 10));
                } else {
                    blockedKeys.remove(taskKey);
                    manager.postToMain(new ErrorCallbackTask(manager, callback, 0));
                }
            }

        }
    }
}
