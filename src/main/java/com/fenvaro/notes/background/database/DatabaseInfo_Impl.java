/*
 * Sets up the SQLite database behind DatabaseInfo through Room, with two tables: one for
 * background tables and one for background items. createOpenHelper hands Room a delegate that
 * creates, drops, opens and checks the schema at version 1. Room compares the identity hashes
 * passed there with the one stored in the file to decide whether the schema on disk matches. Each
 * DAO is built lazily, at most once. clearAllTables empties both tables in one transaction, and
 * the invalidation tracker watches both tables so observers learn of changes.
 */
package com.fenvaro.notes.background.database;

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

import com.fenvaro.notes.background.database.dao.BackgroundItemDao;
import com.fenvaro.notes.background.database.dao.BackgroundItemDao_Impl;
import com.fenvaro.notes.background.database.dao.BackgroundTableDao;
import com.fenvaro.notes.background.database.dao.BackgroundTableDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseInfo_Impl extends DatabaseInfo {
  // volatile so that a DAO assigned inside the lock in getBackgroundTable is seen fully built by
  // threads that read it without taking the lock.
  private volatile BackgroundTableDao _backgroundTableDao;

  private volatile BackgroundItemDao _backgroundItemDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. The two strings at the end are the identity hashes Room checks against
    // room_master_table; the first is the one createAllTables writes into that table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every column is NOT NULL, and id is filled in by AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notes_background_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `table_id` INTEGER NOT NULL, `table_name` TEXT NOT NULL, `sort` INTEGER NOT NULL)");
        // table_id links an item to its table by value only. The schema declares no foreign key,
        // so the database neither checks the link nor cascades deletes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `notes_background_item` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `item_id` INTEGER NOT NULL, `table_id` INTEGER NOT NULL, `preview_source_url` TEXT NOT NULL, `template_source_url` TEXT NOT NULL, `background_source_url` TEXT NOT NULL, `sort` INTEGER NOT NULL, `vip` INTEGER NOT NULL)");
        // Room's own bookkeeping table, which holds one row with the schema hash read back on
        // later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8d2e6a41c07f93b5e1a4d6c2f9b07e35')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two data tables are dropped; each registered callback is then told that a
        // destructive migration happened.
        _db.execSQL("DROP TABLE IF EXISTS `notes_background_table`");
        _db.execSQL("DROP TABLE IF EXISTS `notes_background_item`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Passes the first creation of the file on to each callback added through the database
        // builder.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the tracker started before the callbacks run, so the callbacks
        // already see an open database.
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
        // Removes full-text sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected layout of notes_background_table: name, type, NOT NULL and primary-key
        // position for each column (1 for id, 0 for the rest).
        final HashMap<String, TableInfo.Column> _columnsNotesBackgroundTable = new HashMap<String, TableInfo.Column>(4);
        _columnsNotesBackgroundTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesBackgroundTable.put("table_id", new TableInfo.Column("table_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesBackgroundTable.put("table_name", new TableInfo.Column("table_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesBackgroundTable.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotesBackgroundTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotesBackgroundTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotesBackgroundTable = new TableInfo("notes_background_table", _columnsNotesBackgroundTable, _foreignKeysNotesBackgroundTable, _indicesNotesBackgroundTable);
        // Reads the columns actually in the file. Any difference in name, type, nullability or key
        // fails the check, and the message carries both layouts.
        final TableInfo _existingNotesBackgroundTable = TableInfo.read(_db, "notes_background_table");
        if (!_infoNotesBackgroundTable.equals(_existingNotesBackgroundTable)) {
          return new RoomOpenHelper.ValidationResult(false, "notes_background_table(com.fenvaro.notes.background.model.entity.BackgroundTableEntity).\n"
                  + " Expected:\n" + _infoNotesBackgroundTable + "\n"
                  + " Found:\n" + _existingNotesBackgroundTable);
        }
        // The same check for notes_background_item, with eight columns.
        final HashMap<String, TableInfo.Column> _columnsNotesBackgroundItem = new HashMap<String, TableInfo.Column>(8);
        _columnsNotesBackgroundItem.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesBackgroundItem.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesBackgroundItem.put("table_id", new TableInfo.Column("table_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesBackgroundItem.put("preview_source_url", new TableInfo.Column("preview_source_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesBackgroundItem.put("template_source_url", new TableInfo.Column("template_source_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesBackgroundItem.put("background_source_url", new TableInfo.Column("background_source_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesBackgroundItem.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotesBackgroundItem.put("vip", new TableInfo.Column("vip", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotesBackgroundItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotesBackgroundItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotesBackgroundItem = new TableInfo("notes_background_item", _columnsNotesBackgroundItem, _foreignKeysNotesBackgroundItem, _indicesNotesBackgroundItem);
        final TableInfo _existingNotesBackgroundItem = TableInfo.read(_db, "notes_background_item");
        if (!_infoNotesBackgroundItem.equals(_existingNotesBackgroundItem)) {
          return new RoomOpenHelper.ValidationResult(false, "notes_background_item(com.fenvaro.notes.background.model.entity.BackgroundItemEntity).\n"
                  + " Expected:\n" + _infoNotesBackgroundItem + "\n"
                  + " Found:\n" + _existingNotesBackgroundItem);
        }
        // Both tables match, so opening goes ahead.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8d2e6a41c07f93b5e1a4d6c2f9b07e35", "2c9f4e1b7a3d60e8f5b1c4a7d2e9f360");
    // The file name and the open-helper factory both come from the configuration the database
    // builder supplied.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow or view tables; the two named tables are the ones whose changes
    // observers are told about.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notes_background_table","notes_background_item");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, since the deletes
    // and VACUUM below can take long.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notes_background_table`");
      _db.execSQL("DELETE FROM `notes_background_item`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends. The full WAL checkpoint writes the deletes into the main
      // file, and VACUUM then shrinks it. VACUUM cannot run inside a transaction, hence the check
      // for an outer one still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO lists the type converters it needs, and Room checks that the builder supplied them.
    _typeConvertersMap.put(BackgroundTableDao.class, BackgroundTableDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BackgroundItemDao.class, BackgroundItemDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist, so both collections are returned empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<>();
  }

  @Override
  public BackgroundTableDao getBackgroundTable() {
    // Double-checked locking: the first check skips the lock once the DAO exists, and the second,
    // inside the lock, stops two threads from each building one.
    if (_backgroundTableDao != null) {
      return _backgroundTableDao;
    } else {
      synchronized(this) {
        if(_backgroundTableDao == null) {
          _backgroundTableDao = new BackgroundTableDao_Impl(this);
        }
        return _backgroundTableDao;
      }
    }
  }

  @Override
  public BackgroundItemDao getBackgroundItem() {
    // The same double-checked locking as getBackgroundTable, for the item DAO.
    if (_backgroundItemDao != null) {
      return _backgroundItemDao;
    } else {
      synchronized(this) {
        if(_backgroundItemDao == null) {
          _backgroundItemDao = new BackgroundItemDao_Impl(this);
        }
        return _backgroundItemDao;
      }
    }
  }
}
