/*
 * Room database at schema version 1 with only the log_events table, which is reached through
 * logEventDao.
 */
package com.beldetix.zhuanqubao.core.logreport.data;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = LogEventEntity.class, version = 1, exportSchema = false)
public abstract class LogReportDatabase extends RoomDatabase {
    public abstract LogEventDao logEventDao();
}
