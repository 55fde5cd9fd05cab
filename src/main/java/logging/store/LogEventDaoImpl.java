/*
 * Room data access for the log_events table, which backs a retrying event queue. Reads (count,
 * listOldestIds, loadDue) acquire a pooled RoomSQLiteQuery and run it through DBUtil.query. Writes
 * (deleteByIds, updateRetry, upsert) run inside a database transaction that is marked successful
 * only after the statement executes, so a thrown exception rolls it back. Every method calls
 * assertNotSuspendingTransaction before it touches the database.
 */
package logging.store;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.data.db.LogEventInsertAdapter;
import app.data.db.WorkCleanupStatement;

import com.beldetix.zhuanqubao.core.logreport.data.LogEventDao;
import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity;
import com.beldetix.zhuanqubao.core.logreport.data.LogReportDatabase_Impl;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class LogEventDaoImpl implements LogEventDao {
    public final LogReportDatabase_Impl database;
    public final LogEventInsertAdapter insertionAdapter;
    /**
     * A reusable compiled statement owned by this DAO. updateRetry acquires it and must release it
     * afterwards so that later calls can reuse it.
     */
    public final WorkCleanupStatement updateRetryStatement;

    public LogEventDaoImpl(LogReportDatabase_Impl logReportDatabase_Impl) {
        this.database = logReportDatabase_Impl;
        this.insertionAdapter = new LogEventInsertAdapter(logReportDatabase_Impl, 1);
        this.updateRetryStatement = new WorkCleanupStatement(logReportDatabase_Impl, 3);
    }

    @Override
    public final int count() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM log_events", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // COUNT(*) yields exactly one row, so the 0 fallback only covers a cursor with no
            // rows.
            if (query.moveToFirst()) {
                return query.getInt(0);
            }
            return 0;
        } finally {
            // Closing the cursor and releasing the query in finally stops both from leaking when
            // reading throws.
            query.close();
            acquire.release();
        }
    }

    @Override
    public final void deleteByIds(final List<String> list) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("DELETE FROM log_events WHERE id IN(");
        // Adds one ? per ID, so three IDs give DELETE FROM log_events WHERE id IN(?,?,?). Binding
        // below starts at index 1 because SQLite parameters are 1-based.
        StringUtil.appendPlaceholders(newStringBuilder, list.size());
        newStringBuilder.append(")");
        SupportSQLiteStatement compileStatement = this.database.compileStatement(newStringBuilder.toString());
        int i = 1;
        for (String str : list) {
            // A null ID is bound as SQL NULL, which never matches in IN, so it deletes nothing.
            if (str == null) {
                compileStatement.bindNull(i);
            } else {
                compileStatement.bindString(i, str);
            }
            i++;
        }
        // The delete runs in its own transaction, so all matching rows are removed together or
        // none are.
        this.database.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final List<String> listOldestIds(int i) {
        // Returns the oldest rows by created_at first. A negative limit means no limit in SQLite,
        // so i = -1 returns every ID.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT id FROM log_events ORDER BY created_at ASC LIMIT ?", 1);
        acquire.bindLong(1, (long) i);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // The list is presized to the row count, and a NULL id is kept as a null element
            // rather than skipped.
            ArrayList<String> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                String string = query.isNull(0) ? null : query.getString(0);
                arrayList.add(string);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public final List<LogEventEntity> loadDue(long j, int i) {
        String str;
        // Due rows are those whose next_retry_at is at or before j. Higher priority comes first,
        // and equal priorities go oldest timestamp first; for example, priority 2 at timestamp 500
        // precedes priority 1 at timestamp 100.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM log_events WHERE next_retry_at <= ? ORDER BY priority DESC, timestamp ASC LIMIT ?", 2);
        acquire.bindLong(1, j);
        acquire.bindLong(2, (long) i);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Each index is looked up by name once, so the column order of SELECT * doesn't
            // matter, and a missing column throws.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "event_name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "payload_json");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "user_id");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "device_id");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "session_id");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "timestamp");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "priority");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "retry_count");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "next_retry_at");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "state");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "created_at");
            ArrayList<LogEventEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                LogEventEntity logEventEntity = new LogEventEntity();
                // Text columns map SQL NULL to Java null, while the numeric columns below are read
                // directly into primitives.
                logEventEntity.id = query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow);
                logEventEntity.eventName = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                logEventEntity.payloadJson = query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3);
                logEventEntity.userId = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                if (query.isNull(columnIndexOrThrow5)) {
                    str = null;
                } else {
                    str = query.getString(columnIndexOrThrow5);
                }
                logEventEntity.deviceId = str;
                logEventEntity.sessionId = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                logEventEntity.timestamp = query.getLong(columnIndexOrThrow7);
                logEventEntity.priority = query.getInt(columnIndexOrThrow8);
                logEventEntity.retryCount = query.getInt(columnIndexOrThrow9);
                logEventEntity.nextRetryAt = query.getLong(columnIndexOrThrow10);
                logEventEntity.state = query.getInt(columnIndexOrThrow11);
                logEventEntity.createdAt = query.getLong(columnIndexOrThrow12);
                arrayList.add(logEventEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public final void updateRetry(String str, int i, long j, int i2) {
        this.database.assertNotSuspendingTransaction();
        // Parameters bind as i, j, i2, then the ID str at position 4. This order must match the
        // placeholders in the statement's SQL.
        SupportSQLiteStatement acquire = this.updateRetryStatement.acquire();
        acquire.bindLong(1, (long) i);
        acquire.bindLong(2, j);
        acquire.bindLong(3, (long) i2);
        if (str == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, str);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Releasing in finally returns the shared statement even when the update throws.
            this.updateRetryStatement.release(acquire);
        }
    }

    @Override
    public final void upsert(final LogEventEntity logEventEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // How an existing row with the same key is handled depends on the insertion adapter's
            // conflict strategy.
            this.insertionAdapter.insert(logEventEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
