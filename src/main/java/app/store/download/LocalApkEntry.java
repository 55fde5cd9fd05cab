package app.store.download;

/**
 * A finished APK recorded in download_records: which app and version it is and where it lies.
 */
public final class LocalApkEntry {
    public final String packageName;
    public final int versionCode;
    public final String dspCode;
    public final String apkPath;
    public final long completedAt;
    public final String from;
    public final String tagId;

    public LocalApkEntry(String packageName, int versionCode, String dspCode, String apkPath,
                         long completedAt, String from, String tagId) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.dspCode = dspCode;
        this.apkPath = apkPath;
        this.completedAt = completedAt;
        this.from = from;
        this.tagId = tagId;
    }
}
