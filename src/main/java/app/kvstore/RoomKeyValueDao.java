/*
 * Runs the kv_store table's SQL through Room: lookups acquire a pooled RoomSQLiteQuery, bind
 * arguments and map cursor rows, while changes go through helper objects built once in the
 * constructor and run inside a transaction. Each method asserts it is not in a suspending
 * transaction before touching the database, and each acquired query, cursor and statement is
 * released in a finally block so an exception does not leak it. A null argument is bound as SQL
 * NULL, which equality never matches, so such a call finds or changes no rows.
 */
package app.kvstore;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.db.DeleteNamespaceStatement;
import app.data.db.MixedWorkStatement;
import app.data.db.SystemIdKvInsertAdapter;

import com.beldetix.zhuanqubao.core.database.kv.KeyValueDao;
import com.beldetix.zhuanqubao.core.database.kv.KeyValueDatabase_Impl;
import com.beldetix.zhuanqubao.core.database.kv.KeyValueEntity;

import java.util.ArrayList;
import java.util.List;

public final class RoomKeyValueDao implements KeyValueDao {
    public final KeyValueDatabase_Impl database;
    public final SystemIdKvInsertAdapter insertAdapter;
    public final MixedWorkStatement deleteStatement;
    public final DeleteNamespaceStatement clearNamespaceStatement;

    /**
     * Builds once the helpers that upsert, delete and clearNamespace use, all bound to the same
     * database.
     */
    public RoomKeyValueDao(KeyValueDatabase_Impl database) {
        this.database = database;
        insertAdapter = new SystemIdKvInsertAdapter(database, 1);
        deleteStatement = new MixedWorkStatement(database, 4);
        clearNamespaceStatement = new DeleteNamespaceStatement(database, 4);
    }

    @Override
    public final String getValue(String namespace, String key) {
        // LIMIT 1 stops at the first matching row, so duplicate namespace and key pairs still
        // return a single value.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT value FROM kv_store WHERE namespace = ? AND key_name = ? LIMIT 1", 2);
        // Parameters are numbered from 1, in the order the ? marks appear in the SQL.
        if (namespace == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, namespace);
        }
        if (key == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, key);
        }
        this.database.assertNotSuspendingTransaction();
        // false leaves the cursor uncopied, and null passes no cancellation signal.
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            final String result;
            // No row and a stored NULL both yield null, so callers cannot tell a missing key from
            // a NULL value.
            if (cursor.moveToFirst()) {
                if (cursor.isNull(0)) {
                    result = null;
                } else {
                    result = cursor.getString(0);
                }
            } else {
                result = null;
            }
            return result;
        } finally {
            // The cursor is closed before the query goes back to Room's pool, whether the read
            // succeeded or threw.
            cursor.close();
            query.release();
        }
    }

    @Override
    public final void upsert(KeyValueEntity entity) {
        this.database.assertNotSuspendingTransaction();
        // Commits only if insert returns; if it throws, endTransaction rolls back and the
        // exception reaches the caller, such as the queued task in CachedKeyValueStore.putValue
        // that records it.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final void delete(String namespace, String key) {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction starts, and goes back to its
        // helper in the finally block after the transaction ends.
        final SupportSQLiteStatement statement = this.deleteStatement.acquire();
        if (namespace == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, namespace);
        }
        if (key == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, key);
        }
        this.database.beginTransaction();
        try {
            // The affected-row count is discarded, so deleting an absent key passes silently.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(statement);
        }
    }

    @Override
    public final void clearNamespace(String namespace) {
        this.database.assertNotSuspendingTransaction();
        // Same acquire, bind, transaction and release order as delete, with namespace as the only
        // parameter.
        final SupportSQLiteStatement statement = this.clearNamespaceStatement.acquire();
        if (namespace == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, namespace);
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearNamespaceStatement.release(statement);
        }
    }

    @Override
    public final List<String> listKeys(String namespace) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT key_name FROM kv_store WHERE namespace = ?", 1);
        if (namespace == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, namespace);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Presized to the row count; with no ORDER BY, rows come back in whatever order SQLite
            // returns them.
            final List<String> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String item;
                // A NULL key_name becomes a null element rather than being skipped.
                if (cursor.isNull(0)) {
                    item = null;
                } else {
                    item = cursor.getString(0);
                }
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public final List<KeyValueEntity> listEntries(String namespace) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM kv_store WHERE namespace = ?", 1);
        if (namespace == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, namespace);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Columns are looked up by name, so the order SELECT * returns them in does not
            // matter; a missing column throws before any row is read.
            final int idx0 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int idx1 = CursorUtil.getColumnIndexOrThrow(cursor, "namespace");
            final int idx2 = CursorUtil.getColumnIndexOrThrow(cursor, "key_name");
            final int idx3 = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            final int idx4 = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
            final List<KeyValueEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final KeyValueEntity entity;
                final String entryId;
                if (cursor.isNull(idx0)) {
                    entryId = null;
                } else {
                    entryId = cursor.getString(idx0);
                }
                final String entryNamespace;
                if (cursor.isNull(idx1)) {
                    entryNamespace = null;
                } else {
                    entryNamespace = cursor.getString(idx1);
                }
                final String keyName;
                if (cursor.isNull(idx2)) {
                    keyName = null;
                } else {
                    keyName = cursor.getString(idx2);
                }
                final String value;
                if (cursor.isNull(idx3)) {
                    value = null;
                } else {
                    value = cursor.getString(idx3);
                }
                // updated_at is read with getLong and has no NULL branch, unlike the four string
                // columns.
                final long updatedAt = cursor.getLong(idx4);
                // The id is read as a String and passed first, ahead of namespace, key, value and
                // timestamp.
                entity = new KeyValueEntity(entryId, entryNamespace, keyName, value, updatedAt);
                result.add(entity);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
