package app.model;

import android.graphics.drawable.Drawable;

import app.store.download.DownloadTask;

import com.beldetix.zhuanqubao.core.model.app.AppInfo;

/**
 * One row of the download manager: a running download or an APK ready to install.
 */
public final class DownloadItem {

    public enum DownloadItemType {
        DOWNLOADING,
        INSTALLABLE
    }

    public final DownloadItemType type;
    public final AppInfo appInfo;
    /** Download state ("paused", "waiting") or the age of the APK; empty hides the view. */
    public final String statusText;
    /** Size text of a download; empty hides the view. */
    public final String progressText;
    /** Title shown instead of the app name when not null. */
    public final String title;
    /** Icon of the installed or archived app, taking priority over the icon URL. */
    public final Drawable icon;
    /** Task id of a download; null for an installable APK. */
    public final String taskId;
    /** Task state of a download; null for an installable APK. */
    public final DownloadTask.DownloadState state;
    /** startTime of a download, completedAt of an APK record; the list sorts on it. */
    public final long sortTime;

    public DownloadItem(DownloadItemType type, AppInfo appInfo, String statusText, String progressText,
                        String title, Drawable icon, String taskId, DownloadTask.DownloadState state,
                        long sortTime) {
        this.type = type;
        this.appInfo = appInfo;
        this.statusText = statusText;
        this.progressText = progressText;
        this.title = title;
        this.icon = icon;
        this.taskId = taskId;
        this.state = state;
        this.sortTime = sortTime;
    }
}
