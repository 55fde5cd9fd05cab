/*
 * Supplies four fixed SQL statements by kind: clearing all progress rows, pruning finished work,
 * setting a spec's output and updating a log event's retry state.
 */
package app.data.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WorkCleanupStatement extends SharedSQLiteStatement {
    public final int kind;

    public WorkCleanupStatement(RoomDatabase database, int i) {
        super(database);
        this.kind = i;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM WorkProgress";
            case 1:
                // A spec is deleted only when its state is in the listed set and no dependency
                // names it as prerequisite of a spec whose state lies outside that set.
                return "DELETE FROM workspec WHERE state IN (2, 3, 5) AND (SELECT COUNT(*)=0 FROM dependency WHERE     prerequisite_id=id AND     work_spec_id NOT IN         (SELECT id FROM workspec WHERE state IN (2, 3, 5)))";
            case 2:
                return "UPDATE workspec SET output=? WHERE id=?";
            default:
                return "UPDATE log_events SET retry_count = ?, next_retry_at = ?, state = ? WHERE id = ?";
        }
    }
}
