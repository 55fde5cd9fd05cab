/*
 * Runnable run after an APK download finishes. It first tells the caller's callback, with
 * onFileReady and then onPaused, so the UI sees the file before any install work starts. It then
 * sends the manager's install launcher onUpdateRequest with source "download", onDownloadResume
 * with the elapsed duration, and onInstallStart. Finally it calls the manager's install and the
 * notifier's installWithFallback with the app context, the file and the package name.
 */
package app.store.download;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import app.install.check.DownloadListener;

import java.io.File;

public final class DownloadCompleteTask implements Runnable {
    public final AppDownloadManager downloader;
    public final AppDownloadManager.DownloadCallback callback;
    public final File apkFile;
    public final AppInfo appInfo;
    public final String appKey;
    public final long durationMillis;

    public DownloadCompleteTask(AppDownloadManager downloader, AppDownloadManager.DownloadCallback callback, File apkFile, AppInfo appInfo, String appKey, long durationMillis) {
        this.downloader = downloader;
        this.callback = callback;
        this.apkFile = apkFile;
        this.appInfo = appInfo;
        this.appKey = appKey;
        this.durationMillis = durationMillis;
    }

    @Override
    public final void run() {
        this.callback.onFileReady(this.apkFile);
        this.callback.onPaused();
        DownloadListener installLauncher = this.downloader.installLauncher;
        AppInfo info = this.appInfo;
        String key = this.appKey;
        installLauncher.onUpdateRequest(info, key, "download");
        this.downloader.installLauncher.onDownloadResume(info, key, this.durationMillis);
        this.downloader.installLauncher.onInstallStart(info, key);
        this.downloader.install(info);
        this.downloader.installNotifier.installWithFallback(this.downloader.appContext, this.apkFile, this.appInfo.getPackageName());
    }
}
