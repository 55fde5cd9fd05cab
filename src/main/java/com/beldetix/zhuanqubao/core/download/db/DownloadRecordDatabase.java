/*
 * Room database at schema version 5 holding both the download_records and download_tasks tables,
 * with one DAO for each.
 */
package com.beldetix.zhuanqubao.core.download.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {DownloadRecordEntity.class, DownloadTaskEntity.class}, version = 5, exportSchema = false)
public abstract class DownloadRecordDatabase extends RoomDatabase {

    public abstract DownloadRecordDao downloadRecordDao();

    public abstract DownloadTaskDao downloadTaskDao();
}
