/*
 * A two-mode Runnable whose mode is fixed by the constructor that built it, with four untyped
 * fields shared by both modes. Mode 0 is a validation fallback: if it wins its flag, it closes the
 * progress dialog, ends validation and tells the user to download again. Mode 1 replays a stored
 * download task's status to a DownloadListener and, for a finished task whose file exists, starts
 * the install.
 */
package app.download3;

import android.content.Context;

import app.dialog.DialogShower;
import app.util4.ToastHelper;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;
import com.quguo.qumiao.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

// kind 0：无回调时降级为重新下载；kind 1：按下载任务状态回调下载监听器
public final class DeferredAction implements Runnable {
    /**
     * Set to 0 by the validation-fallback constructor and to 1 by the download-manager
     * constructor. run casts the four Object fields according to this value, so a mismatch fails
     * with ClassCastException.
     */
    public final int kind;
    public final Object owner;

    public final Object item;

    public final Object target;

    public final Object extra;

    public DeferredAction(AtomicBoolean completed, DialogShower.Dismissible progressDialog,
            StoreDownloadBinder.ButtonSession session, String bindId, Context context) {
        this.kind = 0;
        this.owner = completed;
        this.item = progressDialog;
        this.target = session;
        this.extra = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
        case 0: {
            AtomicBoolean fallbackCompleted = (AtomicBoolean) this.owner;
            DialogShower.Dismissible progressDialog = (DialogShower.Dismissible) this.item;
            StoreDownloadBinder.ButtonSession session = (StoreDownloadBinder.ButtonSession) this.target;
            Context context = (Context) this.extra;
            // If the flag is already true this does nothing, so it acts at most once per flag.
            if (fallbackCompleted.compareAndSet(false, true)) {
                progressDialog.dismiss();
                session.isValidating = false;
                ToastHelper.showRes(context, R.string.store_install_failed_redownload, 0);
            }
            break;
        }
        default: {
            DownloadManager downloader = (DownloadManager) this.owner;
            DownloadTask task = (DownloadTask) this.item;
            DownloadManager.DownloadListener listener = (DownloadManager.DownloadListener) this.target;
            AppInfo appInfo = (AppInfo) this.extra;
            DownloadManager2 store = downloader.store;
            Context context = downloader.context;

            DownloadTask.TaskStatus status = task.status;
            int progress = task.progress;
            String taskKey = task.fileName;

            // Dispatch goes by ordinal, so reordering the TaskStatus constants changes behaviour.
            // Ordinals above 4 reach no case and no callback is made.
            switch (status.ordinal()) {
                case 0:
                    listener.onQueued(taskKey);
                    break;

                case 1:
                    listener.onWaiting(taskKey);
                    break;

                case 2:
                    listener.onQueued(taskKey);
                    listener.onProgress(progress);
                    break;

                // Replays queued and the last progress before reporting cancel, so the listener
                // has a task key and progress before it learns the task stopped.
                case 3:
                    listener.onQueued(taskKey);
                    listener.onProgress(progress);
                    listener.onCanceled();
                    break;

                case 4:
                    String localApkPath = task.localApkPath;
                    // A finished task with no path, or whose file is gone, is removed from the
                    // store and reported through onStarted with the failure text.
                    if (localApkPath == null || localApkPath.isEmpty()) {
                        store.removeTask(appInfo);
                        listener.onStarted(context.getString(R.string.store_download_error_failed));
                    } else {
                        File file = new File(localApkPath);
                        if (!file.exists()) {
                            store.removeTask(appInfo);
                            listener.onStarted(context.getString(R.string.store_download_error_failed));
                        } else {
                            // With the file present, the listener is walked through queued,
                            // completed and finished. The install is then reported with source
                            // download, and installation is launched on that file.
                            listener.onQueued(null);
                            listener.onCompleted(file);
                            listener.onFinished();
                            String installerDownloadId = DownloadManager.apkFileName(appInfo);
                            downloader.eventReporter.reportInstall(appInfo, installerDownloadId, "download");
                            downloader.install(appInfo);
                            downloader.fileInstaller.launchInstall(context, file);
                        }
                    }
                    break;
            }
            break;
        }
        }
    }

    public DeferredAction(DownloadManager downloadManager, DownloadTask task, DownloadManager.DownloadListener listener,
            AppInfo appInfo) {
        this.kind = 1;
        this.owner = downloadManager;
        this.item = task;
        this.target = listener;
        this.extra = appInfo;
    }
}
