/*
 * Stores and reads download tasks in the download_tasks table of a Room database. upsert writes
 * one entity through the insertion adapter, delete and deleteAll run pooled delete statements, and
 * get and getAll map rows back into DownloadTaskEntity objects. Each write runs in its own
 * transaction, committed only if setTransactionSuccessful is reached. Every method asserts it is
 * not inside a suspending transaction before touching the database. Every pooled statement or
 * query is released in a finally block, so a failing call still returns it.
 */
package download.store;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.work.adapter.DeleteRecordStatement;
import dbadapter.DeleteTaskStatement;
import dbadapter.DownloadTaskInsertionAdapter;

import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase_Impl;
import com.beldetix.zhuanqubao.core.download.db.DownloadTaskDao;
import com.beldetix.zhuanqubao.core.download.db.DownloadTaskEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link DownloadTaskDao} 的 Room 实现。
 */
public final class DownloadTaskDaoImpl implements DownloadTaskDao {
    /**
     * The database every statement and query here runs against; the three statement helpers are
     * bound to this same instance.
     */
    public final DownloadRecordDatabase_Impl database;

    /**
     * Binds a DownloadTaskEntity into its insert statement; upsert delegates the row write to it.
     */
    public final DownloadTaskInsertionAdapter insertionAdapter;

    /**
     * Pooled statement for deleting one task; delete binds the key as its only argument.
     */
    public final DeleteTaskStatement deleteStatement;

    /**
     * Pooled statement for clearing the table; deleteAll binds no arguments.
     */
    public final DeleteRecordStatement deleteAllStatement;

    public DownloadTaskDaoImpl(DownloadRecordDatabase_Impl database) {
        this.database = database;
        // 第二个参数选择共享语句类中对应的 SQL
        this.insertionAdapter = new DownloadTaskInsertionAdapter(database, 1);
        this.deleteStatement = new DeleteTaskStatement(database, 4);
        this.deleteAllStatement = new DeleteRecordStatement(database, 6);
    }

    @Override
    public void upsert(final DownloadTaskEntity task) {
        // Room throws if this blocking call is made while a suspending transaction is open on the
        // current thread.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
            // write back, so the table is left unchanged.
            this.insertionAdapter.insert(task);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(String taskKey) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands out a pooled statement that must be released exactly once; the finally
        // block does this after the transaction ends.
        SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        int _argIndex = 1;
        // A null key is bound as SQL NULL rather than failing on bindString.
        if (taskKey == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, taskKey);
        }
        this.database.beginTransaction();
        try {
            // The affected-row count is not used: deleting a key that has no row changes nothing
            // and throws nothing.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The release follows endTransaction, so the statement returns to the pool whether the
            // delete committed or threw.
            this.deleteStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Same acquire, transaction and release order as delete, with no arguments to bind.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // Every row goes in one transaction; an empty table just affects zero rows.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public DownloadTaskEntity get(String key) {
        // LIMIT 1 caps the result at one row even if several rows share a key.
        final String _sql = "SELECT * FROM download_tasks WHERE task_key = ? LIMIT 1";
        // The 1 is the count of bind arguments, matching the single ? in the SQL; the pooled query
        // is released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // With task_key = ? a bound NULL never compares equal in SQL, so get(null) finds no row
        // and returns null.
        if (key == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, key);
        }
        // The check runs after binding, which touches only the pooled query object, and before the
        // database is queried.
        this.database.assertNotSuspendingTransaction();
        // maybeCopy is false, so the returned cursor is read directly. The null cancellation
        // signal means the query cannot be cancelled from here.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are looked up once by name before any row is read.
            // getColumnIndexOrThrow throws if the result lacks one of these 16 columns, so a
            // mismatched schema fails here instead of mapping wrong values.
            final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "task_key");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfDownloadDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "download_directory");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
            final int _cursorIndexOfDspCode = CursorUtil.getColumnIndexOrThrow(_cursor, "dsp_code");
            final int _cursorIndexOfSizeText = CursorUtil.getColumnIndexOrThrow(_cursor, "size_text");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfFromSource = CursorUtil.getColumnIndexOrThrow(_cursor, "from_source");
            final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
            final DownloadTaskEntity _result;
            // An empty result makes moveToFirst return false, and get returns null. For example,
            // get("abc") with no such row yields null rather than an empty entity.
            if (_cursor.moveToFirst()) {
                final String _tmpTaskKey;
                // Text columns are checked with isNull first, so a SQL NULL becomes a Java null on
                // the entity.
                if (_cursor.isNull(_cursorIndexOfTaskKey)) {
                    _tmpTaskKey = null;
                } else {
                    _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
                }
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                final String _tmpDownloadDirectory;
                if (_cursor.isNull(_cursorIndexOfDownloadDirectory)) {
                    _tmpDownloadDirectory = null;
                } else {
                    _tmpDownloadDirectory = _cursor.getString(_cursorIndexOfDownloadDirectory);
                }
                final String _tmpFileName;
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                    _tmpFileName = null;
                } else {
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                }
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                final String _tmpAppName;
                if (_cursor.isNull(_cursorIndexOfAppName)) {
                    _tmpAppName = null;
                } else {
                    _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
                }
                final String _tmpIconUrl;
                if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                    _tmpIconUrl = null;
                } else {
                    _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                }
                final int _tmpVersionCode;
                // Numeric columns are read without an isNull check because they map onto primitive
                // int and long constructor parameters, which cannot hold null.
                _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
                final String _tmpDspCode;
                if (_cursor.isNull(_cursorIndexOfDspCode)) {
                    _tmpDspCode = null;
                } else {
                    _tmpDspCode = _cursor.getString(_cursorIndexOfDspCode);
                }
                final String _tmpSizeText;
                if (_cursor.isNull(_cursorIndexOfSizeText)) {
                    _tmpSizeText = null;
                } else {
                    _tmpSizeText = _cursor.getString(_cursorIndexOfSizeText);
                }
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                final int _tmpProgress;
                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                final String _tmpFromSource;
                if (_cursor.isNull(_cursorIndexOfFromSource)) {
                    _tmpFromSource = null;
                } else {
                    _tmpFromSource = _cursor.getString(_cursorIndexOfFromSource);
                }
                final String _tmpTagId;
                if (_cursor.isNull(_cursorIndexOfTagId)) {
                    _tmpTagId = null;
                } else {
                    _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
                }
                // The arguments follow the column order above and must stay in step with
                // DownloadTaskEntity's constructor; swapping two String columns would compile and
                // silently misplace data.
                _result = new DownloadTaskEntity(_tmpTaskKey, _tmpUrl, _tmpDownloadDirectory, _tmpFileName, _tmpPackageName, _tmpAppName, _tmpIconUrl, _tmpVersionCode, _tmpDspCode, _tmpSizeText, _tmpStatus, _tmpProgress, _tmpCreatedAt, _tmpUpdatedAt, _tmpFromSource, _tmpTagId);
            } else {
                _result = null;
            }
            // Returning inside try still runs finally, so the cursor closes and the query is
            // released on every path, including a mapping exception.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DownloadTaskEntity> getAll() {
        // Rows come newest first by created_at. Rows with equal created_at have no defined
        // relative order.
        final String _sql = "SELECT * FROM download_tasks ORDER BY created_at DESC";
        // 0 bind arguments, since this SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfTaskKey = CursorUtil.getColumnIndexOrThrow(_cursor, "task_key");
            final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            final int _cursorIndexOfDownloadDirectory = CursorUtil.getColumnIndexOrThrow(_cursor, "download_directory");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
            final int _cursorIndexOfVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "version_code");
            final int _cursorIndexOfDspCode = CursorUtil.getColumnIndexOrThrow(_cursor, "dsp_code");
            final int _cursorIndexOfSizeText = CursorUtil.getColumnIndexOrThrow(_cursor, "size_text");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
            final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
            final int _cursorIndexOfFromSource = CursorUtil.getColumnIndexOrThrow(_cursor, "from_source");
            final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
            // The list is presized to the cursor's row count. An empty table yields an empty list,
            // never null.
            final List<DownloadTaskEntity> _result = new ArrayList<DownloadTaskEntity>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits each row exactly once
            // and stops after the last.
            while (_cursor.moveToNext()) {
                final DownloadTaskEntity _item;
                final String _tmpTaskKey;
                // Each row is mapped exactly as in get: text columns through isNull checks,
                // numeric columns read directly.
                if (_cursor.isNull(_cursorIndexOfTaskKey)) {
                    _tmpTaskKey = null;
                } else {
                    _tmpTaskKey = _cursor.getString(_cursorIndexOfTaskKey);
                }
                final String _tmpUrl;
                if (_cursor.isNull(_cursorIndexOfUrl)) {
                    _tmpUrl = null;
                } else {
                    _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                }
                final String _tmpDownloadDirectory;
                if (_cursor.isNull(_cursorIndexOfDownloadDirectory)) {
                    _tmpDownloadDirectory = null;
                } else {
                    _tmpDownloadDirectory = _cursor.getString(_cursorIndexOfDownloadDirectory);
                }
                final String _tmpFileName;
                if (_cursor.isNull(_cursorIndexOfFileName)) {
                    _tmpFileName = null;
                } else {
                    _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
                }
                final String _tmpPackageName;
                if (_cursor.isNull(_cursorIndexOfPackageName)) {
                    _tmpPackageName = null;
                } else {
                    _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                }
                final String _tmpAppName;
                if (_cursor.isNull(_cursorIndexOfAppName)) {
                    _tmpAppName = null;
                } else {
                    _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
                }
                final String _tmpIconUrl;
                if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                    _tmpIconUrl = null;
                } else {
                    _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                }
                final int _tmpVersionCode;
                _tmpVersionCode = _cursor.getInt(_cursorIndexOfVersionCode);
                final String _tmpDspCode;
                if (_cursor.isNull(_cursorIndexOfDspCode)) {
                    _tmpDspCode = null;
                } else {
                    _tmpDspCode = _cursor.getString(_cursorIndexOfDspCode);
                }
                final String _tmpSizeText;
                if (_cursor.isNull(_cursorIndexOfSizeText)) {
                    _tmpSizeText = null;
                } else {
                    _tmpSizeText = _cursor.getString(_cursorIndexOfSizeText);
                }
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                final int _tmpProgress;
                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
                final long _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                final long _tmpUpdatedAt;
                _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                final String _tmpFromSource;
                if (_cursor.isNull(_cursorIndexOfFromSource)) {
                    _tmpFromSource = null;
                } else {
                    _tmpFromSource = _cursor.getString(_cursorIndexOfFromSource);
                }
                final String _tmpTagId;
                if (_cursor.isNull(_cursorIndexOfTagId)) {
                    _tmpTagId = null;
                } else {
                    _tmpTagId = _cursor.getString(_cursorIndexOfTagId);
                }
                _item = new DownloadTaskEntity(_tmpTaskKey, _tmpUrl, _tmpDownloadDirectory, _tmpFileName, _tmpPackageName, _tmpAppName, _tmpIconUrl, _tmpVersionCode, _tmpDspCode, _tmpSizeText, _tmpStatus, _tmpProgress, _tmpCreatedAt, _tmpUpdatedAt, _tmpFromSource, _tmpTagId);
                // Items are appended in cursor order, keeping the created_at DESC order from the
                // query.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor before releasing the query frees the result before the pooled
            // query object can be reused.
            _cursor.close();
            _statement.release();
        }
    }
}
