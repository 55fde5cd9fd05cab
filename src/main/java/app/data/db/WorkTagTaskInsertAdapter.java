/*
 * Binds either a work tag or a download task entity into its insert statement, with kind choosing
 * the SQL in createQuery and the matching field layout in bind. Room compiles the text once and
 * calls bind for each inserted object, filling 1-based positions that must follow the column list.
 * Adding a column means changing both the SQL and the bind order.
 */
package app.data.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.work.impl.model.WorkTag;

import com.beldetix.zhuanqubao.core.download.db.DownloadTaskEntity;

public final class WorkTagTaskInsertAdapter extends EntityInsertionAdapter {
    // 0: WorkTag, otherwise DownloadTaskEntity
    public final int kind;

    public WorkTagTaskInsertAdapter(RoomDatabase database, int i) {
        super(database);
        this.kind = i;
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object o) {
        // Only kind 0 is the tag entity; every other value casts the object to a download task, so
        // a wrong pairing throws ClassCastException.
        switch (this.kind) {
            case 0:
                WorkTag workTag = (WorkTag) o;
                // Tag and spec id are each bound as NULL when absent, since bindString does not
                // accept null.
                if (workTag.getTag() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, workTag.getTag());
                }
                if (workTag.getWorkSpecId() == null) {
                    statement.bindNull(2);
                    return;
                } else {
                    statement.bindString(2, workTag.getWorkSpecId());
                    return;
                }
            default:
                // The task fills sixteen positions: the strings at 1 to 7, 9 to 11, 15 and 16 each
                // get a NULL branch, while the four long fields at 8, 12, 13 and 14 are bound
                // directly.
                DownloadTaskEntity downloadTaskEntity = (DownloadTaskEntity) o;
                if (downloadTaskEntity.getTaskKey() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, downloadTaskEntity.getTaskKey());
                }
                if (downloadTaskEntity.getUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, downloadTaskEntity.getUrl());
                }
                if (downloadTaskEntity.getDownloadDirectory() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, downloadTaskEntity.getDownloadDirectory());
                }
                if (downloadTaskEntity.getFileName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, downloadTaskEntity.getFileName());
                }
                if (downloadTaskEntity.getPackageName() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, downloadTaskEntity.getPackageName());
                }
                if (downloadTaskEntity.getAppName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, downloadTaskEntity.getAppName());
                }
                if (downloadTaskEntity.getIconUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, downloadTaskEntity.getIconUrl());
                }
                // Version code sits at position 8, between icon url and dsp code, mirroring the
                // column list.
                statement.bindLong(8, downloadTaskEntity.getVersionCode());
                if (downloadTaskEntity.getDspCode() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, downloadTaskEntity.getDspCode());
                }
                if (downloadTaskEntity.getSizeText() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, downloadTaskEntity.getSizeText());
                }
                if (downloadTaskEntity.getStatus() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, downloadTaskEntity.getStatus());
                }
                // Progress and the two timestamps are primitive longs, so they need no null check.
                statement.bindLong(12, downloadTaskEntity.getProgress());
                statement.bindLong(13, downloadTaskEntity.getCreatedAtMillis());
                statement.bindLong(14, downloadTaskEntity.getUpdatedAtMillis());
                if (downloadTaskEntity.getFrom() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, downloadTaskEntity.getFrom());
                }
                if (downloadTaskEntity.getTagId() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, downloadTaskEntity.getTagId());
                }
        }
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                // OR IGNORE leaves an existing tag row untouched when the same pair is inserted
                // again.
                return "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)";
            default:
                // OR REPLACE turns a conflicting insert into an overwrite, so saving an updated
                // task does not fail on a constraint.
                return "INSERT OR REPLACE INTO `download_tasks` (`task_key`,`url`,`download_directory`,`file_name`,`package_name`,`app_name`,`icon_url`,`version_code`,`dsp_code`,`size_text`,`status`,`progress`,`created_at`,`updated_at`,`from_source`,`tag_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
    }
}
