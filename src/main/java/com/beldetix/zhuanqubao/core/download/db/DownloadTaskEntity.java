/*
 * Immutable Room row describing one download task: the URL with its target directory and file
 * name, the app it belongs to, display text, a status string and progress value, creation and
 * update times, and source and tag strings. task_key alone is the primary key, so upserting
 * another entity with the same key replaces the whole row instead of merging fields. Because every
 * field is final, changing status or progress means building a new entity with all sixteen values
 * and upserting it. Room fills the fields through the constructor, pairing parameters with fields
 * by name.
 */
package com.beldetix.zhuanqubao.core.download.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;

@Entity(tableName = "download_tasks", primaryKeys = {"task_key"})
public class DownloadTaskEntity {

    @NonNull
    @ColumnInfo(name = "task_key")
    private final String taskKey;

    @ColumnInfo(name = "url")
    private final String url;

    @ColumnInfo(name = "download_directory")
    private final String downloadDirectory;

    @ColumnInfo(name = "file_name")
    private final String fileName;

    @ColumnInfo(name = "package_name")
    private final String packageName;

    @ColumnInfo(name = "app_name")
    private final String appName;

    @ColumnInfo(name = "icon_url")
    private final String iconUrl;

    // versionCode is a primitive int, so Room makes its column NOT NULL, unlike the String columns
    // here that lack @NonNull.
    @ColumnInfo(name = "version_code")
    private final int versionCode;

    @ColumnInfo(name = "dsp_code")
    private final String dspCode;

    // Size is kept only as a String, so the table holds no numeric byte count to sort or sum by.
    @ColumnInfo(name = "size_text")
    private final String sizeText;

    // status is a free String with no constraint in this table; any value written is stored
    // unchanged.
    @ColumnInfo(name = "status")
    private final String status;

    @ColumnInfo(name = "progress")
    private final int progress;

    // created_at sets the newest-first order of DownloadTaskDao.getAll; updated_at plays no part
    // in that order.
    @ColumnInfo(name = "created_at")
    private final long createdAtMillis;

    @ColumnInfo(name = "updated_at")
    private final long updatedAtMillis;

    // Field from maps to column from_source; the empty default only applies at the SQL level, not
    // to a null given to the constructor.
    @ColumnInfo(name = "from_source", defaultValue = "")
    private final String from;

    @ColumnInfo(name = "tag_id", defaultValue = "")
    private final String tagId;

    public DownloadTaskEntity(String taskKey,
                              String url,
                              String downloadDirectory,
                              String fileName,
                              String packageName,
                              String appName,
                              String iconUrl,
                              int versionCode,
                              String dspCode,
                              String sizeText,
                              String status,
                              int progress,
                              long createdAtMillis,
                              long updatedAtMillis,
                              String from,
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

    public String getTaskKey() {
        return taskKey;
    }

    public String getUrl() {
        return url;
    }

    public String getDownloadDirectory() {
        return downloadDirectory;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDspCode() {
        return dspCode;
    }

    public String getSizeText() {
        return sizeText;
    }

    public String getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public long getCreatedAtMillis() {
        return createdAtMillis;
    }

    public long getUpdatedAtMillis() {
        return updatedAtMillis;
    }

    public String getFrom() {
        return from;
    }

    public String getTagId() {
        return tagId;
    }
}
