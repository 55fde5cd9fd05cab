/*
 * Inserts one progress row per work spec, storing the progress data as a blob and replacing any
 * conflicting row.
 */
package app.data.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.work.impl.model.WorkProgress;

public final class WorkProgressInsertAdapter extends EntityInsertionAdapter {
    @Override
    public final void bind(g1.g_2 statement, Object o) {
        WorkProgress workProgress = (WorkProgress) o;
        if (workProgress.getWorkSpecId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, workProgress.getWorkSpecId());
        }
        // The progress data is turned into bytes first; when that yields null, column 2 is bound
        // as NULL instead of a blob.
        byte[] bytes = androidx.work.b_2.b(workProgress.getProgress());
        if (bytes == null) {
            statement.bindNull(2);
        } else {
            statement.bindBlob(2, bytes);
        }
    }

    @Override
    public final String createQuery() {
        // A conflicting row is replaced rather than making the insert fail.
        return "INSERT OR REPLACE INTO `WorkProgress` (`work_spec_id`,`progress`) VALUES (?,?)";
    }

    public WorkProgressInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
