/*
 * Maps kind to one reusable SQL statement: deleting a spec, raising its attempt count by one,
 * deleting a download record by package, version and dsp code, or clearing all download tasks.
 */
package app.data.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class WorkDeleteStatement extends SharedSQLiteStatement {
    public final int kind;

    public WorkDeleteStatement(RoomDatabase database, int i) {
        super(database);
        this.kind = i;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM workspec WHERE id=?";
            case 1:
                return "UPDATE workspec SET run_attempt_count=run_attempt_count+1 WHERE id=?";
            case 2:
                return "DELETE FROM download_records WHERE package_name = ? AND version_code = ? AND dsp_code = ?";
            default:
                // Any kind above 2 gives this unfiltered delete of every download task row.
                return "DELETE FROM download_tasks";
        }
    }
}
