/*
 * Stores and reads rows of the widget_note table, each pairing a widget id with a note id, on top
 * of one RoomDatabase passed to the constructor. The constructor builds the insert adapter and the
 * reusable delete statement once, and every method shares them and the database. Insert and delete
 * run synchronously inside their own transactions, as do the two single-row lookups, which return
 * null when nothing matches. getAll is the coroutine variant: CoroutinesRoom runs the query off
 * the caller's thread and resumes the given continuation with the list.
 */
package com.fenvaro.note2.common.database.dao;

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

import com.fenvaro.note2.data.entity.WidgetNoteEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class WidgetNoteDao_Impl implements WidgetNoteDao {
  private final RoomDatabase __db;

  /**
   * Binds widgetId to the first placeholder and noteId to the second; because of OR REPLACE, a row
   * clashing with an existing key overwrites it instead of throwing.
   */
  private final EntityInsertionAdapter<WidgetNoteEntity> __insertionAdapterOfWidgetNoteEntity;

  /**
   * Compiled once and handed out per call; each acquire must be matched by a release so the
   * statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByWidgetId;

  public WidgetNoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWidgetNoteEntity = new EntityInsertionAdapter<WidgetNoteEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `widget_note` (`widget_id`,`note_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WidgetNoteEntity value) {
        stmt.bindLong(1, value.getWidgetId());
        stmt.bindLong(2, value.getNoteId());
      }
    };
    this.__preparedStmtOfDeleteByWidgetId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from widget_note where widget_id = (?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final WidgetNoteEntity... entities) {
    // Fails fast if called inside a suspending transaction, where this blocking work would run
    // outside that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go into one transaction: if any row throws, setTransactionSuccessful is
      // skipped and none are committed. An empty argument list commits nothing.
      __insertionAdapterOfWidgetNoteEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByWidgetId(final long widgetId) {
    __db.assertNotSuspendingTransaction();
    // Bound before the try, and released in the outer finally so the shared statement returns even
    // if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWidgetId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, widgetId);
    try {
      __db.beginTransaction();
      try {
        // A widget id with no row deletes nothing and raises no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByWidgetId.release(_stmt);
    }
  }

  @Override
  public Object getAll(final Continuation<? super List<WidgetNoteEntity>> continuation) {
    final String _sql = "select * from widget_note";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means no transaction is opened; the cancellation signal lets a cancelled
    // coroutine abort the running query.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<WidgetNoteEntity>>() {
      @Override
      public List<WidgetNoteEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_id");
          final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
          // Capacity is taken from the row count, so an empty table yields an empty list rather
          // than null.
          final List<WidgetNoteEntity> _result = new ArrayList<WidgetNoteEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WidgetNoteEntity _item;
            final long _tmpWidgetId;
            _tmpWidgetId = _cursor.getLong(_cursorIndexOfWidgetId);
            final long _tmpNoteId;
            _tmpNoteId = _cursor.getLong(_cursorIndexOfNoteId);
            _item = new WidgetNoteEntity(_tmpWidgetId,_tmpNoteId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Releasing returns the query object to Room's pool, so it must not be touched after
          // this call.
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public WidgetNoteEntity getWidgetNoteByWidgetId(final long widgetId) {
    final String _sql = "select * from widget_note where widget_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, widgetId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final WidgetNoteEntity _result;
      // Only the first row is read, so a widget id with several rows returns one of them; no match
      // returns null.
      if (_cursor.moveToFirst()) {
        final long _tmpWidgetId;
        _tmpWidgetId = _cursor.getLong(_cursorIndexOfWidgetId);
        final long _tmpNoteId;
        _tmpNoteId = _cursor.getLong(_cursorIndexOfNoteId);
        _result = new WidgetNoteEntity(_tmpWidgetId,_tmpNoteId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WidgetNoteEntity getWidgetNoteByNoteId(final long noteId) {
    // Same lookup keyed on note_id; if several widgets show this note, only the first row the
    // cursor yields is returned.
    final String _sql = "select * from widget_note where note_id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, noteId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widget_id");
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_id");
      final WidgetNoteEntity _result;
      if (_cursor.moveToFirst()) {
        final long _tmpWidgetId;
        _tmpWidgetId = _cursor.getLong(_cursorIndexOfWidgetId);
        final long _tmpNoteId;
        _tmpNoteId = _cursor.getLong(_cursorIndexOfNoteId);
        _result = new WidgetNoteEntity(_tmpWidgetId,_tmpNoteId);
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
   * Both columns are plain longs, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
