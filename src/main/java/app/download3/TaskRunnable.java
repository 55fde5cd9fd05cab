/*
 * Holds one of two deferred callbacks in generic fields, selected by kind. The six-argument
 * constructor sets kind 0, and run passes the stored strings to InstallListener.onInstallFinished.
 * The five-argument constructor sets kind 1: run then tells the DownloadListener the download
 * completed and finished, fires the packageInstaller callbacks, and asks DownloadManager to
 * install the app and its fileInstaller to install the APK file.
 */
package app.download3;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.io.File;
import java.io.Serializable;

public final class TaskRunnable implements Runnable {
    public final int kind;

    public final Object target;
    public final Object arg1;
    public final Object arg2;
    public final Serializable arg3;
    public final String taskId;

    public TaskRunnable(InstallTracker.InstallListener target, String apkPath,
                        int code, String taskId, String versionName, String appName) {
        this.kind = 0;
        this.target = target;
        // In this constructor the taskId field holds the apkPath argument and arg1 holds the
        // taskId argument; run passes them to onInstallFinished in that order.
        this.taskId = apkPath;
        this.arg1 = taskId;
        this.arg2 = versionName;
        this.arg3 = appName;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                InstallTracker.InstallListener listener = (InstallTracker.InstallListener) target;
                String taskId = (String) arg1;
                String versionName = (String) arg2;
                String appName = (String) arg3;
                listener.onInstallFinished(this.taskId, taskId, versionName, appName);
                return;
            }
            // Any kind other than 0 is handled as the completion case built by the five-argument
            // constructor.
            default: {
                DownloadManager manager = (DownloadManager) target;
                var listener = (DownloadManager.DownloadListener) arg1;
                var apkFile = (File) arg2;
                var appInfo = (AppInfo) arg3;

                listener.onCompleted(apkFile);
                listener.onFinished();

                var eventListener = manager.packageInstaller;
                // For this case, taskId holds the file name computed by
                // DownloadManager.apkFileName.
                String taskId = this.taskId;
                String action = "download";
                eventListener.onAdClick(appInfo, taskId, action);
                eventListener.onError(appInfo, taskId);

                eventListener.onDownloadStart(appInfo, taskId);
                manager.install(appInfo);
                manager.fileInstaller.installApk(manager.context, apkFile);
                return;
            }
        }
    }

    public TaskRunnable(DownloadManager downloadManager, DownloadManager.DownloadListener downloadListener, File file,
                        AppInfo appInfo, String appInfoId) {
        this.kind = 1;
        this.target = downloadManager;
        this.arg1 = downloadListener;
        this.arg2 = file;
        this.arg3 = appInfo;
        this.taskId = appInfoId;
    }
}
