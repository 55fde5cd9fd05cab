/*
 * Reads and writes rows of the kv_store table through Room's runtime helpers. Each write follows
 * one pattern: check that the caller is not inside a suspending transaction, begin a transaction,
 * run the write, mark it successful, and end it in finally. If the write throws, success is never
 * marked and Room rolls the transaction back. The two delete-style writes borrow a reusable
 * compiled statement from a holder and return it in finally. Each read acquires a pooled
 * RoomSQLiteQuery, binds its arguments, walks a cursor, and releases both in finally.
 */
package app.keyvalue;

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

public final class KeyValueDaoImpl implements KeyValueDao {
  /**
   * Database that owns the connection and the transactions; every method of this class goes
   * through it.
   */
  public final KeyValueDatabase_Impl __db;

  /**
   * Writes whole entities for upsert; it is built once per DAO from the same database.
   */
  public final SystemIdKvInsertAdapter __insertAdapterOfKeyValueEntity;

  /**
   * Holder of the statement used by delete, bound with namespace at index 1 and key at index 2;
   * every acquire must be paired with a release so the statement can be reused.
   */
  public final MixedWorkStatement __preparedStmtOfDelete;

  /**
   * Holder of the statement used by clearNamespace, which binds only the namespace, at index 1.
   */
  public final DeleteNamespaceStatement __preparedStmtOfClearNamespace;

  public KeyValueDaoImpl(final KeyValueDatabase_Impl __db) {
    this.__db = __db;
    this.__insertAdapterOfKeyValueEntity = new SystemIdKvInsertAdapter(__db, 1);
    this.__preparedStmtOfDelete = new MixedWorkStatement(__db, 4);
    this.__preparedStmtOfClearNamespace = new DeleteNamespaceStatement(__db, 4);
  }

  @Override
  public void upsert(final KeyValueEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfKeyValueEntity.insert(entity);
      // Reached only if insert did not throw; without this call, endTransaction rolls the insert
      // back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final String namespace, final String key) {
    __db.assertNotSuspendingTransaction();
    // The statement comes from a shared holder, so both bindings below overwrite whatever the last
    // caller bound.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // A null argument is bound as SQL NULL rather than rejected.
    if (namespace == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, namespace);
    }
    if (key == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, key);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even on failure, so the holder can hand the statement
      // out again.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void clearNamespace(final String namespace) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearNamespace.acquire();
    if (namespace == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, namespace);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearNamespace.release(_stmt);
    }
  }

  @Override
  public String getValue(final String namespace, final String key) {
    // LIMIT 1 stops at the first matching row. The method returns null both when no row matches
    // and when the stored value is NULL, so callers cannot tell the two cases apart.
    final String _sql = "SELECT value FROM kv_store WHERE namespace = ? AND key_name = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binding NULL makes the condition namespace = NULL, which SQL never treats as true, so a null
    // namespace or key gives no row and a null result.
    if (namespace == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, namespace);
    }
    _argIndex = 2;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even when reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<KeyValueEntity> listEntries(final String namespace) {
    final String _sql = "SELECT * FROM kv_store WHERE namespace = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (namespace == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, namespace);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column is looked up by name once, before the loop; a missing column throws instead of
      // reading the wrong index.
      final int _columnIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _columnIndexOfNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "namespace");
      final int _columnIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key_name");
      final int _columnIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _columnIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_at");
      // Sized to the row count; a namespace with no rows gives an empty list, never null.
      final List<KeyValueEntity> _result = new ArrayList<KeyValueEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final KeyValueEntity _item;
        final String _tmpId;
        if (_cursor.isNull(_columnIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_columnIndexOfId);
        }
        final String _tmpNamespace;
        if (_cursor.isNull(_columnIndexOfNamespace)) {
          _tmpNamespace = null;
        } else {
          _tmpNamespace = _cursor.getString(_columnIndexOfNamespace);
        }
        final String _tmpKey;
        if (_cursor.isNull(_columnIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_columnIndexOfKey);
        }
        final String _tmpValue;
        if (_cursor.isNull(_columnIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_columnIndexOfValue);
        }
        final long _tmpUpdatedAt;
        _tmpUpdatedAt = _cursor.getLong(_columnIndexOfUpdatedAt);
        // Arguments follow the column order id, namespace, key_name, value, updated_at.
        _item = new KeyValueEntity(_tmpId,_tmpNamespace,_tmpKey,_tmpValue,_tmpUpdatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> listKeys(final String namespace) {
    // Only key_name is selected, so the loop reads column 0.
    final String _sql = "SELECT key_name FROM kv_store WHERE namespace = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (namespace == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, namespace);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        // A NULL key_name is added as a null element, so the list may contain nulls.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
