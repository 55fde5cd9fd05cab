/*
 * One queued log event as a Room row keyed by a string id, with indexes on the state, next retry
 * time and priority columns.
 */
package com.beldetix.zhuanqubao.core.logreport.data;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "log_events",
        indices = {
                @Index("state"),
                @Index("next_retry_at"),
                @Index("priority")
        })
public class LogEventEntity {
    // This is the only named state value, and a row whose state is never set also holds 0, the int
    // default.
    public static final int STATE_PENDING = 0;

    @PrimaryKey
    @NonNull
    public String id;

    @ColumnInfo(name = "event_name")
    public String eventName;

    @ColumnInfo(name = "payload_json")
    public String payloadJson;

    @ColumnInfo(name = "user_id")
    public String userId;

    @ColumnInfo(name = "device_id")
    public String deviceId;

    @ColumnInfo(name = "session_id")
    public String sessionId;

    @ColumnInfo(name = "priority")
    public int priority;

    @ColumnInfo(name = "retry_count")
    public int retryCount;

    // Compared with the now argument of LogEventDao.loadDue: the row is returned once this value
    // is at or below now.
    @ColumnInfo(name = "next_retry_at")
    public long nextRetryAt;

    @ColumnInfo(name = "state")
    public int state;

    @ColumnInfo(name = "timestamp")
    public long timestamp;

    // listOldestIds uses this column for age order, while loadDue uses timestamp as its tie-break
    // within a priority.
    @ColumnInfo(name = "created_at")
    public long createdAt;
}
