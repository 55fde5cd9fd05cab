/*
 * Background step of the downloader, with the mode fixed by the constructor used. The listener
 * constructor looks up the stored record, then either reuses a file that passes the size and MD5
 * check or drops the file and record, resets the task and posts a start to the main thread. The
 * url constructor either consumes a pending cancel mark or enqueues with the empty listener.
 * Results always leave this thread via runOnMain or enqueue.
 */
package app.download3;

import app.file.ApkFileChecker;
import app.notify.CompletionNotifier;
import app.request.DownloadRequest;
import app.start.DownloadStartAction;
import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import java.io.File;

/**
 * Kind 0 reuses a verified local APK from the download records or starts the download;
 * kind 1 drops a cancelled task or enqueues the download.
 */
public final class VerifyApkTask implements Runnable {
    public final int kind;
    public final DownloadManager downloader;
    public final AppInfo appInfo;
    /**
     * Holds the DownloadListener for kind 0 and the url string for kind 1; run casts it according
     * to kind.
     */
    public final Object payload;
    public final DownloadRequest request;

    public VerifyApkTask(DownloadManager downloader, AppInfo appInfo, String url, DownloadRequest request) {
        kind = 1;
        this.downloader = downloader;
        this.appInfo = appInfo;
        this.payload = url;
        this.request = request;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    DownloadManager.DownloadListener listener = (DownloadManager.DownloadListener) this.payload;
                    DownloadManager downloader = this.downloader;
                    DownloadManager2 taskStore = downloader.taskStore;
                    DownloadRecordRepository repository = downloader.recordRepository;
                    AppInfo info = this.appInfo;
                    String dspCode = info.getDspCode();
                    // Null dsp code and package name become empty strings, so the record lookup
                    // never receives null.
                    String dsp = dspCode == null ? "" : dspCode;
                    String packageName = info.getPackageName() != null ? info.getPackageName() : "";
                    DownloadTaskData record = repository.find(info.getVersionCode(), packageName, dsp);
                    if (record != null) {
                        File file = new File(record.apkPath);
                        file.getAbsolutePath();
                        // A record whose file is gone is deleted by path and the task reset, then
                        // control falls through to start a fresh download.
                        if (!file.exists()) {
                            repository.deleteByApkPath(file.getAbsolutePath());
                            taskStore.resetTask(info);
                        } else {
                            // On a match, the task is marked completed with the existing path and
                            // the listener is notified on the main thread, so no download runs.
                            if (ApkFileChecker.matches(file, info.getSize(), info.getApkMd5())) {
                                taskStore.markCompleted(info, null, file.getAbsolutePath());
                                downloader.runOnMain(new CompletionNotifier(downloader, listener, file, info, 1));
                                return;
                            }
                            // Local file fails the size/md5 check: drop it and its record
                            file.getAbsolutePath();
                            file.delete();
                            repository.deleteByApkPath(file.getAbsolutePath());
                            taskStore.resetTask(info);
                        }
                    }
                    // Reached when there is no record, the file is missing or the check failed.
                    downloader.runOnMain(new DownloadStartAction(downloader, info, listener, request, 1));
                    return;
                }
            default:
                {
                    String url = (String) this.payload;
                    DownloadManager downloader = this.downloader;
                    AppInfo info = this.appInfo;
                    String key = downloader.buildKey(info);
                    // remove both tests and consumes the cancel mark, so one cancel suppresses
                    // only one enqueue. The task is then removed by url, not by key.
                    if (downloader.cancelledKeys.remove(key)) {
                        downloader.taskStore.removeTask(url);
                    } else {
                        DownloadManager.DownloadListener listener = DownloadManager.emptyListener;
                        downloader.enqueue(info, request, listener);
                    }
                    return;
                }
        }
    }

    public VerifyApkTask(DownloadManager downloader, AppInfo appInfo, String key,
            DownloadManager.DownloadListener listener, DownloadRequest request) {
        kind = 0;
        this.downloader = downloader;
        this.appInfo = appInfo;
        this.payload = listener;
        this.request = request;
    }
}
