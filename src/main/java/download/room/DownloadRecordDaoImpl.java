/*
 * Reads and writes download_records rows keyed by package name, version code and dsp code, each
 * also carrying the APK path, completion time, source and tag. Lookups build a RoomSQLiteQuery,
 * bind its arguments and hand it to queryList, which maps the cursor to entities; single-row
 * lookups return the first row or null. Writes run inside a transaction on the database given to
 * the constructor, using statements acquired from the shared statement objects. Every method
 * asserts it is not inside a suspending transaction, so callers use these from blocking code.
 */
package download.room;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.db.MixedWorkStatement;
import app.data.db.MultiEntityInsertAdapter;
import app.data.db.WorkDeleteStatement;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDao;
import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase_Impl;
import com.beldetix.zhuanqubao.core.download.db.DownloadRecordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the download_records table, in the form Room generates. Every method is blocking; the
 * shared write statements are released in finally so they can be reused.
 */
public final class DownloadRecordDaoImpl implements DownloadRecordDao {
    public final DownloadRecordDatabase_Impl __db;
    /** Kind 2: INSERT OR REPLACE INTO download_records. */
    public final MultiEntityInsertAdapter __insertionAdapterOfDownloadRecordEntity;
    /** Kind 2: delete by package_name, version_code and dsp_code. */
    public final WorkDeleteStatement _deleteStatement;
    /** Kind 5: delete by apk_path. */
    public final MixedWorkStatement _deleteByApkPathStatement;

    public DownloadRecordDaoImpl(DownloadRecordDatabase_Impl database) {
        this.__db = database;
        this.__insertionAdapterOfDownloadRecordEntity = new MultiEntityInsertAdapter(database, 2);
        this._deleteStatement = new WorkDeleteStatement(database, 2);
        this._deleteByApkPathStatement = new MixedWorkStatement(database, 5);
    }

    @Override
    public final void upsert(DownloadRecordEntity entity) {
        RoomDatabase db = this.__db;
        // The insert and setTransactionSuccessful run inside one transaction. If the success flag
        // is not set before endTransaction, the row is rolled back.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            this.__insertionAdapterOfDownloadRecordEntity.insert(entity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final DownloadRecordEntity getRecord(String packageName, int versionCode, String dspCode) {
        // The count 3 matches the three placeholders. Bind indexes are 1-based: 1 is package_name,
        // 2 is version_code and 3 is dsp_code.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(
            "SELECT * FROM download_records WHERE package_name = ? AND version_code = ? AND dsp_code = ? LIMIT 1", 3);
        // A null key is bound as SQL NULL. Because "= NULL" never matches in SQL, a null package
        // or dsp code finds no row.
        if (packageName == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, packageName);
        }
        acquire.bindLong(2, versionCode);
        if (dspCode == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, dspCode);
        }
        List<DownloadRecordEntity> rows = queryList(acquire);
        // LIMIT 1 leaves at most one row, and an empty result gives null rather than an exception.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public final List<DownloadRecordEntity> getRecordsForPackages(List<String> packageNames) {
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("SELECT * FROM download_records WHERE package_name IN (");
        int size = packageNames.size();
        // One placeholder is written per name, separated by commas, so three names give "IN
        // (?,?,?)". The query is acquired with that same count.
        StringUtil.appendPlaceholders(sql, size);
        sql.append(")");
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(sql.toString(), size);
        int index = 1;
        for (String name : packageNames) {
            if (name == null) {
                acquire.bindNull(index);
            } else {
                acquire.bindString(index, name);
            }
            // The index also advances for null names, so each name keeps its own placeholder
            // position.
            index++;
        }
        return queryList(acquire);
    }

    @Override
    public final DownloadRecordEntity getRecordByApkPath(String apkPath) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(
            "SELECT * FROM download_records WHERE apk_path = ? LIMIT 1", 1);
        if (apkPath == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, apkPath);
        }
        List<DownloadRecordEntity> rows = queryList(acquire);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public final List<DownloadRecordEntity> getAll() {
        // Newest completion comes first; no arguments are bound, so the count is 0.
        return queryList(RoomSQLiteQuery.acquire("SELECT * FROM download_records ORDER BY completed_at DESC", 0));
    }

    @Override
    public final List<DownloadRecordEntity> getExpired(long thresholdMillis) {
        // The comparison is strictly less than. With threshold 1000, a row completed at 999 is
        // returned and one completed at 1000 is not.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(
            "SELECT * FROM download_records WHERE completed_at < ?", 1);
        acquire.bindLong(1, thresholdMillis);
        return queryList(acquire);
    }

    @Override
    public final void delete(String packageName, int versionCode, String dspCode) {
        RoomDatabase db = this.__db;
        db.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = this._deleteStatement;
        // The acquired statement must go back through release in finally, after the transaction
        // ends, so the shared object can hand it out again.
        SupportSQLiteStatement acquire = statement.acquire();
        if (packageName == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, packageName);
        }
        acquire.bindLong(2, versionCode);
        if (dspCode == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, dspCode);
        }
        // The arguments are bound before the transaction opens; only the execute runs inside it.
        db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.release(acquire);
        }
    }

    @Override
    public final void deleteByApkPath(String apkPath) {
        RoomDatabase db = this.__db;
        db.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = this._deleteByApkPathStatement;
        SupportSQLiteStatement acquire = statement.acquire();
        if (apkPath == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, apkPath);
        }
        db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.release(acquire);
        }
    }

    /** Runs the query and reads every row; the cursor and the query go back in finally. */
    public final List<DownloadRecordEntity> queryList(RoomSQLiteQuery acquire) {
        RoomDatabase db = this.__db;
        db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(db, acquire, false, null);
        try {
            // Column indexes are looked up by name once, before the loop. A missing column throws
            // instead of reading the wrong column.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "package_name");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "version_code");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "dsp_code");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "apk_path");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "completed_at");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "from_source");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "tag_id");
            // getCount sizes the list up front. Rows are then read in cursor order, so getAll
            // keeps its ORDER BY.
            ArrayList<DownloadRecordEntity> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // Text columns are checked with isNull first, so NULL comes back as null.
                // version_code and completed_at are read directly as int and long.
                arrayList.add(new DownloadRecordEntity(
                    query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow),
                    query.getInt(columnIndexOrThrow2),
                    query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3),
                    query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4),
                    query.getLong(columnIndexOrThrow5),
                    query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6),
                    query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7)));
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query released even when mapping throws. After release
            // the query goes back to Room's pool and must not be used again.
            query.close();
            acquire.release();
        }
    }
}
