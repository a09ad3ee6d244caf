/*
 * Stores and loads the drawn lines of a doodle in the doodle_line table through Room, each row
 * holding a line's ids, pen, type, path JSON and six transform floats. Writes go through one
 * prebuilt INSERT OR REPLACE adapter and reusable delete statements, each run inside a database
 * transaction. insert and deleteByDoodleId block the calling thread, while deleteByLineId, getAll
 * and getLineByDoodleId hand a Callable to CoroutinesRoom.execute and complete through the
 * Continuation. Both reads map rows to LineEntity the same way: they find columns by name and turn
 * SQL NULL text into null strings.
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

import com.fenvaro.note.doodle.data.entity.LineEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LineDao_Impl implements LineDao {
  // The single database connection shared by the insertion adapter, the shared statements and
  // every query below.
  public final RoomDatabase __db;

  // Reused for every insert. Because of INSERT OR REPLACE, an entity whose line_id already exists
  // overwrites the stored line instead of failing.
  public final EntityInsertionAdapter<LineEntity> __insertionAdapterOfLineEntity;

  // A reusable compiled delete, and each acquire must be paired with a release, as
  // deleteByDoodleId does.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByDoodleId;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByLineId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateDoodleIdByLineId;

  public final SharedSQLiteStatement __preparedStmtOfUpdateLineDoodleIdByDoodleId;

  public LineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLineEntity = new EntityInsertionAdapter<LineEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `doodle_line` (`line_id`,`doodle_id`,`line_pen_id`,`line_type`,`line_path_json`,`transition_x`,`transition_y`,`scale_x`,`scale_y`,`scale_px`,`scale_py`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LineEntity value) {
        // Placeholders are numbered from 1 and follow the column list in createQuery, so
        // reordering either side without the other shifts values into the wrong columns.
        stmt.bindLong(1, value.getLineId());
        stmt.bindLong(2, value.getDoodleId());
        stmt.bindLong(3, value.getPenId());
        // Nullable text columns need bindNull, because Android's bindString does not accept a null
        // string.
        if (value.getLineType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLineType());
        }
        if (value.getLinePathJson() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLinePathJson());
        }
        // The six transform values are bound as REAL through bindDouble and are read back later
        // with getFloat.
        stmt.bindDouble(6, value.getTransitionX());
        stmt.bindDouble(7, value.getTransitionY());
        stmt.bindDouble(8, value.getScaleX());
        stmt.bindDouble(9, value.getScaleY());
        stmt.bindDouble(10, value.getScalePx());
        stmt.bindDouble(11, value.getScalePy());
      }
    };
    this.__preparedStmtOfDeleteByDoodleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from doodle_line where doodle_id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByLineId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from doodle_line where line_id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDoodleIdByLineId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update doodle_line set doodle_id = (?) where line_id = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLineDoodleIdByDoodleId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update doodle_line set doodle_id = (?) where doodle_id = (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LineEntity... lineEntity) {
    // Fails fast if a suspending coroutine transaction is in progress, since this method blocks
    // the calling thread.
    __db.assertNotSuspendingTransaction();
    // All entities of one call are written in a single transaction. Either every line in the
    // varargs array is stored or, if one insert throws, none is.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLineEntity.insert(lineEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByDoodleId(final long doodleId) {
    __db.assertNotSuspendingTransaction();
    // The id is bound before the transaction opens. For example, doodleId 7 deletes every line
    // with doodle_id 7 and simply affects zero rows if there are none.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDoodleId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, doodleId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Release sits in an outer finally so the shared statement is returned even when the delete
      // or the commit throws.
      __preparedStmtOfDeleteByDoodleId.release(_stmt);
    }
  }

  @Override
  public Object deleteByLineId(final long lineId, Continuation<? super Unit> $completion) {
    // Passing true makes Room run the Callable on its transaction dispatcher, but the Callable
    // still begins and ends the transaction itself.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired inside call(), so it is held only while the coroutine is
        // actually running the delete.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByLineId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, lineId);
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
          __preparedStmtOfDeleteByLineId.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(Continuation<? super List<LineEntity>> $completion) {
    // Returns every line of every doodle with no filter and no ORDER BY, so callers cannot rely on
    // row order.
    final String _sql = "select * from doodle_line";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal lets a cancelled coroutine abort the running query, and the false flag means no
    // transaction is opened for this read.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LineEntity>>() {
      @Override
      public List<LineEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name once per query rather than by position, so a missing
          // column throws here before any row is read.
          final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "line_id");
          final int _cursorIndexOfDoodleId = CursorUtil.getColumnIndexOrThrow(_cursor, "doodle_id");
          final int _cursorIndexOfPenId = CursorUtil.getColumnIndexOrThrow(_cursor, "line_pen_id");
          final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "line_type");
          final int _cursorIndexOfLinePathJson = CursorUtil.getColumnIndexOrThrow(_cursor, "line_path_json");
          final int _cursorIndexOfTransitionX = CursorUtil.getColumnIndexOrThrow(_cursor, "transition_x");
          final int _cursorIndexOfTransitionY = CursorUtil.getColumnIndexOrThrow(_cursor, "transition_y");
          final int _cursorIndexOfScaleX = CursorUtil.getColumnIndexOrThrow(_cursor, "scale_x");
          final int _cursorIndexOfScaleY = CursorUtil.getColumnIndexOrThrow(_cursor, "scale_y");
          final int _cursorIndexOfScalePx = CursorUtil.getColumnIndexOrThrow(_cursor, "scale_px");
          final int _cursorIndexOfScalePy = CursorUtil.getColumnIndexOrThrow(_cursor, "scale_py");
          // getCount pre-sizes the list, and an empty table yields an empty list, never null.
          final List<LineEntity> _result = new ArrayList<LineEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LineEntity _item;
            final long _tmpLineId;
            _tmpLineId = _cursor.getLong(_cursorIndexOfLineId);
            final long _tmpDoodleId;
            _tmpDoodleId = _cursor.getLong(_cursorIndexOfDoodleId);
            final long _tmpPenId;
            _tmpPenId = _cursor.getLong(_cursorIndexOfPenId);
            final String _tmpLineType;
            // NULL text columns are checked first and kept as null, matching the bindNull path in
            // the adapter.
            if (_cursor.isNull(_cursorIndexOfLineType)) {
              _tmpLineType = null;
            } else {
              _tmpLineType = _cursor.getString(_cursorIndexOfLineType);
            }
            final String _tmpLinePathJson;
            if (_cursor.isNull(_cursorIndexOfLinePathJson)) {
              _tmpLinePathJson = null;
            } else {
              _tmpLinePathJson = _cursor.getString(_cursorIndexOfLinePathJson);
            }
            final float _tmpTransitionX;
            // Stored REAL values are narrowed to float for the LineEntity constructor.
            _tmpTransitionX = _cursor.getFloat(_cursorIndexOfTransitionX);
            final float _tmpTransitionY;
            _tmpTransitionY = _cursor.getFloat(_cursorIndexOfTransitionY);
            final float _tmpScaleX;
            _tmpScaleX = _cursor.getFloat(_cursorIndexOfScaleX);
            final float _tmpScaleY;
            _tmpScaleY = _cursor.getFloat(_cursorIndexOfScaleY);
            final float _tmpScalePx;
            _tmpScalePx = _cursor.getFloat(_cursorIndexOfScalePx);
            final float _tmpScalePy;
            _tmpScalePy = _cursor.getFloat(_cursorIndexOfScalePy);
            _item = new LineEntity(_tmpLineId,_tmpDoodleId,_tmpPenId,_tmpLineType,_tmpLinePathJson,_tmpTransitionX,_tmpTransitionY,_tmpScaleX,_tmpScaleY,_tmpScalePx,_tmpScalePy);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The cursor and the pooled query are both freed in finally, including when a column
          // lookup or the constructor throws.
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getLineByDoodleId(final long doodleId,
      Continuation<? super List<LineEntity>> $completion) {
    final String _sql = "select * from doodle_line where doodle_id = (?)";
    // The query has one placeholder, which is bound right away with doodleId. The statement is
    // then executed later, when the coroutine runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, doodleId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<LineEntity>>() {
      @Override
      public List<LineEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLineId = CursorUtil.getColumnIndexOrThrow(_cursor, "line_id");
          final int _cursorIndexOfDoodleId = CursorUtil.getColumnIndexOrThrow(_cursor, "doodle_id");
          final int _cursorIndexOfPenId = CursorUtil.getColumnIndexOrThrow(_cursor, "line_pen_id");
          final int _cursorIndexOfLineType = CursorUtil.getColumnIndexOrThrow(_cursor, "line_type");
          final int _cursorIndexOfLinePathJson = CursorUtil.getColumnIndexOrThrow(_cursor, "line_path_json");
          final int _cursorIndexOfTransitionX = CursorUtil.getColumnIndexOrThrow(_cursor, "transition_x");
          final int _cursorIndexOfTransitionY = CursorUtil.getColumnIndexOrThrow(_cursor, "transition_y");
          final int _cursorIndexOfScaleX = CursorUtil.getColumnIndexOrThrow(_cursor, "scale_x");
          final int _cursorIndexOfScaleY = CursorUtil.getColumnIndexOrThrow(_cursor, "scale_y");
          final int _cursorIndexOfScalePx = CursorUtil.getColumnIndexOrThrow(_cursor, "scale_px");
          final int _cursorIndexOfScalePy = CursorUtil.getColumnIndexOrThrow(_cursor, "scale_py");
          // A doodle with no lines gives an empty list rather than null, so a doodleId with no
          // rows returns a list of size 0.
          final List<LineEntity> _result = new ArrayList<LineEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LineEntity _item;
            final long _tmpLineId;
            _tmpLineId = _cursor.getLong(_cursorIndexOfLineId);
            final long _tmpDoodleId;
            _tmpDoodleId = _cursor.getLong(_cursorIndexOfDoodleId);
            final long _tmpPenId;
            _tmpPenId = _cursor.getLong(_cursorIndexOfPenId);
            final String _tmpLineType;
            if (_cursor.isNull(_cursorIndexOfLineType)) {
              _tmpLineType = null;
            } else {
              _tmpLineType = _cursor.getString(_cursorIndexOfLineType);
            }
            final String _tmpLinePathJson;
            if (_cursor.isNull(_cursorIndexOfLinePathJson)) {
              _tmpLinePathJson = null;
            } else {
              _tmpLinePathJson = _cursor.getString(_cursorIndexOfLinePathJson);
            }
            final float _tmpTransitionX;
            _tmpTransitionX = _cursor.getFloat(_cursorIndexOfTransitionX);
            final float _tmpTransitionY;
            _tmpTransitionY = _cursor.getFloat(_cursorIndexOfTransitionY);
            final float _tmpScaleX;
            _tmpScaleX = _cursor.getFloat(_cursorIndexOfScaleX);
            final float _tmpScaleY;
            _tmpScaleY = _cursor.getFloat(_cursorIndexOfScaleY);
            final float _tmpScalePx;
            _tmpScalePx = _cursor.getFloat(_cursorIndexOfScalePx);
            final float _tmpScalePy;
            _tmpScalePy = _cursor.getFloat(_cursorIndexOfScalePy);
            // Row mapping is identical to getAll, so a change to LineEntity's constructor or to
            // the columns must be made in both places.
            _item = new LineEntity(_tmpLineId,_tmpDoodleId,_tmpPenId,_tmpLineType,_tmpLinePathJson,_tmpTransitionX,_tmpTransitionY,_tmpScaleX,_tmpScaleY,_tmpScalePx,_tmpScalePy);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Releasing returns the one-argument query object to Room's pool once this read is done.
          _statement.release();
        }
      }
    }, $completion);
  }

  // Room's type-converter list for this DAO is empty because every column maps directly to a
  // primitive or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
