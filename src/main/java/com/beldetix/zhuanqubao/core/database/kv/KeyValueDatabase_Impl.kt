/*
 * Builds the Room database behind the kv_store table at schema version 1. createOpenHelper hands
 * the platform SQLite helper a RoomOpenHelper whose delegate creates, drops, validates and opens
 * the schema. On open, the delegate stores the connection in mDatabase and starts the invalidation
 * tracker, which watches kv_store so observers learn of writes to it. The DAO is built once, from
 * this same instance, on the first keyValueDao call. clearAllTables empties the table inside a
 * transaction and then compacts the file.
 */
package com.beldetix.zhuanqubao.core.database.kv

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.kvstore.RoomKeyValueDao
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class KeyValueDatabase_Impl : KeyValueDatabase() {
  /**
   * Created on first access and then reused, so every keyValueDao call returns the same
   * RoomKeyValueDao bound to this database.
   */
  private val _keyValueDao: Lazy<KeyValueDao> = lazy {
    RoomKeyValueDao(this)
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // RoomOpenHelper compares the version given to the delegate, 1, with the version stored in the
    // file to decide whether to create, migrate or just open.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(1) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Rows are keyed by id alone; namespace and key_name have no unique constraint or index
        // here, so two rows may share both.
        db.execSQL("CREATE TABLE IF NOT EXISTS `kv_store` (`id` TEXT NOT NULL, `namespace` TEXT NOT NULL, `key_name` TEXT NOT NULL, `value` TEXT NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Fixed row 42 stores the same identity hash that is passed to RoomOpenHelper below; if a
        // later open finds a different stored hash, opening fails.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '89ad41df3615eb4e857cd3911ffed1dd')")
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `kv_store`")
        // Registered callbacks hear of the drop only after it has happened; a null list means none
        // were registered.
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks.indices) {
            _callbacks[_i].onDestructiveMigration(db)
          }
        }
      }

      public override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks.indices) {
            _callbacks[_i].onCreate(db)
          }
        }
      }

      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        // mDatabase is set and the tracker started before the user callbacks' onOpen runs.
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks.indices) {
            _callbacks[_i].onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // The expected shape mirrors the CREATE statement: id has primary-key position 1, the
        // other four columns have 0, and every column is NOT NULL with no default.
        val _columnsKvStore: MutableMap<String, TableInfo.Column> = HashMap(5)
        _columnsKvStore.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKvStore.put("namespace", TableInfo.Column("namespace", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKvStore.put("key_name", TableInfo.Column("key_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKvStore.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsKvStore.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysKvStore: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesKvStore: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoKvStore: TableInfo = TableInfo("kv_store", _columnsKvStore, _foreignKeysKvStore,
            _indicesKvStore)
        val _existingKvStore: TableInfo = TableInfo.read(db, "kv_store")
        // Any difference in columns, types, nullability, keys or indices fails validation, and the
        // message prints both shapes side by side.
        if (!_infoKvStore.equals(_existingKvStore)) {
          return RoomOpenHelper.ValidationResult(false, "kv_store(com.beldetix.zhuanqubao.core.database.kv.KeyValueEntity).\n"
                  + " Expected:\n" + _infoKvStore + "\n"
                  + " Found:\n" + _existingKvStore)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "89ad41df3615eb4e857cd3911ffed1dd", "381fa74176fe7f550caa067710733783")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(config.context,
        config.name, _openCallback, false, false)
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "kv_store")
  }

  public override fun clearAllTables() {
    // Rejected on the main thread because the delete, checkpoint and VACUUM can block.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `kv_store`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // The full WAL checkpoint runs after the transaction ends, and VACUUM runs only when no
      // outer transaction is still open, because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    // The DAO is listed with an empty list, so it needs no type converters.
    _typeConvertersMap.put(KeyValueDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: List<Migration> = Arrays.asList()
    return _autoMigrations
  }

  public override fun keyValueDao(): KeyValueDao = _keyValueDao.value
}
