/*
 * Room's implementation of NoteBackupDatabaseInfo: the two tables of cloud backup results, one row
 * per note in each.
 */
package com.fenvaro.note2.backup.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fenvaro.note2.backup.database.dao.NoteCloudBackupFailureDao;
import com.fenvaro.note2.backup.database.dao.NoteCloudBackupFailureDao_Impl;
import com.fenvaro.note2.backup.database.dao.NoteCloudBackupRecordDao;
import com.fenvaro.note2.backup.database.dao.NoteCloudBackupRecordDao_Impl;
import com.fenvaro.note2.backup.database.dao.NoteCloudBackupSuccessDao;
import com.fenvaro.note2.backup.database.dao.NoteCloudBackupSuccessDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one lazily built accessor per table and, through the open helper, creates, drops, checks
 * and clears three tables. Two hold success and failure rows keyed by an integer id; the third
 * holds checksum records keyed by a text backup id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NoteBackupDatabaseInfo_Impl extends NoteBackupDatabaseInfo {
  // The three fields are volatile so the unlocked null check in each getter sees an accessor fully
  // built by another thread.
  private volatile NoteCloudBackupSuccessDao _noteCloudBackupSuccessDao;

  private volatile NoteCloudBackupFailureDao _noteCloudBackupFailureDao;

  private volatile NoteCloudBackupRecordDao _noteCloudBackupRecordDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The open helper calls this delegate to create, drop, open, migrate and check the schema. The
    // same identity hash is passed as both the current and the legacy hash, and both are compared
    // with room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The success and failure tables share one shape: integer id as primary key plus noteId
        // and a date column, all NOT NULL. validate() depends on exactly this shape.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `noteCloudBackupSuccessTable` (`id` INTEGER NOT NULL, `noteId` INTEGER NOT NULL, `successDate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `noteCloudBackupFailedTable` (`id` INTEGER NOT NULL, `noteId` INTEGER NOT NULL, `failureDate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Records are keyed by the text backup id. The record_time column is required, and every
        // checksum column may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note_cloud_backup_record` (`note_backup_id` TEXT NOT NULL, `note_json_md5_checksum` TEXT, `editor_json_md5_checksum` TEXT, `category_json_md5_checksum` TEXT, `labels_json_md5_checksum` TEXT, `attachments_json_md5_checksum` TEXT, `doodle_line_entities_json_md5_checksum` TEXT, `doodle_lines_json_md5_checksum` TEXT, `doodle_line_pens_json_md5_checksum` TEXT, `record_time` INTEGER NOT NULL, PRIMARY KEY(`note_backup_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_note_cloud_backup_record_note_backup_id` ON `note_cloud_backup_record` (`note_backup_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the schema identity so a later open can tell whether the stored schema matches
        // this code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '94813763d6234f210eea57637dedfd99')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `noteCloudBackupSuccessTable`");
        _db.execSQL("DROP TABLE IF EXISTS `noteCloudBackupFailedTable`");
        _db.execSQL("DROP TABLE IF EXISTS `note_cloud_backup_record`");
        // Callbacks registered on the database builder are told of a destructive drop; the list
        // may be null when none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database for the base class and starts change tracking on it before any
        // registered callback sees it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Full-text sync triggers are dropped before a migration runs, so they cannot fire against
        // tables being changed.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        RoomOpenHelper.ValidationResult _result = validate(_db, "noteCloudBackupSuccessTable", "successDate",
            "com.fenvaro.note2.backup.model.entities.NoteCloudBackupSuccessEntity");
        if (!_result.isValid) {
          return _result;
        }
        return validate(_db, "noteCloudBackupFailedTable", "failureDate",
            "com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity");
      }
    }, "94813763d6234f210eea57637dedfd99", "94813763d6234f210eea57637dedfd99");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Builds the expected table (id as primary-key column 1, noteId and the given date column as
  // INTEGER NOT NULL, no foreign keys or indices) and compares it with what the database holds.
  // For example, a failure table without failureDate returns invalid, with a message naming the
  // table, entity, expected and found layouts.
  private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase _db, String table,
      String dateColumn, String entity) {
    final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(3);
    _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
    _columns.put("noteId", new TableInfo.Column("noteId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    _columns.put(dateColumn, new TableInfo.Column(dateColumn, "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
    final TableInfo _info = new TableInfo(table, _columns, new HashSet<TableInfo.ForeignKey>(0),
        new HashSet<TableInfo.Index>(0));
    final TableInfo _existing = TableInfo.read(_db, table);
    if (!_info.equals(_existing)) {
      return new RoomOpenHelper.ValidationResult(false, table + "(" + entity + ").\n"
              + " Expected:\n" + _info + "\n"
              + " Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so both maps stay empty; the tracker
    // watches the three named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "noteCloudBackupSuccessTable","noteCloudBackupFailedTable","note_cloud_backup_record");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the deletes and the vacuum block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so the tables are cleared together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `noteCloudBackupSuccessTable`");
      _db.execSQL("DELETE FROM `noteCloudBackupFailedTable`");
      _db.execSQL("DELETE FROM `note_cloud_backup_record`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletions into the main file.
      // VACUUM runs only when no outer transaction is still open, since SQLite rejects it inside
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // One entry per accessor class. The success and failure accessors report empty lists.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NoteCloudBackupSuccessDao.class, NoteCloudBackupSuccessDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NoteCloudBackupFailureDao.class, NoteCloudBackupFailureDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(NoteCloudBackupRecordDao.class, NoteCloudBackupRecordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so both the spec set and the migration list are empty.
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<>();
  }

  @Override
  public NoteCloudBackupSuccessDao getNoteCloudBackupSuccessDao() {
    // The fast path returns without locking once the accessor exists. The second check inside the
    // lock stops two threads from both building one. The two getters below follow the same
    // pattern.
    if (_noteCloudBackupSuccessDao != null) {
      return _noteCloudBackupSuccessDao;
    } else {
      synchronized(this) {
        if(_noteCloudBackupSuccessDao == null) {
          _noteCloudBackupSuccessDao = new NoteCloudBackupSuccessDao_Impl(this);
        }
        return _noteCloudBackupSuccessDao;
      }
    }
  }

  @Override
  public NoteCloudBackupFailureDao getNoteCloudBackupFailureDao() {
    if (_noteCloudBackupFailureDao != null) {
      return _noteCloudBackupFailureDao;
    } else {
      synchronized(this) {
        if(_noteCloudBackupFailureDao == null) {
          _noteCloudBackupFailureDao = new NoteCloudBackupFailureDao_Impl(this);
        }
        return _noteCloudBackupFailureDao;
      }
    }
  }

  @Override
  public NoteCloudBackupRecordDao getNoteCloudBackupRecordDao() {
    if (_noteCloudBackupRecordDao != null) {
      return _noteCloudBackupRecordDao;
    } else {
      synchronized(this) {
        if(_noteCloudBackupRecordDao == null) {
          _noteCloudBackupRecordDao = new NoteCloudBackupRecordDao_Impl(this);
        }
        return _noteCloudBackupRecordDao;
      }
    }
  }
}
