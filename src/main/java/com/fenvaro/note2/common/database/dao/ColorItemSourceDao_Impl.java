/*
 * Reads and writes rows of the color_item_source table through a Room database handle, mapping
 * each row's seven columns to and from ColorItemSourceEntity or ColorItemSource. The constructor
 * builds two reusable statements, an insert-or-replace adapter and a delete-by-id statement. The
 * write methods run these inside a database transaction, so a failure partway through rolls back
 * the whole call. The read methods bind their argument into a pooled query and walk the cursor by
 * column name, turning SQL NULL text columns into null strings. They close the cursor and return
 * the query in a finally block, and each query and write method first asserts that no suspending
 * transaction is open.
 */
package com.fenvaro.note2.common.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.note2.data.bean.ColorItemSource;
import com.fenvaro.note2.data.entity.ColorItemSourceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ColorItemSourceDao_Impl implements ColorItemSourceDao {
  /**
   * Database handle shared by every method; it supplies transactions, compiled statements and
   * cursors.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert call.
   */
  private final EntityInsertionAdapter<ColorItemSourceEntity> __insertionAdapterOfColorItemSourceEntity;

  /**
   * Reused delete statement; deleteById acquires it and must release it afterwards so later calls
   * can compile from the same instance.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public ColorItemSourceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfColorItemSourceEntity = new EntityInsertionAdapter<ColorItemSourceEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means an entity that clashes with an existing row on the primary key
        // or a unique column replaces that row instead of raising a constraint error.
        return "INSERT OR REPLACE INTO `color_item_source` (`item_id`,`item_note_type`,`item_list_type`,`item_list_bg`,`item_note_bg`,`item_note_scale_type`,`item_list_bottom_img`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorItemSourceEntity value) {
        // Positions 1 to 7 follow the column list in the query above; changing the order on one
        // side without the other would write values into the wrong columns.
        stmt.bindLong(1, value.getItem_id());
        stmt.bindLong(2, value.getItem_note_type());
        stmt.bindLong(3, value.getItem_list_type());
        // Text fields may be null, so each one is bound as SQL NULL rather than passed to
        // bindString; the read methods turn NULL back into null, so a null item_list_bg survives a
        // round trip unchanged.
        if (value.getItem_list_bg() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getItem_list_bg());
        }
        if (value.getItem_note_bg() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getItem_note_bg());
        }
        if (value.getItem_note_scale_type() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getItem_note_scale_type());
        }
        if (value.getItem_list_bottom_img() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getItem_list_bottom_img());
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM color_item_source WHERE item_id = (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ColorItemSourceEntity... colorItemSource) {
    // Fails fast if the caller is inside a suspending transaction, because this method opens its
    // own blocking one.
    __db.assertNotSuspendingTransaction();
    // All entities in the varargs are written in one transaction: if the third of three fails,
    // endTransaction runs without setTransactionSuccessful and the first two are rolled back too.
    // An empty array commits nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfColorItemSourceEntity.insert(colorItemSource);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteById(final long id) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction starts; the outer finally hands the statement back
    // even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    try {
      __db.beginTransaction();
      try {
        // The affected-row count is discarded, so an id with no matching row is a silent no-op.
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
  public List<ColorItemSourceEntity> getAll() {
    final String _sql = "select * from color_item_source";
    // Pooled query with zero argument slots; it is released only after the cursor is closed in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Passing false and null means the cursor is not copied and no cancellation signal is
    // attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, so the mapping does not depend on the table's
      // column order; a missing column throws before any row is read.
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfItemNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_note_type");
      final int _cursorIndexOfItemListType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_list_type");
      final int _cursorIndexOfItemListBg = CursorUtil.getColumnIndexOrThrow(_cursor, "item_list_bg");
      final int _cursorIndexOfItemNoteBg = CursorUtil.getColumnIndexOrThrow(_cursor, "item_note_bg");
      final int _cursorIndexOfItemNoteScaleType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_note_scale_type");
      final int _cursorIndexOfItemListBottomImg = CursorUtil.getColumnIndexOrThrow(_cursor, "item_list_bottom_img");
      // getCount only sizes the list up front; an empty table yields an empty list, never null.
      final List<ColorItemSourceEntity> _result = new ArrayList<ColorItemSourceEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ColorItemSourceEntity _item;
        final int _tmpItem_id;
        _tmpItem_id = _cursor.getInt(_cursorIndexOfItemId);
        final int _tmpItem_note_type;
        _tmpItem_note_type = _cursor.getInt(_cursorIndexOfItemNoteType);
        final int _tmpItem_list_type;
        _tmpItem_list_type = _cursor.getInt(_cursorIndexOfItemListType);
        final String _tmpItem_list_bg;
        if (_cursor.isNull(_cursorIndexOfItemListBg)) {
          _tmpItem_list_bg = null;
        } else {
          _tmpItem_list_bg = _cursor.getString(_cursorIndexOfItemListBg);
        }
        final String _tmpItem_note_bg;
        if (_cursor.isNull(_cursorIndexOfItemNoteBg)) {
          _tmpItem_note_bg = null;
        } else {
          _tmpItem_note_bg = _cursor.getString(_cursorIndexOfItemNoteBg);
        }
        final String _tmpItem_note_scale_type;
        if (_cursor.isNull(_cursorIndexOfItemNoteScaleType)) {
          _tmpItem_note_scale_type = null;
        } else {
          _tmpItem_note_scale_type = _cursor.getString(_cursorIndexOfItemNoteScaleType);
        }
        final String _tmpItem_list_bottom_img;
        if (_cursor.isNull(_cursorIndexOfItemListBottomImg)) {
          _tmpItem_list_bottom_img = null;
        } else {
          _tmpItem_list_bottom_img = _cursor.getString(_cursorIndexOfItemListBottomImg);
        }
        // The seven-argument constructor takes the values in the same order as the insert binding.
        _item = new ColorItemSourceEntity(_tmpItem_id,_tmpItem_note_type,_tmpItem_list_type,_tmpItem_list_bg,_tmpItem_note_bg,_tmpItem_note_scale_type,_tmpItem_list_bottom_img);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose item_id equals itemId as an entity, or null when no row matches.
   */
  @Override
  public ColorItemSourceEntity getColorItemSourceByItemId(final int itemId) {
    final String _sql = "select * from color_item_source where item_id = (?)";
    // One argument slot, filled at index 1 because SQL parameters are numbered from 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, itemId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfItemNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_note_type");
      final int _cursorIndexOfItemListType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_list_type");
      final int _cursorIndexOfItemListBg = CursorUtil.getColumnIndexOrThrow(_cursor, "item_list_bg");
      final int _cursorIndexOfItemNoteBg = CursorUtil.getColumnIndexOrThrow(_cursor, "item_note_bg");
      final int _cursorIndexOfItemNoteScaleType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_note_scale_type");
      final int _cursorIndexOfItemListBottomImg = CursorUtil.getColumnIndexOrThrow(_cursor, "item_list_bottom_img");
      final ColorItemSourceEntity _result;
      // Only the first matching row is read; with no match moveToFirst returns false and the
      // method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        final int _tmpItem_id;
        _tmpItem_id = _cursor.getInt(_cursorIndexOfItemId);
        final int _tmpItem_note_type;
        _tmpItem_note_type = _cursor.getInt(_cursorIndexOfItemNoteType);
        final int _tmpItem_list_type;
        _tmpItem_list_type = _cursor.getInt(_cursorIndexOfItemListType);
        final String _tmpItem_list_bg;
        if (_cursor.isNull(_cursorIndexOfItemListBg)) {
          _tmpItem_list_bg = null;
        } else {
          _tmpItem_list_bg = _cursor.getString(_cursorIndexOfItemListBg);
        }
        final String _tmpItem_note_bg;
        if (_cursor.isNull(_cursorIndexOfItemNoteBg)) {
          _tmpItem_note_bg = null;
        } else {
          _tmpItem_note_bg = _cursor.getString(_cursorIndexOfItemNoteBg);
        }
        final String _tmpItem_note_scale_type;
        if (_cursor.isNull(_cursorIndexOfItemNoteScaleType)) {
          _tmpItem_note_scale_type = null;
        } else {
          _tmpItem_note_scale_type = _cursor.getString(_cursorIndexOfItemNoteScaleType);
        }
        final String _tmpItem_list_bottom_img;
        if (_cursor.isNull(_cursorIndexOfItemListBottomImg)) {
          _tmpItem_list_bottom_img = null;
        } else {
          _tmpItem_list_bottom_img = _cursor.getString(_cursorIndexOfItemListBottomImg);
        }
        _result = new ColorItemSourceEntity(_tmpItem_id,_tmpItem_note_type,_tmpItem_list_type,_tmpItem_list_bg,_tmpItem_note_bg,_tmpItem_note_scale_type,_tmpItem_list_bottom_img);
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
   * Runs the same query as getColorItemSourceByItemId but takes a long id and maps the row into a
   * ColorItemSource rather than the entity type.
   */
  @Override
  public ColorItemSource getColorItemSourceByColorItemId(final long id) {
    final String _sql = "select * from color_item_source where item_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfItemNoteType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_note_type");
      final int _cursorIndexOfItemListType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_list_type");
      final int _cursorIndexOfItemListBg = CursorUtil.getColumnIndexOrThrow(_cursor, "item_list_bg");
      final int _cursorIndexOfItemNoteBg = CursorUtil.getColumnIndexOrThrow(_cursor, "item_note_bg");
      final int _cursorIndexOfItemNoteScaleType = CursorUtil.getColumnIndexOrThrow(_cursor, "item_note_scale_type");
      final int _cursorIndexOfItemListBottomImg = CursorUtil.getColumnIndexOrThrow(_cursor, "item_list_bottom_img");
      final ColorItemSource _result;
      if(_cursor.moveToFirst()) {
        final int _tmpItem_id;
        _tmpItem_id = _cursor.getInt(_cursorIndexOfItemId);
        final int _tmpItem_note_type;
        _tmpItem_note_type = _cursor.getInt(_cursorIndexOfItemNoteType);
        final int _tmpItem_list_type;
        _tmpItem_list_type = _cursor.getInt(_cursorIndexOfItemListType);
        final String _tmpItem_list_bg;
        if (_cursor.isNull(_cursorIndexOfItemListBg)) {
          _tmpItem_list_bg = null;
        } else {
          _tmpItem_list_bg = _cursor.getString(_cursorIndexOfItemListBg);
        }
        final String _tmpItem_note_bg;
        if (_cursor.isNull(_cursorIndexOfItemNoteBg)) {
          _tmpItem_note_bg = null;
        } else {
          _tmpItem_note_bg = _cursor.getString(_cursorIndexOfItemNoteBg);
        }
        final String _tmpItem_note_scale_type;
        if (_cursor.isNull(_cursorIndexOfItemNoteScaleType)) {
          _tmpItem_note_scale_type = null;
        } else {
          _tmpItem_note_scale_type = _cursor.getString(_cursorIndexOfItemNoteScaleType);
        }
        final String _tmpItem_list_bottom_img;
        if (_cursor.isNull(_cursorIndexOfItemListBottomImg)) {
          _tmpItem_list_bottom_img = null;
        } else {
          _tmpItem_list_bottom_img = _cursor.getString(_cursorIndexOfItemListBottomImg);
        }
        // ColorItemSource is built with the same seven arguments in the same order as the entity.
        _result = new ColorItemSource(_tmpItem_id,_tmpItem_note_type,_tmpItem_list_type,_tmpItem_list_bg,_tmpItem_note_bg,_tmpItem_note_scale_type,_tmpItem_list_bottom_img);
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
   * Empty because every column maps to an int or a String, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
