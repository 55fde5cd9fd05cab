/*
 * Builds the Room database that holds download_records and download_tasks at schema version 5.
 * createOpenHelper wraps a RoomOpenHelper delegate that creates, drops, validates and opens both
 * tables. On open, it records the connection and starts an invalidation tracker over both table
 * names, so observers of either table are told of writes to it. Each of the two DAOs is created
 * lazily from this instance on first request and shared afterwards. clearAllTables empties both
 * tables in one transaction, then checkpoints the WAL and vacuums.
 */
package com.beldetix.zhuanqubao.core.download.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import download.room.DownloadRecordDaoImpl
import download.room.RoomDownloadTaskDao
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class DownloadRecordDatabase_Impl : DownloadRecordDatabase() {
  /**
   * Created on the first downloadRecordDao call; later calls return the same
   * DownloadRecordDaoImpl.
   */
  private val _downloadRecordDao: Lazy<DownloadRecordDao> = lazy {
    DownloadRecordDaoImpl(this)
  }

  /**
   * Created on the first downloadTaskDao call and shared from then on, in the same way as the
   * record DAO.
   */
  private val _downloadTaskDao: Lazy<DownloadTaskDao> = lazy {
    RoomDownloadTaskDao(this)
  }

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // RoomOpenHelper compares version 5 with the version stored in the file: a new file goes
    // through createAllTables, and a different stored version goes through migration.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(5) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // A record is identified by the triple package_name, version_code, dsp_code, so one
        // package at one version can appear once per dsp_code. from_source and tag_id default to
        // '' so inserts that omit them still meet NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `download_records` (`package_name` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `dsp_code` TEXT NOT NULL, `apk_path` TEXT NOT NULL, `completed_at` INTEGER NOT NULL, `from_source` TEXT NOT NULL DEFAULT '', `tag_id` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`package_name`, `version_code`, `dsp_code`))")
        // Tasks are keyed by task_key only; package_name, version_code and dsp_code are plain
        // columns here, so several tasks may name the same package version. The schema puts no
        // range on progress and no set of values on status.
        db.execSQL("CREATE TABLE IF NOT EXISTS `download_tasks` (`task_key` TEXT NOT NULL, `url` TEXT NOT NULL, `download_directory` TEXT NOT NULL, `file_name` TEXT NOT NULL, `package_name` TEXT NOT NULL, `app_name` TEXT NOT NULL, `icon_url` TEXT NOT NULL, `version_code` INTEGER NOT NULL, `dsp_code` TEXT NOT NULL, `size_text` TEXT NOT NULL, `status` TEXT NOT NULL, `progress` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `from_source` TEXT NOT NULL DEFAULT '', `tag_id` TEXT NOT NULL DEFAULT '', PRIMARY KEY(`task_key`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Fixed row 42 stores the same identity hash given to RoomOpenHelper below; if a later
        // open finds a different stored hash, opening fails instead of using a mismatched schema.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '22786b1bb7c790c74d713dba7e20f3e7')")
      }

      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        // Both tables are dropped before any callback hears of the destructive migration.
        db.execSQL("DROP TABLE IF EXISTS `download_records`")
        db.execSQL("DROP TABLE IF EXISTS `download_tasks`")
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
        // The connection is stored and the tracker started before user callbacks run their onOpen.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks = mCallbacks
        if (_callbacks != null) {
          for (_i in _callbacks.indices) {
            _callbacks[_i].onOpen(db)
          }
        }
      }

      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Removes full-text sync triggers before migrations run; this schema registers no shadow
        // tables for the tracker.
        dropFtsSyncTriggers(db)
      }

      // RoomOpenHelper calls this after migrations have run and the schema has been validated;
      // this delegate adds no work at that point.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // Primary-key positions 1, 2 and 3 follow the order in PRIMARY KEY(package_name,
        // version_code, dsp_code); a live table whose key lists these columns in another order
        // fails the check.
        val _columnsDownloadRecords: MutableMap<String, TableInfo.Column> = HashMap(7)
        _columnsDownloadRecords.put("package_name", TableInfo.Column("package_name", "TEXT", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadRecords.put("version_code", TableInfo.Column("version_code", "INTEGER",
            true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadRecords.put("dsp_code", TableInfo.Column("dsp_code", "TEXT", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadRecords.put("apk_path", TableInfo.Column("apk_path", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadRecords.put("completed_at", TableInfo.Column("completed_at", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The default is recorded as the SQL text '' to match what TableInfo.read reports for
        // DEFAULT ''; a table where this column was added without that DEFAULT fails validation.
        _columnsDownloadRecords.put("from_source", TableInfo.Column("from_source", "TEXT", true, 0,
            "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadRecords.put("tag_id", TableInfo.Column("tag_id", "TEXT", true, 0, "''",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDownloadRecords: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesDownloadRecords: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoDownloadRecords: TableInfo = TableInfo("download_records", _columnsDownloadRecords,
            _foreignKeysDownloadRecords, _indicesDownloadRecords)
        val _existingDownloadRecords: TableInfo = TableInfo.read(db, "download_records")
        // Validation returns at the first table that differs, so a mismatch in download_records
        // keeps any problem in download_tasks out of the message.
        if (!_infoDownloadRecords.equals(_existingDownloadRecords)) {
          return RoomOpenHelper.ValidationResult(false, "download_records(com.beldetix.zhuanqubao.core.download.db.DownloadRecordEntity).\n"
                  + " Expected:\n" + _infoDownloadRecords + "\n"
                  + " Found:\n" + _existingDownloadRecords)
        }
        // All 16 task columns are NOT NULL; only task_key has a primary-key position (1), and the
        // rest have 0.
        val _columnsDownloadTasks: MutableMap<String, TableInfo.Column> = HashMap(16)
        _columnsDownloadTasks.put("task_key", TableInfo.Column("task_key", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("url", TableInfo.Column("url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("download_directory", TableInfo.Column("download_directory",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("file_name", TableInfo.Column("file_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("package_name", TableInfo.Column("package_name", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("app_name", TableInfo.Column("app_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("icon_url", TableInfo.Column("icon_url", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("version_code", TableInfo.Column("version_code", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("dsp_code", TableInfo.Column("dsp_code", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("size_text", TableInfo.Column("size_text", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("progress", TableInfo.Column("progress", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("from_source", TableInfo.Column("from_source", "TEXT", true, 0,
            "''", TableInfo.CREATED_FROM_ENTITY))
        _columnsDownloadTasks.put("tag_id", TableInfo.Column("tag_id", "TEXT", true, 0, "''",
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDownloadTasks: MutableSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesDownloadTasks: MutableSet<TableInfo.Index> = HashSet(0)
        val _infoDownloadTasks: TableInfo = TableInfo("download_tasks", _columnsDownloadTasks,
            _foreignKeysDownloadTasks, _indicesDownloadTasks)
        val _existingDownloadTasks: TableInfo = TableInfo.read(db, "download_tasks")
        // Reached only after download_records has matched; the message names the entity and prints
        // the expected and found shapes.
        if (!_infoDownloadTasks.equals(_existingDownloadTasks)) {
          return RoomOpenHelper.ValidationResult(false, "download_tasks(com.beldetix.zhuanqubao.core.download.db.DownloadTaskEntity).\n"
                  + " Expected:\n" + _infoDownloadTasks + "\n"
                  + " Found:\n" + _existingDownloadTasks)
        }
        // Both tables matched, so RoomOpenHelper continues opening.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "22786b1bb7c790c74d713dba7e20f3e7", "504a906e41cde74a9cad11bb65440b85")
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(config.context,
        config.name, _openCallback, false, false)
    return config.sqliteOpenHelperFactory.create(_sqliteConfig)
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = HashMap(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap(0)
    // Listing both names lets an observer of either table be notified when a write touches it; a
    // table left off this list would never trigger a refresh.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "download_records",
        "download_tasks")
  }

  public override fun clearAllTables() {
    // Rejected on the main thread because two deletes, a checkpoint and VACUUM can block.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Both deletes share one transaction, so a failure in the second leaves the first undone as
      // well.
      _db.execSQL("DELETE FROM `download_records`")
      _db.execSQL("DELETE FROM `download_tasks`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // The checkpoint runs after endTransaction, and VACUUM runs only when no outer transaction
      // remains, because SQLite will not vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap()
    // Both DAOs are registered with empty lists, so neither needs a type converter.
    _typeConvertersMap.put(DownloadRecordDao::class.java, Collections.emptyList())
    _typeConvertersMap.put(DownloadTaskDao::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    // Returns an empty list whatever specs are passed in, so no automatic migrations are declared
    // for any step up to version 5.
    val _autoMigrations: List<Migration> = Arrays.asList()
    return _autoMigrations
  }

  public override fun downloadRecordDao(): DownloadRecordDao = _downloadRecordDao.value

  public override fun downloadTaskDao(): DownloadTaskDao = _downloadTaskDao.value
}
