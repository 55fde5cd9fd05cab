/*
 * Maps kind to one reusable statement that raises a spec's generation by one, sets its last
 * enqueue time, removes its tags, or deletes one download task by key.
 */
package app.data.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WorkUpdateStatement extends SharedSQLiteStatement {
    public final int kind;

    public WorkUpdateStatement(RoomDatabase database, int i) {
        super(database);
        this.kind = i;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "UPDATE workspec SET generation=generation+1 WHERE id=?";
            case 1:
                return "UPDATE workspec SET last_enqueue_time=? WHERE id=?";
            case 2:
                return "DELETE FROM worktag WHERE work_spec_id=?";
            default:
                // Every kind other than 0 to 2 gives this download task delete.
                return "DELETE FROM download_tasks WHERE task_key = ?";
        }
    }
}
