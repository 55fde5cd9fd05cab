/*
 * Room data access for queued log events: rows are written or replaced by id, read back when their
 * retry time has come, rescheduled through updateRetry, counted, and deleted by id.
 */
package com.beldetix.zhuanqubao.core.logreport.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface LogEventDao {

    /**
     * With REPLACE, an event whose id is already stored overwrites that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void upsert(LogEventEntity event);

    /**
     * Returns at most limit due rows, highest priority first and, within one priority, the
     * smallest timestamp first.
     */
    @Query("SELECT * FROM log_events WHERE next_retry_at <= :now ORDER BY priority DESC, timestamp ASC LIMIT :limit")
    List<LogEventEntity> loadDue(long now, int limit);

    @Query("DELETE FROM log_events WHERE id IN(:ids)")
    void deleteByIds(List<String> ids);

    @Query("UPDATE log_events SET retry_count = :retryCount, next_retry_at = :nextRetryAt, state = :state WHERE id = :id")
    void updateRetry(String id, int retryCount, long nextRetryAt, int state);

    @Query("SELECT COUNT(*) FROM log_events")
    int count();

    /**
     * Orders by created_at rather than by the event timestamp, so it picks the ids of the rows
     * created earliest.
     */
    @Query("SELECT id FROM log_events ORDER BY created_at ASC LIMIT :limit")
    List<String> listOldestIds(int limit);
}
