/*
 * Lets Room insert LogEventEntity rows into log_events. createQuery builds the statement text for
 * the chosen conflict strategy, and bind fills its twelve placeholders from one entity.
 */
package app.data.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity;

/**
 * Insert adapter of table log_events. conflictStrategy is a Room OnConflictStrategy value: 1
 * (REPLACE) overwrites a row with the same id, 5 (IGNORE) keeps it, anything else aborts.
 */
public final class LogEventInsertAdapter extends EntityInsertionAdapter<LogEventEntity> {
    public final int conflictStrategy;

    public LogEventInsertAdapter(RoomDatabase database, int conflictStrategy) {
        super(database);
        this.conflictStrategy = conflictStrategy;
    }

    @Override
    public String createQuery() {
        // Example: strategy 1 gives "INSERT OR REPLACE INTO ...", while 3 falls through to OR
        // ABORT.
        String clause = conflictStrategy == 1 ? "OR REPLACE " : conflictStrategy == 5 ? "OR IGNORE " : "OR ABORT ";
        return "INSERT " + clause + "INTO `log_events` (`id`,`event_name`,`payload_json`,`user_id`,`device_id`,`session_id`,`timestamp`,`priority`,`retry_count`,`next_retry_at`,`state`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, LogEventEntity entity) {
        // Bind indices follow the column order of the query. Reordering either one stores values
        // in the wrong columns.
        bindText(statement, 1, entity.id);
        bindText(statement, 2, entity.eventName);
        bindText(statement, 3, entity.payloadJson);
        bindText(statement, 4, entity.userId);
        bindText(statement, 5, entity.deviceId);
        bindText(statement, 6, entity.sessionId);
        // The numeric fields are bound directly with bindLong.
        statement.bindLong(7, entity.timestamp);
        statement.bindLong(8, entity.priority);
        statement.bindLong(9, entity.retryCount);
        statement.bindLong(10, entity.nextRetryAt);
        statement.bindLong(11, entity.state);
        statement.bindLong(12, entity.createdAt);
    }

    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        // A null string needs bindNull, so bindString only ever gets non-null values.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
