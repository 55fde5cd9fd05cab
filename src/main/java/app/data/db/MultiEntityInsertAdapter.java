/*
 * Binds three kinds of row objects into their matching insert statements for Room. The kind picks
 * both the SQL text in createQuery and the field layout in bind, so the two switches must stay in
 * step. Room compiles createQuery's text, then calls bind for each object inserted, placing fields
 * at 1-based positions that follow the column list.
 */
package app.data.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.work.impl.model.Preference;
import androidx.work.impl.model.WorkName;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordEntity;

public final class MultiEntityInsertAdapter extends EntityInsertionAdapter {
    // 0: Preference, 1: WorkName, otherwise DownloadRecordEntity
    public final int kind;

    public MultiEntityInsertAdapter(RoomDatabase database, int i) {
        super(database);
        this.kind = i;
    }

    @Override
    public final void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object o) {
        switch (this.kind) {
            case 0:
                Preference preference = (Preference) o;
                // Null fields are bound as SQL NULL because bindString does not accept null; the
                // same pattern repeats for each nullable column.
                if (preference.getKey() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, preference.getKey());
                }
                if (preference.getValue() == null) {
                    statement.bindNull(2);
                    return;
                } else {
                    // The boxed value is unboxed only after the null check, so a missing value
                    // never throws here.
                    statement.bindLong(2, preference.getValue().longValue());
                    return;
                }
            case 1:
                WorkName workName = (WorkName) o;
                if (workName.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, workName.getName());
                }
                if (workName.getWorkSpecId() == null) {
                    statement.bindNull(2);
                    return;
                } else {
                    statement.bindString(2, workName.getWorkSpecId());
                    return;
                }
            default:
                DownloadRecordEntity downloadRecordEntity = (DownloadRecordEntity) o;
                if (downloadRecordEntity.getPackageName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, downloadRecordEntity.getPackageName());
                }
                // Version code and completion time are primitive longs, so they are bound directly
                // with no null branch.
                statement.bindLong(2, downloadRecordEntity.getVersionCode());
                if (downloadRecordEntity.getDspCode() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, downloadRecordEntity.getDspCode());
                }
                if (downloadRecordEntity.getApkPath() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, downloadRecordEntity.getApkPath());
                }
                statement.bindLong(5, downloadRecordEntity.getCompletedAtMillis());
                if (downloadRecordEntity.getFrom() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, downloadRecordEntity.getFrom());
                }
                if (downloadRecordEntity.getTagId() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, downloadRecordEntity.getTagId());
                }
        }
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                // OR REPLACE lets a later write that conflicts with a stored row overwrite it
                // instead of failing.
                return "INSERT OR REPLACE INTO `Preference` (`key`,`long_value`) VALUES (?,?)";
            case 1:
                // OR IGNORE keeps the existing row when a new name and spec id pair conflicts, so
                // a repeated insert does nothing.
                return "INSERT OR IGNORE INTO `WorkName` (`name`,`work_spec_id`) VALUES (?,?)";
            default:
                // The seven columns match bind positions 1 to 7: package name, version code, dsp
                // code, apk path, completion time, source and tag id.
                return "INSERT OR REPLACE INTO `download_records` (`package_name`,`version_code`,`dsp_code`,`apk_path`,`completed_at`,`from_source`,`tag_id`) VALUES (?,?,?,?,?,?,?)";
        }
    }
}
