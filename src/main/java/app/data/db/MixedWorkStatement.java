/*
 * Supplies one fixed SQL update or delete for each kind value, so Room can compile it once and
 * reuse it on each call; callers bind the ? placeholders in the order they appear.
 */
package app.data.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class MixedWorkStatement extends SharedSQLiteStatement {
    public final int kind;

    public MixedWorkStatement(RoomDatabase database, int i) {
        super(database);
        this.kind = i;
    }

    @Override
    public final String createQuery() {
        // Every kind outside 0 to 4 maps to the delete by apk_path, so kind and statement must be
        // matched by the caller.
        switch (this.kind) {
            case 0:
                return "DELETE FROM SystemIdInfo where work_spec_id=? AND generation=?";
            case 1:
                return "UPDATE workspec SET schedule_requested_at=? WHERE id=?";
            case 2:
                return "UPDATE workspec SET state=? WHERE id=?";
            case 3:
                return "UPDATE workspec SET run_attempt_count=0 WHERE id=?";
            case 4:
                return "DELETE FROM kv_store WHERE namespace = ? AND key_name = ?";
            default:
                return "DELETE FROM download_records WHERE apk_path = ?";
        }
    }
}
