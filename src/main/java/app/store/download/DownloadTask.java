package app.store.download;

import download.DownloadError;

/**
 * One download of the store as DownloadTaskManager keeps it: the app it is for, its state and
 * progress, and where its file goes. Instances are not changed; a new one replaces the old.
 */
public final class DownloadTask {

    public enum DownloadState {
        QUEUED,
        WAITING,
        DOWNLOADING,
        PAUSED,
        INSTALL_READY
    }

    /** packageName:versionCode:dspCode */
    public final String key;
    public final DownloadState state;
    /** 0..100 */
    public final int progress;
    /** Id of the engine task, or null when none is running. */
    public final String taskId;
    public final String url;
    public final String packageName;
    public final String appName;
    public final String iconUrl;
    public final int versionCode;
    public final String dspCode;
    public final String size;
    /** Download speed text, e.g. "1.2MB/s"; null when not downloading. */
    public final String speed;
    /** The finished APK, set for INSTALL_READY tasks. */
    public final String localApkPath;
    /** Directory the file is written to. */
    public final String apkPath;
    /** Name of the file in apkPath. */
    public final String apkMd5;
    public final long startTime;
    public final long endTime;
    public final DownloadError error;
    public final String from;
    public final String tagId;

    public DownloadTask(String key, DownloadState state, int progress, String taskId, String url,
                        String packageName, String appName, String iconUrl, int versionCode,
                        String dspCode, String size, String speed, String localApkPath,
                        String apkPath, String apkMd5, long startTime, long endTime,
                        DownloadError error, String from, String tagId) {
        this.key = key;
        this.state = state;
        this.progress = progress;
        this.taskId = taskId;
        this.url = url;
        this.packageName = packageName;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.versionCode = versionCode;
        this.dspCode = dspCode;
        this.size = size;
        this.speed = speed;
        this.localApkPath = localApkPath;
        this.apkPath = apkPath;
        this.apkMd5 = apkMd5;
        this.startTime = startTime;
        this.endTime = endTime;
        this.error = error;
        this.from = from;
        this.tagId = tagId;
    }

    @Override
    public String toString() {
        return "DownloadTask(key=" + key + ", state=" + state + ", progress=" + progress
                + ", taskId=" + taskId + ", packageName=" + packageName + ")";
    }
}
