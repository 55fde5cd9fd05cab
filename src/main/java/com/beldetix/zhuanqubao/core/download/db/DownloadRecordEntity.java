/*
 * Immutable Room row for one finished download: package name, version code and dsp code together
 * form the composite primary key, and the row also stores the APK path, the completion time in
 * milliseconds, and source and tag strings. Room builds instances through the single constructor,
 * pairing its parameters with the fields by name.
 */
package com.beldetix.zhuanqubao.core.download.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

/**
 * Because the key spans three columns, the same package at another version code or dsp code is
 * stored as a separate row.
 */
@Entity(tableName = "download_records", primaryKeys = {"package_name", "version_code", "dsp_code"})
public class DownloadRecordEntity {

    @NonNull
    @ColumnInfo(name = "package_name")
    private final String packageName;

    @ColumnInfo(name = "version_code")
    private final int versionCode;

    @NonNull
    @ColumnInfo(name = "dsp_code")
    private final String dspCode;

    @ColumnInfo(name = "apk_path")
    private final String apkPath;

    @ColumnInfo(name = "completed_at")
    private final long completedAtMillis;
    // The Java field is from but the column is from_source; defaultValue only sets the column's
    // SQL default and does not replace a null passed to the constructor.
    @ColumnInfo(name = "from_source", defaultValue = "")
    private final String from;
    @ColumnInfo(name = "tag_id", defaultValue = "")
    private final String tagId;

    public DownloadRecordEntity(String packageName,
                                int versionCode,
                                String dspCode,
                                String apkPath,
                                long completedAtMillis,
                                String from,
                                String tagId) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.dspCode = dspCode;
        this.apkPath = apkPath;
        this.completedAtMillis = completedAtMillis;
        this.from = from;
        this.tagId = tagId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDspCode() {
        return dspCode;
    }

    public String getApkPath() {
        return apkPath;
    }

    public long getCompletedAtMillis() {
        return completedAtMillis;
    }

    public String getFrom() {
        return from;
    }

    public String getTagId() {
        return tagId;
    }
}
