/*
 * Stores and loads rows of the color_table table, whose seven columns hold a numeric id, four
 * nullable name strings, a sort value and a version. Writes go through an insert-or-replace
 * adapter, an entity deletion adapter keyed on table_id, or a shared delete-by-id statement. Each
 * write runs in its own transaction, so a failed batch leaves no partial change. Reads bind into a
 * pooled query, map every cursor row onto a ColorTable built with its no-argument constructor and
 * setters, and always close the cursor and release the query. Each read and write method first
 * asserts that no suspending transaction is active.
 */
package com.fenvaro.note2.common.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.note2.data.bean.ColorTable;
import com.fenvaro.note2.data.entity.ColorTableEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ColorTableDao_Impl implements ColorTableDao {
  /**
   * Database handle shared by every method for transactions, statements and cursors.
   */
  private final RoomDatabase __db;

  /**
   * Reused by every insert call; a clash on the key or a unique column replaces the stored row.
   */
  private final EntityInsertionAdapter<ColorTableEntity> __insertionAdapterOfColorTableEntity;

  /**
   * Reused by delete; it matches rows on table_id only.
   */
  private final EntityDeletionOrUpdateAdapter<ColorTableEntity> __deletionAdapterOfColorTableEntity;

  /**
   * Shared delete statement that deleteById acquires and must release when done.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public ColorTableDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfColorTableEntity = new EntityInsertionAdapter<ColorTableEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `color_table` (`table_id`,`table_name_cn`,`table_name_en`,`table_name_ja`,`table_name_ko`,`sort`,`version`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorTableEntity value) {
        // Sort and version are bound last at positions 6 and 7 to match the column list; only the
        // four name columns can be bound as NULL.
        stmt.bindLong(1, value.getTable_id());
        if (value.getTable_name_cn() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTable_name_cn());
        }
        if (value.getTable_name_en() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTable_name_en());
        }
        if (value.getTable_name_ja() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTable_name_ja());
        }
        if (value.getTable_name_ko() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTable_name_ko());
        }
        stmt.bindLong(6, value.getSort());
        stmt.bindLong(7, value.getVersion());
      }
    };
    // Deletes by table_id alone and ignores the entity's other fields, so an object with outdated
    // names but the right id still removes the row.
    this.__deletionAdapterOfColorTableEntity = new EntityDeletionOrUpdateAdapter<ColorTableEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `color_table` WHERE `table_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorTableEntity value) {
        stmt.bindLong(1, value.getTable_id());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM color_table WHERE table_id = (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ColorTableEntity... colorTable) {
    // Fails fast if the caller is inside a suspending transaction, since this method opens its own
    // blocking one.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity in the array is written inside this one transaction; an exception on any
      // entity skips setTransactionSuccessful and rolls back the rest.
      __insertionAdapterOfColorTableEntity.insert(colorTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ColorTableEntity... colorTables) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity inside this transaction, so either all of
      // them are removed or, on failure, none are; the returned row count is ignored.
      __deletionAdapterOfColorTableEntity.handleMultiple(colorTables);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction, and the outer finally returns the statement even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // Zero affected rows is not an error, so deleting an unknown id does nothing.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<ColorTable> getAll() {
    final String _sql = "select * from color_table";
    // Pooled query with no argument slots, released after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are resolved by name once, before the loop; a missing column throws before any row
      // is mapped.
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
      final int _cursorIndexOfTableNameCn = CursorUtil.getColumnIndexOrThrow(_cursor, "table_name_cn");
      final int _cursorIndexOfTableNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "table_name_en");
      final int _cursorIndexOfTableNameJa = CursorUtil.getColumnIndexOrThrow(_cursor, "table_name_ja");
      final int _cursorIndexOfTableNameKo = CursorUtil.getColumnIndexOrThrow(_cursor, "table_name_ko");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      // An empty table gives an empty list rather than null.
      final List<ColorTable> _result = new ArrayList<ColorTable>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ColorTable _item;
        // Rows are created empty and filled through setters, so ColorTable needs a no-argument
        // constructor and one setter per column.
        _item = new ColorTable();
        final int _tmpTable_id;
        _tmpTable_id = _cursor.getInt(_cursorIndexOfTableId);
        _item.setTable_id(_tmpTable_id);
        final String _tmpTable_name_cn;
        // A NULL name column becomes a null field rather than an empty string.
        if (_cursor.isNull(_cursorIndexOfTableNameCn)) {
          _tmpTable_name_cn = null;
        } else {
          _tmpTable_name_cn = _cursor.getString(_cursorIndexOfTableNameCn);
        }
        _item.setTable_name_cn(_tmpTable_name_cn);
        final String _tmpTable_name_en;
        if (_cursor.isNull(_cursorIndexOfTableNameEn)) {
          _tmpTable_name_en = null;
        } else {
          _tmpTable_name_en = _cursor.getString(_cursorIndexOfTableNameEn);
        }
        _item.setTable_name_en(_tmpTable_name_en);
        final String _tmpTable_name_ja;
        if (_cursor.isNull(_cursorIndexOfTableNameJa)) {
          _tmpTable_name_ja = null;
        } else {
          _tmpTable_name_ja = _cursor.getString(_cursorIndexOfTableNameJa);
        }
        _item.setTable_name_ja(_tmpTable_name_ja);
        final String _tmpTable_name_ko;
        if (_cursor.isNull(_cursorIndexOfTableNameKo)) {
          _tmpTable_name_ko = null;
        } else {
          _tmpTable_name_ko = _cursor.getString(_cursorIndexOfTableNameKo);
        }
        _item.setTable_name_ko(_tmpTable_name_ko);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        _item.setSort(_tmpSort);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _item.setVersion(_tmpVersion);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row whose table_id equals id, or null when none exists.
   */
  @Override
  public ColorTable getColorTableByColorTableId(final long id) {
    final String _sql = "select * from color_table where table_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
      final int _cursorIndexOfTableNameCn = CursorUtil.getColumnIndexOrThrow(_cursor, "table_name_cn");
      final int _cursorIndexOfTableNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "table_name_en");
      final int _cursorIndexOfTableNameJa = CursorUtil.getColumnIndexOrThrow(_cursor, "table_name_ja");
      final int _cursorIndexOfTableNameKo = CursorUtil.getColumnIndexOrThrow(_cursor, "table_name_ko");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final ColorTable _result;
      // Only the first row is used; with no match the result stays null instead of an exception
      // being thrown.
      if(_cursor.moveToFirst()) {
        _result = new ColorTable();
        final int _tmpTable_id;
        _tmpTable_id = _cursor.getInt(_cursorIndexOfTableId);
        _result.setTable_id(_tmpTable_id);
        final String _tmpTable_name_cn;
        if (_cursor.isNull(_cursorIndexOfTableNameCn)) {
          _tmpTable_name_cn = null;
        } else {
          _tmpTable_name_cn = _cursor.getString(_cursorIndexOfTableNameCn);
        }
        _result.setTable_name_cn(_tmpTable_name_cn);
        final String _tmpTable_name_en;
        if (_cursor.isNull(_cursorIndexOfTableNameEn)) {
          _tmpTable_name_en = null;
        } else {
          _tmpTable_name_en = _cursor.getString(_cursorIndexOfTableNameEn);
        }
        _result.setTable_name_en(_tmpTable_name_en);
        final String _tmpTable_name_ja;
        if (_cursor.isNull(_cursorIndexOfTableNameJa)) {
          _tmpTable_name_ja = null;
        } else {
          _tmpTable_name_ja = _cursor.getString(_cursorIndexOfTableNameJa);
        }
        _result.setTable_name_ja(_tmpTable_name_ja);
        final String _tmpTable_name_ko;
        if (_cursor.isNull(_cursorIndexOfTableNameKo)) {
          _tmpTable_name_ko = null;
        } else {
          _tmpTable_name_ko = _cursor.getString(_cursorIndexOfTableNameKo);
        }
        _result.setTable_name_ko(_tmpTable_name_ko);
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        _result.setSort(_tmpSort);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        _result.setVersion(_tmpVersion);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed because every column maps to an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
