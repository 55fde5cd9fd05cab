/*
 * Implements DownloadTaskDao over the download_tasks table using Room's blocking APIs. Writes go
 * through an insertion adapter or shared compiled statements, and each runs in its own transaction
 * that commits only if execution returns normally. Reads build a RoomSQLiteQuery, open a cursor,
 * resolve columns by name and map rows to DownloadTaskEntity. Each method runs synchronously on
 * the calling thread and returns once the database work is done.
 */
package download.room;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.db.WorkDeleteStatement;
import app.data.db.WorkTagTaskInsertAdapter;
import app.data.db.WorkUpdateStatement;


import com.beldetix.zhuanqubao.core.download.db.DownloadRecordDatabase_Impl;
import com.beldetix.zhuanqubao.core.download.db.DownloadTaskDao;
import com.beldetix.zhuanqubao.core.download.db.DownloadTaskEntity;

import java.util.ArrayList;
import java.util.List;

public final class RoomDownloadTaskDao implements DownloadTaskDao {
    /**
     * Owning database; each method calls its assertNotSuspendingTransaction check and uses it for
     * transactions or queries.
     */
    public final DownloadRecordDatabase_Impl __db;
    public final WorkTagTaskInsertAdapter __insertionAdapterOfDownloadTaskEntity;
    /**
     * Shared statements are handed out by acquire; each use must call release so later calls can
     * get the statement back.
     */
    public final WorkUpdateStatement _deleteStatement;
    public final WorkDeleteStatement _deleteAllStatement;

    public RoomDownloadTaskDao(DownloadRecordDatabase_Impl database) {
        this.__db = database;
        this.__insertionAdapterOfDownloadTaskEntity = new WorkTagTaskInsertAdapter(database, 1);
        // Kind 3 of WorkUpdateStatement deletes one task by key; kind 3 of WorkDeleteStatement
        // clears the table.
        this._deleteStatement = new WorkUpdateStatement(database, 3);
        this._deleteAllStatement = new WorkDeleteStatement(database, 3);
    }

    @Override
    public final void upsert(DownloadTaskEntity task) {
        RoomDatabase db = this.__db;
        // Room's check that this blocking call is not made from a thread tied to a suspending
        // transaction; it throws if it is.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally
            // rolls the write back.
            this.__insertionAdapterOfDownloadTaskEntity.insert(task);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public final void delete(String taskKey) {
        RoomDatabase db = this.__db;
        db.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = this._deleteStatement;
        SupportSQLiteStatement acquire = statement.acquire();
        // A null key is bound as SQL NULL instead of failing; the acquired statement may be
        // reused, so its parameter is bound on every call.
        if (taskKey == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, taskKey);
        }
        // The statement is bound before the transaction starts and released in finally after it
        // ends, so it goes back to the shared slot even when the delete throws.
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
    public final void deleteAll() {
        RoomDatabase db = this.__db;
        db.assertNotSuspendingTransaction();
        SharedSQLiteStatement statement = this._deleteAllStatement;
        // Nothing to bind; otherwise the flow matches delete: acquire, run inside a transaction,
        // then end it and release in finally.
        SupportSQLiteStatement acquire = statement.acquire();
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
    public final DownloadTaskEntity get(String taskKey) {
        // One bind slot; LIMIT 1 stops after the first matching row.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire(
            "SELECT * FROM download_tasks WHERE task_key = ? LIMIT 1", 1);
        if (taskKey == null) {
            // For a null key, task_key = NULL is never true in SQL, so get(null) finds no row and
            // returns null.
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, taskKey);
        }
        RoomDatabase db = this.__db;
        db.assertNotSuspendingTransaction();
        DownloadTaskEntity downloadTaskEntity = null;
        // Reads need no explicit transaction, but the cursor must be closed and the query
        // released, which the finally block does on every path.
        Cursor query = DBUtil.query(db, acquire, false, null);
        try {
            // Indexes are resolved by name once before reading; getColumnIndexOrThrow throws if a
            // column is absent, so a schema mismatch fails instead of reading the wrong field.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "task_key");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "url");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "download_directory");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "file_name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "package_name");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "app_name");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "icon_url");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "version_code");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "dsp_code");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "size_text");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "progress");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "created_at");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "updated_at");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "from_source");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "tag_id");
            // moveToFirst is false for an empty result, which leaves downloadTaskEntity null.
            if (query.moveToFirst()) {
                // Arguments follow DownloadTaskEntity's constructor order. Text columns go through
                // isNull so SQL NULL becomes Java null, while version_code, progress, created_at
                // and updated_at are read as primitives.
                downloadTaskEntity = new DownloadTaskEntity(
                    query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow),
                    query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2),
                    query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3),
                    query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4),
                    query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5),
                    query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6),
                    query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7),
                    query.getInt(columnIndexOrThrow8),
                    query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9),
                    query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10),
                    query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11),
                    query.getInt(columnIndexOrThrow12),
                    query.getLong(columnIndexOrThrow13),
                    query.getLong(columnIndexOrThrow14),
                    query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15),
                    query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16));
            }
            // Returned from inside try; the finally block still closes the cursor and releases the
            // query after the value is computed.
            return downloadTaskEntity;
        } finally {
            // The cursor is closed before the query goes back to Room's pool; release makes the
            // RoomSQLiteQuery reusable by a later acquire.
            query.close();
            acquire.release();
        }
    }

    @Override
    public final List<DownloadTaskEntity> getAll() {
        // No bind arguments; ORDER BY created_at DESC returns the newest first, so rows created at
        // 100, 300 and 200 come back as 300, 200, 100.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM download_tasks ORDER BY created_at DESC", 0);
        RoomDatabase db = this.__db;
        db.assertNotSuspendingTransaction();
        // Same blocking read as get, with the same close and release in finally.
        Cursor query = DBUtil.query(db, acquire, false, null);
        try {
            // Same name-based resolution as get, so a column renamed in the table has to change in
            // both methods.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "task_key");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "url");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "download_directory");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "file_name");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "package_name");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "app_name");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "icon_url");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "version_code");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "dsp_code");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "size_text");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "progress");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "created_at");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(query, "updated_at");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(query, "from_source");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(query, "tag_id");
            // Capacity is taken from the row count; an empty table yields an empty list, never
            // null.
            ArrayList<DownloadTaskEntity> arrayList = new ArrayList<>(query.getCount());
            // The cursor starts before the first row, so moveToNext visits every row once in query
            // order.
            while (query.moveToNext()) {
                // This row mapping duplicates get's; keep both in step with DownloadTaskEntity's
                // constructor when a column is added or reordered.
                arrayList.add(new DownloadTaskEntity(
                    query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow),
                    query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2),
                    query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3),
                    query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4),
                    query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5),
                    query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6),
                    query.isNull(columnIndexOrThrow7) ? null : query.getString(columnIndexOrThrow7),
                    query.getInt(columnIndexOrThrow8),
                    query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9),
                    query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10),
                    query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11),
                    query.getInt(columnIndexOrThrow12),
                    query.getLong(columnIndexOrThrow13),
                    query.getLong(columnIndexOrThrow14),
                    query.isNull(columnIndexOrThrow15) ? null : query.getString(columnIndexOrThrow15),
                    query.isNull(columnIndexOrThrow16) ? null : query.getString(columnIndexOrThrow16)));
            }
            // Returned before finally runs, so the list is complete and the cursor is closed right
            // after.
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
