/*
 * Implements the Room database for the doodle data. It builds the SQLite open helper that creates,
 * drops and validates four tables (config, line, copy item and pen), sets up change tracking over
 * those tables, wipes them on request, and hands out lazily created DAO instances. RoomOpenHelper
 * drives the delegate: createAllTables and onCreate run on a fresh file, onValidateSchema runs on
 * an existing one, and onOpen runs once the database is ready, storing it and starting
 * invalidation tracking. The DAO getters use the database instance itself as their lock, and each
 * getter builds its DAO at most once.
 */
package com.fenvaro.note.doodle.database;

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

import com.fenvaro.note.doodle.database.dao.ConfigDao;
import com.fenvaro.note.doodle.database.dao.ConfigDao_Impl;
import com.fenvaro.note.doodle.database.dao.CopyItemDao;
import com.fenvaro.note.doodle.database.dao.CopyItemDao_Impl;
import com.fenvaro.note.doodle.database.dao.LineDao;
import com.fenvaro.note.doodle.database.dao.LineDao_Impl;
import com.fenvaro.note.doodle.database.dao.PenDao;
import com.fenvaro.note.doodle.database.dao.PenDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseInfo_Impl extends DatabaseInfo {
  // Cached DAO instances, null until the matching getter first runs. They are volatile so that a
  // thread which reads a non-null value without taking the lock also sees the fully constructed
  // DAO.
  public volatile ConfigDao _configDao;

  public volatile LineDao _lineDao;

  public volatile PenDao _penDao;

  // Builds the open helper: the RoomOpenHelper callback carries all schema logic, and the factory
  // from the Room configuration turns it into the platform helper for the configured database
  // name.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is created with schema version 1. The two hash strings passed after it let
    // RoomOpenHelper check whether an existing file was created with this exact schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Creates all four tables with NOT NULL columns and an INTEGER primary key each. IF NOT
        // EXISTS makes the statement harmless for any table that is already there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `doodle_config` (`config_id` INTEGER NOT NULL, `version` INTEGER NOT NULL, `is_initialization` INTEGER NOT NULL, PRIMARY KEY(`config_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `doodle_line` (`line_id` INTEGER NOT NULL, `doodle_id` INTEGER NOT NULL, `line_pen_id` INTEGER NOT NULL, `line_type` TEXT NOT NULL, `line_path_json` TEXT NOT NULL, `transition_x` REAL NOT NULL, `transition_y` REAL NOT NULL, `scale_x` REAL NOT NULL, `scale_y` REAL NOT NULL, `scale_px` REAL NOT NULL, `scale_py` REAL NOT NULL, PRIMARY KEY(`line_id`))");
        // Each unique index covers its table's primary key column. onValidateSchema expects
        // exactly these index names, so renaming one here without changing it there makes
        // validation fail.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_doodle_line_line_id` ON `doodle_line` (`line_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `doodle_copy` (`copy_item_id` INTEGER NOT NULL, `copy_item_type` TEXT NOT NULL, PRIMARY KEY(`copy_item_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_doodle_copy_copy_item_id` ON `doodle_copy` (`copy_item_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `doodle_pen` (`pen_id` INTEGER NOT NULL, `pen_type` TEXT NOT NULL, `pen_size` REAL NOT NULL, `pen_color` INTEGER NOT NULL, `pen_alpha` INTEGER NOT NULL, PRIMARY KEY(`pen_id`))");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_doodle_pen_pen_id` ON `doodle_pen` (`pen_id`)");
        // Row 42 of room_master_table holds the identity hash. That value must stay equal to the
        // first hash argument given to RoomOpenHelper, or an existing file will not be recognised
        // as having this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eff838aec213e3b05414c513f89b480e')");
      }

      // Drops the four tables, then lets every registered callback react to the destructive
      // migration. The table list must match createAllTables so that no stale table survives a
      // rebuild.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `doodle_config`");
        _db.execSQL("DROP TABLE IF EXISTS `doodle_line`");
        _db.execSQL("DROP TABLE IF EXISTS `doodle_copy`");
        _db.execSQL("DROP TABLE IF EXISTS `doodle_pen`");
        // mCallbacks may be null when no callbacks were registered, so every callback loop guards
        // against that first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Only forwards to the registered callbacks; the tables themselves are built in
      // createAllTables.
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
        // The database must be stored and the invalidation tracker started before the user
        // callbacks run, so a callback that queries or observes tables already finds a working
        // database.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs to happen after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the expected shape of each table with what the file actually contains, one table
      // at a time in a fixed order, and returns on the first mismatch. The result is valid only
      // when all four tables match.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDoodleConfig = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, SQL type, not-null flag, position in the primary key, default
        // value and origin. Here config_id has position 1 and is the only key column, while
        // version and is_initialization use 0, meaning they are not part of the key; no column has
        // a default.
        _columnsDoodleConfig.put("config_id", new TableInfo.Column("config_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodleConfig.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodleConfig.put("is_initialization", new TableInfo.Column("is_initialization", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDoodleConfig = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDoodleConfig = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDoodleConfig = new TableInfo("doodle_config", _columnsDoodleConfig, _foreignKeysDoodleConfig, _indicesDoodleConfig);
        // TableInfo.read inspects the live table through SQLite metadata. equals compares columns,
        // foreign keys and indices, so drift in any of them fails validation.
        final TableInfo _existingDoodleConfig = TableInfo.read(_db, "doodle_config");
        if (!_infoDoodleConfig.equals(_existingDoodleConfig)) {
          // The failure message names the table and its entity class and includes both the
          // expected and the found descriptions, so a mismatch can be diagnosed from the message
          // alone.
          return new RoomOpenHelper.ValidationResult(false, "doodle_config(com.fenvaro.note.doodle.data.entity.ConfigEntity).\n"
                  + " Expected:\n" + _infoDoodleConfig + "\n"
                  + " Found:\n" + _existingDoodleConfig);
        }
        // The line table has eleven columns: the id key, the doodle and pen ids, the type and path
        // JSON as text, and six REAL transform values. All of them are NOT NULL, as in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsDoodleLine = new HashMap<String, TableInfo.Column>(11);
        _columnsDoodleLine.put("line_id", new TableInfo.Column("line_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodleLine.put("doodle_id", new TableInfo.Column("doodle_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodleLine.put("line_pen_id", new TableInfo.Column("line_pen_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodleLine.put("line_type", new TableInfo.Column("line_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodleLine.put("line_path_json", new TableInfo.Column("line_path_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodleLine.put("transition_x", new TableInfo.Column("transition_x", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodleLine.put("transition_y", new TableInfo.Column("transition_y", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodleLine.put("scale_x", new TableInfo.Column("scale_x", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodleLine.put("scale_y", new TableInfo.Column("scale_y", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodleLine.put("scale_px", new TableInfo.Column("scale_px", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodleLine.put("scale_py", new TableInfo.Column("scale_py", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDoodleLine = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDoodleLine = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, unique flag, columns and sort orders. This must mirror the
        // CREATE UNIQUE INDEX statement, including the default ASC order.
        _indicesDoodleLine.add(new TableInfo.Index("index_doodle_line_line_id", true, Arrays.asList("line_id"), Arrays.asList("ASC")));
        final TableInfo _infoDoodleLine = new TableInfo("doodle_line", _columnsDoodleLine, _foreignKeysDoodleLine, _indicesDoodleLine);
        final TableInfo _existingDoodleLine = TableInfo.read(_db, "doodle_line");
        if (!_infoDoodleLine.equals(_existingDoodleLine)) {
          return new RoomOpenHelper.ValidationResult(false, "doodle_line(com.fenvaro.note.doodle.data.entity.LineEntity).\n"
                  + " Expected:\n" + _infoDoodleLine + "\n"
                  + " Found:\n" + _existingDoodleLine);
        }
        final HashMap<String, TableInfo.Column> _columnsDoodleCopy = new HashMap<String, TableInfo.Column>(2);
        _columnsDoodleCopy.put("copy_item_id", new TableInfo.Column("copy_item_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodleCopy.put("copy_item_type", new TableInfo.Column("copy_item_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDoodleCopy = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDoodleCopy = new HashSet<TableInfo.Index>(1);
        _indicesDoodleCopy.add(new TableInfo.Index("index_doodle_copy_copy_item_id", true, Arrays.asList("copy_item_id"), Arrays.asList("ASC")));
        final TableInfo _infoDoodleCopy = new TableInfo("doodle_copy", _columnsDoodleCopy, _foreignKeysDoodleCopy, _indicesDoodleCopy);
        final TableInfo _existingDoodleCopy = TableInfo.read(_db, "doodle_copy");
        if (!_infoDoodleCopy.equals(_existingDoodleCopy)) {
          return new RoomOpenHelper.ValidationResult(false, "doodle_copy(com.fenvaro.note.doodle.data.entity.CopyItemEntity).\n"
                  + " Expected:\n" + _infoDoodleCopy + "\n"
                  + " Found:\n" + _existingDoodleCopy);
        }
        final HashMap<String, TableInfo.Column> _columnsDoodlePen = new HashMap<String, TableInfo.Column>(5);
        _columnsDoodlePen.put("pen_id", new TableInfo.Column("pen_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodlePen.put("pen_type", new TableInfo.Column("pen_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodlePen.put("pen_size", new TableInfo.Column("pen_size", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodlePen.put("pen_color", new TableInfo.Column("pen_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDoodlePen.put("pen_alpha", new TableInfo.Column("pen_alpha", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDoodlePen = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDoodlePen = new HashSet<TableInfo.Index>(1);
        _indicesDoodlePen.add(new TableInfo.Index("index_doodle_pen_pen_id", true, Arrays.asList("pen_id"), Arrays.asList("ASC")));
        final TableInfo _infoDoodlePen = new TableInfo("doodle_pen", _columnsDoodlePen, _foreignKeysDoodlePen, _indicesDoodlePen);
        final TableInfo _existingDoodlePen = TableInfo.read(_db, "doodle_pen");
        if (!_infoDoodlePen.equals(_existingDoodlePen)) {
          return new RoomOpenHelper.ValidationResult(false, "doodle_pen(com.fenvaro.note.doodle.data.entity.PenEntity).\n"
                  + " Expected:\n" + _infoDoodlePen + "\n"
                  + " Found:\n" + _existingDoodlePen);
        }
        // Reached only after all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "eff838aec213e3b05414c513f89b480e", "2fa6f51793e3b394b446fbb14baaf4a4");
    // Wraps the callback in a platform configuration keyed by the database name. The
    // sqliteOpenHelperFactory from the Room configuration decides which concrete helper is built.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the four tables the tracker watches, so a change to any of them notifies observers of
  // queries on that table. There are no shadow tables or views, so both maps are empty.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "doodle_config","doodle_line","doodle_copy","doodle_pen");
  }

  // Deletes every row from all four tables inside one transaction. assertNotMainThread rejects a
  // call from the main thread before any database work starts.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `doodle_config`");
      _db.execSQL("DELETE FROM `doodle_line`");
      _db.execSQL("DELETE FROM `doodle_copy`");
      _db.execSQL("DELETE FROM `doodle_pen`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block always ends the transaction, which rolls back if
      // setTransactionSuccessful was not reached. It then forces a full WAL checkpoint so the
      // changes are written back to the main database file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped while an outer transaction
      // is still open, for example when this call is nested in another transaction. Otherwise
      // VACUUM rebuilds the file and releases the emptied pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Maps each DAO interface to the converter classes its implementation needs, so Room can check
  // them against the converters supplied when the database is built. Four DAOs are listed here.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ConfigDao.class, ConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LineDao.class, LineDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CopyItemDao.class, CopyItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PenDao.class, PenDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs are declared; like getAutoMigrations below, this returns a new empty
  // collection.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<>();
  }

  // Double-checked lazy creation: the unlocked read serves the common case, and the second null
  // check inside the lock stops two racing threads from each building a DAO. The database instance
  // is the lock for all three getters.
  @Override
  public ConfigDao getConfigDao() {
    if (_configDao != null) {
      return _configDao;
    } else {
      synchronized(this) {
        if(_configDao == null) {
          _configDao = new ConfigDao_Impl(this);
        }
        return _configDao;
      }
    }
  }

  // Same lazy pattern as getConfigDao, creating a LineDao_Impl bound to this database.
  @Override
  public LineDao getLineDao() {
    if (_lineDao != null) {
      return _lineDao;
    } else {
      synchronized(this) {
        if(_lineDao == null) {
          _lineDao = new LineDao_Impl(this);
        }
        return _lineDao;
      }
    }
  }

  // Same lazy pattern, creating a PenDao_Impl bound to this database.
  @Override
  public PenDao getPenDao() {
    if (_penDao != null) {
      return _penDao;
    } else {
      synchronized(this) {
        if(_penDao == null) {
          _penDao = new PenDao_Impl(this);
        }
        return _penDao;
      }
    }
  }
}
