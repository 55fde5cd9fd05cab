/*
 * Binds either a WorkManager system id row or a key-value row into an INSERT OR REPLACE statement,
 * with kind choosing the entity type, the SQL and the bind layout together. Room compiles the text
 * from createQuery once and calls bind for each inserted object, filling 1-based positions that
 * must follow the column list.
 */
package app.data.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.work.impl.model.SystemIdInfo;

import com.beldetix.zhuanqubao.core.database.kv.KeyValueEntity;

public final class SystemIdKvInsertAdapter extends EntityInsertionAdapter {
    // 0: SystemIdInfo, otherwise KeyValueEntity
    public final int kind;

    public SystemIdKvInsertAdapter(RoomDatabase database, int i) {
        super(database);
        this.kind = i;
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object o) {
        switch (this.kind) {
            case 0:
                SystemIdInfo systemIdInfo = (SystemIdInfo) o;
                // workSpecId is read as a field; a null id is bound as NULL rather than passed to
                // bindString.
                String str = systemIdInfo.workSpecId;
                if (str == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, str);
                }
                // Generation and system id go to positions 2 and 3, matching the column order in
                // the SQL.
                statement.bindLong(2, systemIdInfo.getGeneration());
                statement.bindLong(3, systemIdInfo.systemId);
                return;
            default:
                // Five fields fill positions 1 to 5 in the order id, namespace, key_name, value,
                // updated_at; each of the four strings may be bound as NULL.
                KeyValueEntity keyValueEntity = (KeyValueEntity) o;
                if (keyValueEntity.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, keyValueEntity.getId());
                }
                if (keyValueEntity.getNamespace() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, keyValueEntity.getNamespace());
                }
                if (keyValueEntity.getKey() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, keyValueEntity.getKey());
                }
                if (keyValueEntity.getValue() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, keyValueEntity.getValue());
                }
                // updated_at is a primitive long, so it needs no null branch.
                statement.bindLong(5, keyValueEntity.getUpdatedAt());
        }
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "INSERT OR REPLACE INTO `SystemIdInfo` (`work_spec_id`,`generation`,`system_id`) VALUES (?,?,?)";
            default:
                return "INSERT OR REPLACE INTO `kv_store` (`id`,`namespace`,`key_name`,`value`,`updated_at`) VALUES (?,?,?,?,?)";
        }
    }
}
