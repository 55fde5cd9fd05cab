/*
 * Room DAO for download tasks keyed by task_key: upsert writes or overwrites a task, and tasks can
 * be listed newest-created first, fetched or deleted singly, or all cleared.
 */
package com.beldetix.zhuanqubao.core.download.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DownloadTaskDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(DownloadTaskEntity entity);

    @Query("SELECT * FROM download_tasks ORDER BY created_at DESC")
    List<DownloadTaskEntity> getAll();

    /**
     * Returns null when no task has this key.
     */
    @Query("SELECT * FROM download_tasks WHERE task_key = :taskKey LIMIT 1")
    DownloadTaskEntity get(String taskKey);

    @Query("DELETE FROM download_tasks WHERE task_key = :taskKey")
    void delete(String taskKey);

    @Query("DELETE FROM download_tasks")
    void deleteAll();
}
