/*
 * Maps rows of the `doodle_pen` table to and from `PenEntity` objects through Room. The
 * constructor prepares one insertion adapter and four reusable SQL statements. The suspending
 * methods `insert`, `deleteByPenId` and `getAll` hand their work to `CoroutinesRoom.execute`. The
 * blocking update methods and `getPen` run on the caller's thread, and each first checks that it
 * is not inside a suspending transaction. Every write borrows a prepared statement, runs it inside
 * a begin/end transaction pair, and returns it in a `finally` block so the shared statement is
 * never left held.
 */
package com.fenvaro.note.doodle.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.note.doodle.data.entity.PenEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PenDao_Impl implements PenDao {
  // Database every statement, query and transaction in this class runs against; it is shared by
  // all methods.
  public final RoomDatabase __db;

  // Turns each `PenEntity` into one bound execution of the insert SQL below; `insert` drives it
  // for a whole array.
  public final EntityInsertionAdapter<PenEntity> __insertionAdapterOfPenEntity;

  // Each `SharedSQLiteStatement` is compiled once and reused, so every `acquire` must be paired
  // with a `release` or later calls cannot reuse it.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByPenId;

  public final SharedSQLiteStatement __preparedStmtOfUpdatePenSize;

  public final SharedSQLiteStatement __preparedStmtOfUpdatePenColor;

  public final SharedSQLiteStatement __preparedStmtOfUpdatePenAlpha;

  public PenDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPenEntity = new EntityInsertionAdapter<PenEntity>(__db) {
      @Override
      public String createQuery() {
        // With `OR REPLACE`, a row that conflicts on a unique column, such as an existing
        // `pen_id`, is removed and the new row is written in its place instead of failing.
        return "INSERT OR REPLACE INTO `doodle_pen` (`pen_id`,`pen_type`,`pen_size`,`pen_color`,`pen_alpha`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PenEntity value) {
        // Bind positions 1 to 5 follow the column list in the query above, so changing either side
        // alone would write values into the wrong columns.
        stmt.bindLong(1, value.getPenId());
        // A null pen type is stored as SQL NULL; `getPen` and `getAll` turn it back into null.
        if (value.getPenType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPenType());
        }
        // The float size is widened to double for binding; reading with `getFloat` narrows it
        // back.
        stmt.bindDouble(3, value.getSize());
        // Colour and alpha ints are widened to long, so a negative ARGB int such as `0xFF000000`
        // is stored as -16777216 and read back unchanged by `getInt`.
        stmt.bindLong(4, value.getColor());
        stmt.bindLong(5, value.getAlpha());
      }
    };
    this.__preparedStmtOfDeleteByPenId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from doodle_pen where pen_id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePenSize = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update doodle_pen set pen_size = (?) where pen_id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePenColor = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update doodle_pen set pen_color = (?) where pen_id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePenAlpha = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update doodle_pen set pen_alpha = (?) where pen_id = (?)";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final PenEntity[] penEntity,
      Continuation<? super Unit> continuation) {
    // The `true` flag runs the callable as a write transaction off the caller's thread and resumes
    // `continuation` with `Unit` when done.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // All entities in the array are written in one transaction, so a failure on any element
        // rolls back every earlier row of the same call.
        __db.beginTransaction();
        try {
          __insertionAdapterOfPenEntity.insert(penEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteByPenId(final long penId, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is bound before the outer `try`, and the outer `finally` releases it after
        // the transaction has ended, whether it committed or threw.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPenId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, penId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteByPenId.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public void updatePenSize(long penId, float size) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePenSize.acquire();
    int _argIndex = 1;
    // The size fills the first `?` (the `set` value) and `penId` fills the second (the `where`);
    // swapping the indices would update the wrong row.
    _stmt.bindDouble(_argIndex, size);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, penId);
    try {
      __db.beginTransaction();
      try {
        // If no row has this `penId`, nothing changes and no error is raised; the affected-row
        // count is ignored.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdatePenSize.release(_stmt);
    }
  }

  @Override
  public void updatePenColor(long penId, int color) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePenColor.acquire();
    int _argIndex = 1;
    // Same binding order as `updatePenSize`: the new colour goes to position 1 and `penId` to
    // position 2.
    _stmt.bindLong(_argIndex, color);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, penId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdatePenColor.release(_stmt);
    }
  }

  @Override
  public void updatePenAlpha(long penId, int alpha) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePenAlpha.acquire();
    int _argIndex = 1;
    // Alpha is stored as given, with no range check before binding.
    _stmt.bindLong(_argIndex, alpha);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, penId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdatePenAlpha.release(_stmt);
    }
  }

  @Override
  public PenEntity getPen(long penId) {
    final String _sql = "select * from doodle_pen where pen_id = (?)";
    // A pooled query sized for exactly one argument; the `finally` block returns it with
    // `release`.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, penId);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously with no cancellation signal, so this call blocks until the cursor is
    // ready.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the column order of `select *` does not matter, but a
      // missing column throws at once.
      final int _cursorIndexOfPenId = CursorUtil.getColumnIndexOrThrow(_cursor, "pen_id");
      final int _cursorIndexOfPenType = CursorUtil.getColumnIndexOrThrow(_cursor, "pen_type");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pen_size");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pen_color");
      final int _cursorIndexOfAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "pen_alpha");
      final PenEntity _result;
      // Only the first matching row is read; when no row matches, the method returns null instead
      // of throwing.
      if(_cursor.moveToFirst()) {
        final long _tmpPenId;
        _tmpPenId = _cursor.getLong(_cursorIndexOfPenId);
        final String _tmpPenType;
        if (_cursor.isNull(_cursorIndexOfPenType)) {
          _tmpPenType = null;
        } else {
          _tmpPenType = _cursor.getString(_cursorIndexOfPenType);
        }
        final float _tmpSize;
        _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
        final int _tmpColor;
        _tmpColor = _cursor.getInt(_cursorIndexOfColor);
        final int _tmpAlpha;
        _tmpAlpha = _cursor.getInt(_cursorIndexOfAlpha);
        _result = new PenEntity(_tmpPenId, _tmpPenType, _tmpSize, _tmpColor, _tmpAlpha);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getAll(Continuation<? super List<PenEntity>> continuation) {
    final String _sql = "select * from doodle_pen";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets Room cancel the running query if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // `false` means the read runs without wrapping it in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<PenEntity>>() {
      @Override
      public List<PenEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPenId = CursorUtil.getColumnIndexOrThrow(_cursor, "pen_id");
          final int _cursorIndexOfPenType = CursorUtil.getColumnIndexOrThrow(_cursor, "pen_type");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "pen_size");
          final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "pen_color");
          final int _cursorIndexOfAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "pen_alpha");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<PenEntity> _result = new ArrayList<PenEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final PenEntity _item;
            final long _tmpPenId;
            _tmpPenId = _cursor.getLong(_cursorIndexOfPenId);
            final String _tmpPenType;
            if (_cursor.isNull(_cursorIndexOfPenType)) {
              _tmpPenType = null;
            } else {
              _tmpPenType = _cursor.getString(_cursorIndexOfPenType);
            }
            final float _tmpSize;
            _tmpSize = _cursor.getFloat(_cursorIndexOfSize);
            final int _tmpColor;
            _tmpColor = _cursor.getInt(_cursorIndexOfColor);
            final int _tmpAlpha;
            _tmpAlpha = _cursor.getInt(_cursorIndexOfAlpha);
            _item = new PenEntity(_tmpPenId, _tmpPenType, _tmpSize, _tmpColor, _tmpAlpha);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // No type converters are needed, since every column maps to a primitive or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
