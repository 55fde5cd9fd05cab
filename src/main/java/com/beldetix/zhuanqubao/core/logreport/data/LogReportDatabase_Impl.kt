/*
 * Sets up and checks the SQLite store behind LogReportDatabase, which holds one table, log_events,
 * with indices on state, next_retry_at and priority. createOpenHelper wraps a schema-version-1
 * RoomOpenHelper delegate in the configured SupportSQLiteOpenHelper. That delegate creates the
 * tables in a fresh file, drops them on destructive migration and checks the on-disk schema
 * against the expected columns and indices. On open it stores the database and starts invalidation
 * tracking before user callbacks run. createInvalidationTracker watches only log_events, and
 * logEventDao hands out one DAO bound to this instance.
 */
package com.beldetix.zhuanqubao.core.logreport.data

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import logging.store.LogEventDaoImpl

@Suppress("DEPRECATION")
class LogReportDatabase_Impl : LogReportDatabase() {
  /**
   * Built on the first logEventDao call and reused afterwards; Kotlin's default lazy is
   * synchronized, so concurrent first calls still get the same instance.
   */
  private val _logEventDao: Lazy<LogEventDao> = lazy {
    LogEventDaoImpl(this)
  }


  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // The first hash string must equal the value written into room_master_table in
    // createAllTables, because RoomOpenHelper compares the stored hash with it when an existing
    // file is opened.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, object :
        RoomOpenHelper.Delegate(1) {
      override fun createAllTables(db: SupportSQLiteDatabase) {
        // Nullability here must match onValidateSchema: user_id, device_id and session_id may be
        // null, every other column is NOT NULL, and id is the TEXT primary key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `log_events` (`id` TEXT NOT NULL, `event_name` TEXT NOT NULL, `payload_json` TEXT NOT NULL, `user_id` TEXT, `device_id` TEXT, `session_id` TEXT, `timestamp` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, `next_retry_at` INTEGER NOT NULL, `state` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_log_events_state` ON `log_events` (`state`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_log_events_next_retry_at` ON `log_events` (`next_retry_at`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_log_events_priority` ON `log_events` (`priority`)")
        // The single row holds the identity hash so later opens can tell whether the file's schema
        // still matches; INSERT OR REPLACE keeps it at one row even if run again.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e517d8fde9276586606e1308cf3763ae')")
      }

      override fun dropAllTables(db: SupportSQLiteDatabase) {
        // Only log_events is dropped, and callbacks are told afterwards, so they see the emptied
        // schema.
        db.execSQL("DROP TABLE IF EXISTS `log_events`")
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      override fun onOpen(db: SupportSQLiteDatabase) {
        // The database handle and the invalidation tracker are set up before user onOpen
        // callbacks, so a callback that queries or observes tables already has both.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback: RoomDatabase.Callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Runs before any migration step touches the schema.
        dropFtsSyncTriggers(db)
      }

      override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // Each Column gives name, type affinity, notNull, primary-key position and default. For
        // example, id is ("TEXT", true, 1): not null and first key column, while user_id is
        // ("TEXT", false, 0): nullable and not part of the key.
        val _columnsLogEvents: HashMap<String, TableInfo.Column> = HashMap(12)
        _columnsLogEvents.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogEvents.put("event_name", TableInfo.Column("event_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLogEvents.put("payload_json", TableInfo.Column("payload_json", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogEvents.put("user_id", TableInfo.Column("user_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLogEvents.put("device_id", TableInfo.Column("device_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLogEvents.put("session_id", TableInfo.Column("session_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLogEvents.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLogEvents.put("priority", TableInfo.Column("priority", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLogEvents.put("retry_count", TableInfo.Column("retry_count", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogEvents.put("next_retry_at", TableInfo.Column("next_retry_at", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogEvents.put("state", TableInfo.Column("state", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLogEvents.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLogEvents: HashSet<TableInfo.ForeignKey> = HashSet(0)
        val _indicesLogEvents: HashSet<TableInfo.Index> = HashSet(3)
        _indicesLogEvents.add(TableInfo.Index("index_log_events_state", false,
            listOf("state"), listOf("ASC")))
        _indicesLogEvents.add(TableInfo.Index("index_log_events_next_retry_at", false,
            listOf("next_retry_at"), listOf("ASC")))
        _indicesLogEvents.add(TableInfo.Index("index_log_events_priority", false, listOf("priority"),
            listOf("ASC")))
        val _infoLogEvents: TableInfo = TableInfo("log_events", _columnsLogEvents,
            _foreignKeysLogEvents, _indicesLogEvents)
        val _existingLogEvents: TableInfo = TableInfo.read(db, "log_events")
        // TableInfo equality covers columns, foreign keys and indices, so a missing index or a
        // changed nullable flag alone fails validation; the message prints both the expected and
        // the found table.
        if (!_infoLogEvents.equals(_existingLogEvents)) {
          return RoomOpenHelper.ValidationResult(false, """
              |log_events(com.beldetix.zhuanqubao.core.logreport.data.LogEventEntity).
              | Expected:
              |""".trimMargin() + _infoLogEvents + """
              |
              | Found:
              |""".trimMargin() + _existingLogEvents)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "e517d8fde9276586606e1308cf3763ae", "984929f8673b13f174697285bb6d8e8b")
    // The file name comes from config, and the factory in config decides which
    // SupportSQLiteOpenHelper actually opens it.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration =
        SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    // Only log_events is observed; the shadow-table and view maps are empty because the schema has
    // no FTS tables or views.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "log_events")
  }

  public override fun clearAllTables() {
    // Rejects calls from the main thread, since the delete and the VACUUM below block on disk I/O.
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `log_events`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main file.
      // VACUUM runs only when no outer transaction is still open, because SQLite cannot VACUUM
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
    // LogEventDao is registered with an empty list, meaning it needs no type converters.
    _typeConvertersMap.put(LogEventDao::class.java, emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    // No auto-migration specs or auto-migrations exist, so both this and getAutoMigrations return
    // empty collections.
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Reading value triggers the lazy construction on first use and returns the cached DAO after
   * that.
   */
  public override fun logEventDao(): LogEventDao = _logEventDao.value
}
