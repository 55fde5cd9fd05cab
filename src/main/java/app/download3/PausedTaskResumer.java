/*
 * Restarts downloads that stopped for a recoverable reason once the network is usable again.
 * Action 0 only submits a new instance with action 1 to the manager's executor, so the network
 * check and the task scan run on that worker thread, in order with the other download tasks. Each
 * qualifying stored task is turned back into an AppInfo, and a runnable built from the manager,
 * its key and that AppInfo is posted to the main thread; tasks that do not qualify are left
 * untouched.
 */
package app.download3;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

import downloader.DownloadError;

import java.util.List;
import java.util.Objects;

/**
 * Action 0 hands the scan over to the manager's executor. Otherwise, when the active network
 * has internet capability, posts a resume for every paused task that was stopped by a system
 * abort or a lost network and still has a package name and a URL.
 */
public final class PausedTaskResumer implements Runnable {

    public final int action;
    public final DownloadManager manager;

    public PausedTaskResumer(DownloadManager downloadManager, int i) {
        this.action = i;
        this.manager = downloadManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                DownloadManager downloadManager = this.manager;
                downloadManager.executor.execute(new PausedTaskResumer(downloadManager, 1));
                return;
            default:
                DownloadManager target = this.manager;
                // A missing connectivity service, network or capabilities, or any exception in the
                // lookup, ends the run before any task is read.
                try {
                    ConnectivityManager connectivityManager = (ConnectivityManager) target.context.getSystemService("connectivity");
                    if (connectivityManager == null) {
                        return;
                    }
                    Network activeNetwork = connectivityManager.getActiveNetwork();
                    if (activeNetwork == null) {
                        return;
                    }
                    NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                    if (networkCapabilities == null) {
                        return;
                    }
                    if (!networkCapabilities.hasCapability(12)) {
                        return;
                    }
                } catch (Exception unused) {
                    return;
                }
                List<DownloadState> snapshotTasks = target.store.snapshotTasks();
                int i = 0;
                for (DownloadState downloadState : snapshotTasks) {
                    DownloadState.TaskStatus taskStatus = DownloadState.TaskStatus.PAUSED;
                    DownloadState.TaskStatus currentStatus = downloadState.status;
                    String taskKey = downloadState.key;
                    String url = downloadState.url;
                    String packageName = downloadState.packageName;
                    if (currentStatus == taskStatus) {
                        DownloadError downloadError = downloadState.error;
                        // Example: a PAUSED task with NETWORK_LOST, a package name and a URL
                        // qualifies; the same task with an empty URL, or paused with any other
                        // error, is skipped.
                        if ((downloadError == DownloadError.SYSTEM_ABORT || downloadError == DownloadError.NETWORK_LOST) && packageName != null && !packageName.isEmpty() && url != null && !url.isEmpty()) {
                            // Package, version code and dsp code are the only inputs of
                            // apkFileName and of the fallback key, so the rebuilt AppInfo yields
                            // the same file name as the download it resumes; the remaining fields
                            // carry display and source data.
                            AppInfo appInfo = new AppInfo();
                            appInfo.setPackageName(packageName);
                            appInfo.setVersionCode(downloadState.versionCode);
                            appInfo.setDspCode(downloadState.dspCode);
                            appInfo.setAppName(downloadState.appName);
                            appInfo.setIconUrl(downloadState.iconUrl);
                            appInfo.setSize(downloadState.size);
                            appInfo.setUrl(url);
                            appInfo.setFrom(downloadState.from);
                            appInfo.setTagId(downloadState.tagId);
                            Objects.toString(downloadError);
                            target.postToMain(new androidx.fragment.app.l_2(target, taskKey, appInfo, 4));
                            i++;
                        }
                    }
                }
                snapshotTasks.size();
                if (i > 0) {
                    snapshotTasks.size();
                    return;
                }
                return;
        }
    }
}
