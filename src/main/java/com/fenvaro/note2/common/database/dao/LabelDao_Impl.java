/*
 * Stores and looks up labels in the label table through Room. Inserts and lookups block on the
 * caller's thread after asserting that no suspending transaction is active. The four methods that
 * take a Continuation hand a Callable to CoroutinesRoom.execute with inTransaction set to true;
 * each compiles one UPDATE or DELETE, runs it in a nested transaction and resumes the caller with
 * Unit. Rows are turned back into objects by two private readers that fill either Label or
 * LabelEntity from the same four columns. Visibility is stored as 1 or 0 and read back as true for
 * any nonzero value.
 */
package com.fenvaro.note2.common.database.dao;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.fenvaro.note2.data.bean.Label;
import com.fenvaro.note2.data.entity.LabelEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of LabelDao over the label table; inserts replace a row with the same id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LabelDao_Impl implements LabelDao {
  // Shared by the insertion adapter, every query and every coroutine write in this DAO.
  private final RoomDatabase __db;

  // Reused for every insert. It binds id, name, update time and visibility in the order of the
  // column list.
  private final EntityInsertionAdapter<LabelEntity> __insertionAdapterOfLabelEntity;

  public LabelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLabelEntity = new EntityInsertionAdapter<LabelEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?,0) binds NULL in place of an id of 0, which leaves the key for the database to
        // choose, while any other id hits OR REPLACE. For example, id 0 adds a new row, and id 5
        // deletes the existing label 5 and writes the new values in its place.
        return "INSERT OR REPLACE INTO `label` (`label_id`,`label_name`,`update_time`,`is_visible`) VALUES (nullif(?,0), ?, ?, ?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LabelEntity value) {
        stmt.bindLong(1, value.getId());
        // bindString rejects null, so a label's name must be set before it is inserted.
        stmt.bindString(2, value.getName());
        stmt.bindLong(3, value.getUpdateTime());
        // The boolean is stored as an integer: true becomes 1 and false becomes 0. Both readers
        // below turn any nonzero value back into true.
        stmt.bindLong(4, value.getNavigationVisible() ? 1 : 0);
      }
    };
  }

  // Inserts every entity in one transaction. An exception on any of them skips
  // setTransactionSuccessful, so endTransaction rolls back the whole batch.
  @Override
  public void insert(final LabelEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLabelEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the matching LabelEntity, or null when no label has this id.
  @Override
  public LabelEntity getLabelById(final long labelId) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM label WHERE label_id = ?", 1);
    _statement.bindLong(1, labelId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readLabelEntity(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // A null name is bound as SQL NULL, and label_name = NULL is never true in SQL, so a null name
  // returns null. If several labels share a name, only the first row the cursor yields is read.
  @Override
  public LabelEntity getLabelByName(final String labelName) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM label WHERE label_name = ?", 1);
    // SupportSQLite binding methods reject a null String, so a null argument needs the separate
    // bindNull branch.
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readLabelEntity(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Sorts by update_time descending, so the label updated last comes first. Returns Label beans,
  // and an empty list when the table is empty.
  @Override
  public List<Label> getLabelsSortUpdateTime() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM label ORDER BY update_time DESC", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Label> _result = new ArrayList<Label>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readLabel(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // EXISTS produces a single row holding 1 or 0. moveToFirst guards against an empty cursor before
  // column 0 is read. A null name always gives false for the same reason as in getLabelByName.
  @Override
  public boolean labelExist(final String labelName) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT * FROM label WHERE label_name = ?)", 1);
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Kotlin suspend shape: the return value is either Unit or the coroutine suspension marker, and
  // the continuation receives the result. An unknown labelId updates no row and raises no error.
  @Override
  public Object updateLabelVisible(final long labelId, final boolean isVisible, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Compiled on each call and closed in the finally block after the transaction ends. The
        // beginTransaction call nests inside the transaction that CoroutinesRoom.execute opened.
        final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE label SET is_visible = ? WHERE label_id = ?");
        _statement.bindLong(1, isVisible ? 1 : 0);
        _statement.bindLong(2, labelId);
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          _statement.close();
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // A null name is bound as SQL NULL. If the schema accepts it, __readLabel later reads that NULL
  // back as an empty string.
  @Override
  public Object updateLabelName(final long labelId, final String name, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Placeholder 1 is the new name and placeholder 2 is the label id; the bind calls below
        // follow that order.
        final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE label SET label_name = ? WHERE label_id = ?");
        if (name == null) { _statement.bindNull(1); } else { _statement.bindString(1, name); }
        _statement.bindLong(2, labelId);
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          _statement.close();
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // Rewrites the column that getLabelsSortUpdateTime sorts on. A larger updateTime therefore moves
  // the label toward the front of that list.
  @Override
  public Object updateLabelUpdateTime(final long labelId, final long updateTime, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE label SET update_time = ? WHERE label_id = ?");
        _statement.bindLong(1, updateTime);
        _statement.bindLong(2, labelId);
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          _statement.close();
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // Removes the whole label row for labelId, not only its name column. An id with no row deletes
  // nothing.
  @Override
  public Object deleteLabelNameById(final long labelId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Both the statement and the transaction are released in the finally block, whether the
        // delete succeeds or throws.
        final SupportSQLiteStatement _statement = __db.compileStatement("DELETE FROM label WHERE label_id = ?");
        _statement.bindLong(1, labelId);
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
          _statement.close();
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // Fills a Label from the cursor's current row by column name. A missing column leaves the bean's
  // default, NULL label_name becomes an empty string, and is_visible reads as true for any nonzero
  // value, so a stored 2 also reads as true.
  private static Label __readLabel(final Cursor _cursor) {
    final Label _item = new Label();
    int _index;
    _index = CursorUtil.getColumnIndex(_cursor, "label_id");
    if (_index != -1) _item.setId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "label_name");
    if (_index != -1) _item.setName(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "update_time");
    if (_index != -1) _item.setUpdateTime(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "is_visible");
    if (_index != -1) _item.setNavigationVisible(_cursor.getInt(_index) != 0);
    return _item;
  }

  // Same mapping as __readLabel, but into LabelEntity. It serves the two single-label lookups,
  // getLabelById and getLabelByName.
  private static LabelEntity __readLabelEntity(final Cursor _cursor) {
    final LabelEntity _item = new LabelEntity();
    int _index;
    _index = CursorUtil.getColumnIndex(_cursor, "label_id");
    if (_index != -1) _item.setId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "label_name");
    if (_index != -1) _item.setName(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "update_time");
    if (_index != -1) _item.setUpdateTime(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "is_visible");
    if (_index != -1) _item.setNavigationVisible(_cursor.getInt(_index) != 0);
    return _item;
  }

  // Returns an empty list because every column binds as a long or a String, so no type converters
  // are required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
