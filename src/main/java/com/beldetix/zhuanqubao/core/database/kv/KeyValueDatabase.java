/*
 * Room database at schema version 1 holding only the KeyValueEntity table, which it serves through
 * its single DAO.
 */
package com.beldetix.zhuanqubao.core.database.kv;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * 通用 Key-Value Room 数据库。
 */
@Database(entities = {KeyValueEntity.class}, version = 1, exportSchema = false)
public abstract class KeyValueDatabase extends RoomDatabase {

    public abstract KeyValueDao keyValueDao();
}
