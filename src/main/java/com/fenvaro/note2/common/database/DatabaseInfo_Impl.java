/*
 * Opens the app's SQLite database through Room and hands out lazily built DAO objects.
 * createOpenHelper wraps a RoomOpenHelper at schema version 3. Its delegate creates the tables,
 * indexes, the note_fts full-text table and the triggers that keep it in step, drops every listed
 * table on a destructive migration, and passes create, open and destructive-migration events to
 * the registered callbacks. The TABLES array is shared by dropAllTables, clearAllTables and the
 * invalidation tracker, so a table missing from it is neither dropped, cleared nor observed. Each
 * DAO getter builds its implementation at most once per database instance, even when several
 * threads call it first at the same time.
 */
package com.fenvaro.note2.common.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fenvaro.note2.common.database.dao.AttachmentDao;
import com.fenvaro.note2.common.database.dao.AttachmentDao_Impl;
import com.fenvaro.note2.common.database.dao.CategoryDao;
import com.fenvaro.note2.common.database.dao.CategoryDao_Impl;
import com.fenvaro.note2.common.database.dao.ColorItemDao;
import com.fenvaro.note2.common.database.dao.ColorItemDao_Impl;
import com.fenvaro.note2.common.database.dao.ColorItemSourceDao;
import com.fenvaro.note2.common.database.dao.ColorItemSourceDao_Impl;
import com.fenvaro.note2.common.database.dao.ColorTableDao;
import com.fenvaro.note2.common.database.dao.ColorTableDao_Impl;
import com.fenvaro.note2.common.database.dao.LabelDao;
import com.fenvaro.note2.common.database.dao.LabelDao_Impl;
import com.fenvaro.note2.common.database.dao.LabelNotesDao;
import com.fenvaro.note2.common.database.dao.LabelNotesDao_Impl;
import com.fenvaro.note2.common.database.dao.NoteDao;
import com.fenvaro.note2.common.database.dao.NoteDao_Impl;
import com.fenvaro.note2.common.database.dao.SystemConfigDao;
import com.fenvaro.note2.common.database.dao.SystemConfigDao_Impl;
import com.fenvaro.note2.common.database.dao.WidgetNoteDao;
import com.fenvaro.note2.common.database.dao.WidgetNoteDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of DatabaseInfo, schema version 3. The tables carry the column names the
 * DAO queries read; the color_item_source columns added by MIGRATION_1_2 and MIGRATION_2_3 are
 * part of a newly created database.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DatabaseInfo_Impl extends DatabaseInfo {
  // Names every table the database owns except room_master_table, and the invalidation tracker
  // observes exactly these names. dropAllTables and clearAllTables walk the array in this order,
  // so note is emptied before note_fts and its delete trigger has already removed the matching
  // full-text rows by then.
  private static final String[] TABLES = {"note", "category", "label", "label_notes", "widget_note",
      "attachment", "color_table", "color_item", "color_item_source", "system_config", "note_fts"};

  // Each DAO field starts null and is set once by its getter; volatile makes a DAO built on one
  // thread visible to the unlocked first check on another.
  private volatile NoteDao _noteDao;

  private volatile CategoryDao _categoryDao;

  private volatile LabelDao _labelDao;

  private volatile LabelNotesDao _labelNotesDao;

  private volatile WidgetNoteDao _widgetNoteDao;

  private volatile AttachmentDao _attachmentDao;

  private volatile ColorTableDao _colorTableDao;

  private volatile ColorItemDao _colorItemDao;

  private volatile ColorItemSourceDao _colorItemSourceDao;

  private volatile SystemConfigDao _systemConfigDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper runs this delegate for version 3 and checks the first hash passed after it
    // against the identity_hash that createAllTables writes into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT means a deleted note's id is never handed out again. included_time and
        // description default to 0 and '' so an insert that leaves them out still meets NOT NULL;
        // the triggers below then fill both from create_time and content.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `note` (`note_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `create_time` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL, `remind_time` INTEGER NOT NULL, `reminder_fired` INTEGER NOT NULL, `title` TEXT NOT NULL, `content` TEXT NOT NULL, `category_id` INTEGER NOT NULL, `latitude` TEXT, `longitude` TEXT, `address` TEXT, `recurrence_rule` TEXT, `is_checklist` INTEGER NOT NULL, `is_checklist_end` INTEGER NOT NULL, `is_archive` INTEGER NOT NULL, `is_trash` INTEGER NOT NULL, `is_locked` INTEGER NOT NULL, `color_table_id` INTEGER NOT NULL, `color_item_id` INTEGER NOT NULL, `is_top` INTEGER NOT NULL, `top_time` INTEGER NOT NULL, `included_time` INTEGER NOT NULL DEFAULT 0, `description` TEXT NOT NULL DEFAULT '')");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_note_note_id` ON `note` (`note_id`)");
        // The calendar's day lists read included_time, which no insert sets: a note counts on the day it was created.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS `note_included_time` AFTER INSERT ON `note` WHEN NEW.`included_time` = 0 BEGIN UPDATE `note` SET `included_time` = NEW.`create_time` WHERE `note_id` = NEW.`note_id`; END");
        // The search queries match title and description through note_fts. No insert sets
        // description, so it holds the note's text (content); note_fts (docid = note_id) follows
        // every insert, replace, edit and delete of a note.
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `note_fts` USING FTS4(`title` TEXT NOT NULL, `description` TEXT NOT NULL)");
        // Removing any note_fts row with this docid before inserting keeps one full-text row per
        // note.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS `note_fts_insert` AFTER INSERT ON `note` BEGIN UPDATE `note` SET `description` = NEW.`content` WHERE `note_id` = NEW.`note_id`; DELETE FROM `note_fts` WHERE `docid` = NEW.`note_id`; INSERT INTO `note_fts`(`docid`, `title`, `description`) VALUES (NEW.`note_id`, NEW.`title`, NEW.`content`); END");
        // Fires only when title or content is in an UPDATE's SET list. The write to description
        // inside this trigger and inside note_fts_insert names neither column, so neither trigger
        // sets this one off again.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS `note_fts_update` AFTER UPDATE OF `title`, `content` ON `note` BEGIN UPDATE `note` SET `description` = NEW.`content` WHERE `note_id` = NEW.`note_id`; DELETE FROM `note_fts` WHERE `docid` = OLD.`note_id`; INSERT INTO `note_fts`(`docid`, `title`, `description`) VALUES (NEW.`note_id`, NEW.`title`, NEW.`content`); END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS `note_fts_delete` AFTER DELETE ON `note` BEGIN DELETE FROM `note_fts` WHERE `docid` = OLD.`note_id`; END");
        // There is no AUTOINCREMENT here: category_id is stored exactly as the caller binds it,
        // and the INSERT OR REPLACE in CategoryDao_Impl overwrites a row with the same id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`category_id` INTEGER NOT NULL, `category_name` TEXT NOT NULL, `description` TEXT NOT NULL, `update_time` INTEGER NOT NULL, `is_visible` INTEGER NOT NULL, PRIMARY KEY(`category_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `label` (`label_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `label_name` TEXT NOT NULL, `update_time` INTEGER NOT NULL, `is_visible` INTEGER NOT NULL)");
        // Links a label to a note by their ids; nothing here makes the pair unique, so the same
        // link can be stored twice under different id values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `label_notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `label_id` INTEGER NOT NULL, `note_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `widget_note` (`widget_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `note_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_widget_note_widget_id` ON `widget_note` (`widget_id`)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_widget_note_note_id` ON `widget_note` (`note_id`)");
        // attachment_file_path is the only column in this table that may hold NULL, which
        // AttachmentDao_Impl binds when the entity has no path.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `attachment` (`attachment_id` INTEGER NOT NULL, `note_id` INTEGER NOT NULL, `uri_path` TEXT NOT NULL, `attachment_file_path` TEXT, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `file_size` INTEGER NOT NULL, `media_duration` INTEGER NOT NULL, PRIMARY KEY(`attachment_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `color_table` (`table_id` INTEGER NOT NULL, `table_name_cn` TEXT, `table_name_en` TEXT, `table_name_ja` TEXT, `table_name_ko` TEXT, `sort` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`table_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `color_item` (`color_item_id` INTEGER NOT NULL, `color_table_id` INTEGER NOT NULL, `item_abb_img` TEXT NOT NULL, `item_source` TEXT NOT NULL, `downloaded` INTEGER NOT NULL, `sort` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`color_item_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `color_item_source` (`item_id` INTEGER NOT NULL, `item_note_type` INTEGER NOT NULL, `item_list_type` INTEGER NOT NULL, `item_list_bg` TEXT, `item_note_bg` TEXT, `item_note_scale_type` TEXT, `item_list_bottom_img` TEXT, PRIMARY KEY(`item_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `system_config` (`config_id` INTEGER NOT NULL, `version` INTEGER NOT NULL, `support_version` INTEGER NOT NULL, `is_init` INTEGER NOT NULL, PRIMARY KEY(`config_id`))");
        // Room keeps the schema identity hash in this table under a fixed row id, and INSERT OR
        // REPLACE rewrites that row rather than adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6c1f2b7c0d3e4a5b8f9e0a1b2c3d4e5f')");
      }

      // Dropping a table also drops its indexes and triggers, and dropping note_fts removes its
      // FTS4 shadow tables. room_master_table isn't in TABLES and is left in place. Callbacks get
      // onDestructiveMigration only after all the drops.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        for (String _table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // RoomOpenHelper calls this once, right after createAllTables, on a newly created file; here
      // it only forwards the event to the callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase is set and the invalidation tracker is prepared on this connection before any
      // callback's onOpen runs, so callbacks see a ready database.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Before any migration runs, DBUtil.dropFtsSyncTriggers removes Room's FTS content sync
      // triggers from the file.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6c1f2b7c0d3e4a5b8f9e0a1b2c3d4e5f", "d2a7c4e1b0f39e8a7c6b5d4e3f2a1b0c");
    // configuration.name is the database file name; a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  // Maps note_fts to note_fts_content, the content shadow table that FTS4 creates, so changes
  // recorded against the shadow table reach observers of note_fts.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
    _shadowTablesMap.put("note_fts", "note_fts_content");
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES);
  }

  // Must run off the main thread. All tables are emptied in one transaction, so a failure part way
  // through leaves every table as it was.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      for (String _table : TABLES) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      // Once the transaction has ended, a full WAL checkpoint writes the changes into the main
      // file. VACUUM, which SQLite refuses inside a transaction, runs only when no outer
      // transaction is still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lists, for each DAO interface, the type converter classes its implementation asks for; the
  // attachment and category implementations ask for none.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NoteDao.class, NoteDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CategoryDao.class, CategoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LabelDao.class, LabelDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LabelNotesDao.class, LabelNotesDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(AttachmentDao.class, AttachmentDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ColorItemDao.class, ColorItemDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SystemConfigDao.class, SystemConfigDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ColorTableDao.class, ColorTableDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ColorItemSourceDao.class, ColorItemSourceDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WidgetNoteDao.class, WidgetNoteDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // No auto-migration specs or auto migrations are declared.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<>();
  }

  // Double-checked locking: the unlocked null test keeps later calls free of the lock. The second
  // test inside synchronized stops two threads that both saw null from building two NoteDao_Impl
  // objects. The other getters follow the same pattern.
  @Override
  public NoteDao getNoteDao() {
    if (_noteDao == null) {
      synchronized (this) {
        if (_noteDao == null) _noteDao = new NoteDao_Impl(this);
      }
    }
    return _noteDao;
  }

  @Override
  public CategoryDao getCategoryDao() {
    if (_categoryDao == null) {
      synchronized (this) {
        if (_categoryDao == null) _categoryDao = new CategoryDao_Impl(this);
      }
    }
    return _categoryDao;
  }

  @Override
  public LabelDao getLabelDao() {
    if (_labelDao == null) {
      synchronized (this) {
        if (_labelDao == null) _labelDao = new LabelDao_Impl(this);
      }
    }
    return _labelDao;
  }

  @Override
  public LabelNotesDao getLabelNotesDao() {
    if (_labelNotesDao == null) {
      synchronized (this) {
        if (_labelNotesDao == null) _labelNotesDao = new LabelNotesDao_Impl(this);
      }
    }
    return _labelNotesDao;
  }

  // Returns the WidgetNoteDao under the name getWidgetNote, built on the first call like the
  // others.
  @Override
  public WidgetNoteDao getWidgetNote() {
    if (_widgetNoteDao == null) {
      synchronized (this) {
        if (_widgetNoteDao == null) _widgetNoteDao = new WidgetNoteDao_Impl(this);
      }
    }
    return _widgetNoteDao;
  }

  @Override
  public AttachmentDao getAttachmentDao() {
    if (_attachmentDao == null) {
      synchronized (this) {
        if (_attachmentDao == null) _attachmentDao = new AttachmentDao_Impl(this);
      }
    }
    return _attachmentDao;
  }

  @Override
  public ColorTableDao getColorTableDao() {
    if (_colorTableDao == null) {
      synchronized (this) {
        if (_colorTableDao == null) _colorTableDao = new ColorTableDao_Impl(this);
      }
    }
    return _colorTableDao;
  }

  @Override
  public ColorItemDao getColorItemDao() {
    if (_colorItemDao == null) {
      synchronized (this) {
        if (_colorItemDao == null) _colorItemDao = new ColorItemDao_Impl(this);
      }
    }
    return _colorItemDao;
  }

  // Named getColorItemSource but returns the lazily built ColorItemSourceDao.
  @Override
  public ColorItemSourceDao getColorItemSource() {
    if (_colorItemSourceDao == null) {
      synchronized (this) {
        if (_colorItemSourceDao == null) _colorItemSourceDao = new ColorItemSourceDao_Impl(this);
      }
    }
    return _colorItemSourceDao;
  }

  // The last getter; the same lock on this database guards every DAO field.
  @Override
  public SystemConfigDao getSystemConfigDao() {
    if (_systemConfigDao == null) {
      synchronized (this) {
        if (_systemConfigDao == null) _systemConfigDao = new SystemConfigDao_Impl(this);
      }
    }
    return _systemConfigDao;
  }
}
