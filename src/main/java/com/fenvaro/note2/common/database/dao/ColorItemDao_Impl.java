/*
 * Moves color item rows between the color_item table and Java objects through Room. Two adapters
 * are built once in the constructor and reused: one binds all seven columns into an INSERT OR
 * REPLACE, the other binds only color_item_id into a DELETE. Every write runs inside a transaction
 * on the shared RoomDatabase. Reads take a pooled query, walk the cursor and pass each row to one
 * of two private readers, which fill either a ColorItem bean or a ColorItemEntity from the same
 * columns. Every public method first asserts that it is not running inside a suspending
 * transaction, because each one blocks the caller's thread.
 */
package com.fenvaro.note2.common.database.dao;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.fenvaro.note2.data.bean.ColorItem;
import com.fenvaro.note2.data.entity.ColorItemEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of ColorItemDao over the color_item table; inserts replace a row with the same
 * color_item_id, so a re-downloaded item overwrites its earlier row.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ColorItemDao_Impl implements ColorItemDao {
  // All statements, adapters and transactions in this DAO run against this one database, which the
  // caller passes to the constructor.
  private final RoomDatabase __db;

  // Compiles its INSERT statement once and rebinds it for each entity that insert receives, so the
  // SQL text is not rebuilt on each call.
  private final EntityInsertionAdapter<ColorItemEntity> __insertionAdapterOfColorItemEntity;
  // Binds only the primary key, so an entity passed to delete needs a correct item id and nothing
  // else.
  private final EntityDeletionOrUpdateAdapter<ColorItemEntity> __deletionAdapterOfColorItemEntity;

  public ColorItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfColorItemEntity = new EntityInsertionAdapter<ColorItemEntity>(__db) {
      @Override
      public String createQuery() {
        // On a key clash SQLite deletes the old row and then writes the new one instead of
        // failing. color_item_id is bound as given, with no nullif, so an id of 0 is stored as 0
        // rather than being replaced by a generated key.
        return "INSERT OR REPLACE INTO `color_item` (`color_item_id`,`color_table_id`,`item_abb_img`,`item_source`,`downloaded`,`sort`,`version`) VALUES (?, ?, ?, ?, ?, ?, ?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorItemEntity value) {
        // Bind positions 1 to 7 must follow the column order in the INSERT text above. Moving a
        // column in one place without the other writes values into the wrong columns.
        stmt.bindLong(1, value.getItem_id());
        stmt.bindLong(2, value.getTable_id());
        // bindString rejects null, so the image and source values must be non-null before an
        // entity is inserted.
        stmt.bindString(3, value.getItem_abb_img());
        stmt.bindString(4, value.getItem_source());
        stmt.bindLong(5, value.getDownloaded());
        stmt.bindLong(6, value.getSort());
        stmt.bindLong(7, value.getVersion());
      }
    };
    this.__deletionAdapterOfColorItemEntity = new EntityDeletionOrUpdateAdapter<ColorItemEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on color_item_id alone. An entity whose id has no stored row deletes nothing and
        // raises no error.
        return "DELETE FROM `color_item` WHERE `color_item_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ColorItemEntity value) {
        stmt.bindLong(1, value.getItem_id());
      }
    };
  }

  // Writes every entity in one transaction. If any insert throws, setTransactionSuccessful is
  // skipped and endTransaction in the finally block rolls back the rows already written. An empty
  // array commits an empty transaction.
  @Override
  public void insert(final ColorItemEntity... entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfColorItemEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs the DELETE once for each entity inside the same transaction, so a failure
  // part way through also undoes the earlier deletes.
  @Override
  public void delete(final ColorItemEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfColorItemEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes by a bare id without building an entity first. Unlike the adapters, the statement is
  // compiled anew on each call.
  @Override
  public void deleteById(final long itemId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _statement = __db.compileStatement("DELETE FROM color_item WHERE color_item_id = ?");
    _statement.bindLong(1, itemId);
    __db.beginTransaction();
    try {
      _statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the rows of one color table in whatever order SQLite yields them, since the query has
  // no ORDER BY. The result is an empty list, not null, when nothing matches. The int id is
  // widened to long for binding.
  @Override
  public List<ColorItem> getColorItemByColorTableId(final int colorTableId) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM color_item WHERE color_table_id=?", 1);
    _statement.bindLong(1, colorTableId);
    // false means the cursor is read directly rather than copied into memory, and null means no
    // cancellation signal. The cursor must therefore be closed in the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ColorItem> _result = new ArrayList<ColorItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readColorItem(_cursor));
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query goes back to Room. After release the
      // statement must not be touched, because another query may reuse it.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns null when no row carries this id. Only the first row is read if more than one were
  // returned.
  @Override
  public ColorItem getColorItemByItemId(final long itemId) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM color_item WHERE color_item_id = ?", 1);
    _statement.bindLong(1, itemId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readColorItem(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns ColorItemEntity objects rather than beans, one for each row in the table, unfiltered
  // and unsorted.
  @Override
  public List<ColorItemEntity> getAll() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM color_item", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ColorItemEntity> _result = new ArrayList<ColorItemEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readColorItemEntity(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Fills a new ColorItem from the cursor's current row by looking up each column by name. A
  // column absent from the result gives index -1, and the field keeps its constructor default.
  // NULL text becomes an empty string, while a NULL number reads as 0 through getLong or getInt.
  private static ColorItem __readColorItem(final Cursor _cursor) {
    final ColorItem _item = new ColorItem();
    int _index;
    _index = CursorUtil.getColumnIndex(_cursor, "color_item_id");
    if (_index != -1) _item.setItem_id(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "color_table_id");
    if (_index != -1) _item.setTable_id(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "item_abb_img");
    if (_index != -1) _item.setItem_abb_img(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "item_source");
    if (_index != -1) _item.setItem_source(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "downloaded");
    if (_index != -1) _item.setDownloaded(_cursor.getInt(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "sort");
    if (_index != -1) _item.setSort(_cursor.getInt(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "version");
    if (_index != -1) _item.setVersion(_cursor.getInt(_index));
    return _item;
  }

  // Same column mapping as __readColorItem, but into a ColorItemEntity. getAll is its only caller
  // here.
  private static ColorItemEntity __readColorItemEntity(final Cursor _cursor) {
    final ColorItemEntity _item = new ColorItemEntity();
    int _index;
    _index = CursorUtil.getColumnIndex(_cursor, "color_item_id");
    if (_index != -1) _item.setItem_id(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "color_table_id");
    if (_index != -1) _item.setTable_id(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "item_abb_img");
    if (_index != -1) _item.setItem_abb_img(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "item_source");
    if (_index != -1) _item.setItem_source(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "downloaded");
    if (_index != -1) _item.setDownloaded(_cursor.getInt(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "sort");
    if (_index != -1) _item.setSort(_cursor.getInt(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "version");
    if (_index != -1) _item.setVersion(_cursor.getInt(_index));
    return _item;
  }

  // Returns an empty list because every column binds straight from a long or a String, so Room
  // needs no type converter for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
