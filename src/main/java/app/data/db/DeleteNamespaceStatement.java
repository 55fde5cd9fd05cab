package app.data.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Pooled statement that removes every key of one namespace from kv_store. Bind the namespace at
 * index 1.
 */
public final class DeleteNamespaceStatement extends SharedSQLiteStatement {
    public final int kind;

    public DeleteNamespaceStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM kv_store WHERE namespace = ?";
    }
}
