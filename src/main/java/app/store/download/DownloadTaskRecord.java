/*
 * Unchangeable carrier for one stored download task: its key, where the file is fetched from and
 * written to, the app it belongs to, and its status, progress and times.
 */
package app.store.download;

/**
 * A row of download_tasks as the task repository hands it out.
 */
public final class DownloadTaskRecord {
    public final String taskKey;
    public final String url;
    /**
     * The directory and the name of the target file are kept as two separate strings.
     */
    public final String downloadDirectory;
    public final String fileName;
    public final String packageName;
    public final String appName;
    public final String iconUrl;
    public final int versionCode;
    public final String dspCode;
    /**
     * The size as display text, not as a byte count.
     */
    public final String sizeText;
    /**
     * Uses DownloadTask's own states, so a record gives a task state without any translation.
     */
    public final DownloadTask.DownloadState status;
    public final int progress;
    /**
     * The creation time and the last update time of the row, as millisecond longs.
     */
    public final long createdAtMillis;
    public final long updatedAtMillis;
    public final String from;
    public final String tagId;

    public DownloadTaskRecord(String taskKey, String url, String downloadDirectory, String fileName,
                              String packageName, String appName, String iconUrl, int versionCode,
                              String dspCode, String sizeText, DownloadTask.DownloadState status,
                              int progress, long createdAtMillis, long updatedAtMillis, String from,
                              String tagId) {
        this.taskKey = taskKey;
        this.url = url;
        this.downloadDirectory = downloadDirectory;
        this.fileName = fileName;
        this.packageName = packageName;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.versionCode = versionCode;
        this.dspCode = dspCode;
        this.sizeText = sizeText;
        this.status = status;
        this.progress = progress;
        this.createdAtMillis = createdAtMillis;
        this.updatedAtMillis = updatedAtMillis;
        this.from = from;
        this.tagId = tagId;
    }
}
