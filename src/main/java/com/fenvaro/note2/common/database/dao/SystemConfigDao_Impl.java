/*
 * Stores and reads SystemConfigEntity rows of the system_config table through Room. The
 * constructor builds one insertion adapter, and every insert call reuses its INSERT OR REPLACE
 * statement and bind order. Both queries turn each cursor row into an entity through one shared
 * static reader. Insert and both queries first assert they are not inside a suspending
 * transaction, and each query releases its cursor and pooled statement in a finally block.
 */
package com.fenvaro.note2.common.database.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.fenvaro.note2.data.entity.SystemConfigEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of SystemConfigDao over the system_config table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SystemConfigDao_Impl implements SystemConfigDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SystemConfigEntity> __insertionAdapterOfSystemConfigEntity;

  public SystemConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSystemConfigEntity = new EntityInsertionAdapter<SystemConfigEntity>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that clashes with an existing key replaces the old row
        // instead of aborting the insert.
        return "INSERT OR REPLACE INTO `system_config` (`config_id`,`version`,`support_version`,`is_init`) VALUES (?, ?, ?, ?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SystemConfigEntity value) {
        // Bind indices 1 to 4 follow the column order of createQuery; swapping them would store
        // values in the wrong columns.
        stmt.bindLong(1, value.getConfigId());
        stmt.bindLong(2, value.getVersion());
        stmt.bindLong(3, value.getSupportVersion());
        // SQLite has no boolean type, so isInit is stored as 1 or 0, and the reader turns any
        // nonzero value back into true.
        stmt.bindLong(4, value.isInit() ? 1 : 0);
      }
    };
  }

  @Override
  public void insert(final SystemConfigEntity... entities) {
    __db.assertNotSuspendingTransaction();
    // All entities go in one transaction: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSystemConfigEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SystemConfigEntity> getAll() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM system_config", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The cursor's count presizes the list; an empty table gives an empty list, never null.
      final List<SystemConfigEntity> _result = new ArrayList<SystemConfigEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readSystemConfigEntity(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SystemConfigEntity getNoteColorConfig() {
    __db.assertNotSuspendingTransaction();
    // Only the row with config_id 1 is read; when no such row exists the method returns null
    // rather than throwing.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM system_config WHERE config_id = 1", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readSystemConfigEntity(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static SystemConfigEntity __readSystemConfigEntity(final Cursor _cursor) {
    // Columns are looked up by name; a missing column yields -1, and the field then falls back to
    // 0 or false instead of throwing.
    final int _i_configId = CursorUtil.getColumnIndex(_cursor, "config_id");
    final int _configId = _i_configId == -1 ? 0 : (_cursor.getInt(_i_configId));
    final int _i_version = CursorUtil.getColumnIndex(_cursor, "version");
    final int _version = _i_version == -1 ? 0 : (_cursor.getInt(_i_version));
    final int _i_supportVersion = CursorUtil.getColumnIndex(_cursor, "support_version");
    final int _supportVersion = _i_supportVersion == -1 ? 0 : (_cursor.getInt(_i_supportVersion));
    final int _i_init = CursorUtil.getColumnIndex(_cursor, "is_init");
    // For example, is_init stored as 1 reads back as true, and a missing is_init column gives
    // false.
    final boolean _init = _i_init == -1 ? false : (_cursor.getInt(_i_init) != 0);
    return new SystemConfigEntity(_configId, _version, _supportVersion, _init);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
