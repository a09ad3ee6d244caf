/*
 * Room's implementation of NoteCloudBackupFailureDao over the noteCloudBackupFailedTable table: one row per note, keyed by id.
 */
package com.fenvaro.note2.backup.database.dao;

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

import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every write runs through CoroutinesRoom.execute on the transaction path and wraps its statement
 * in begin, mark-successful and end, so an exception rolls it back. Reads pass a cancellation
 * signal so a cancelled coroutine can stop its query.
 */
public final class NoteCloudBackupFailureDao_Impl implements NoteCloudBackupFailureDao {
  private final RoomDatabase __db;

  /**
   * The insert uses INSERT OR REPLACE: a row whose id already exists is overwritten instead of
   * failing, so inserting one id twice keeps the later failureDate.
   */
  private final EntityInsertionAdapter<NoteCloudBackupFailureEntity> __insertionAdapterOfNoteCloudBackupFailureEntity;

  /**
   * The two delete statements are compiled once and reused. Each use must acquire one and release
   * it in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByNoteId;

  public NoteCloudBackupFailureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteCloudBackupFailureEntity = new EntityInsertionAdapter<NoteCloudBackupFailureEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `noteCloudBackupFailedTable` (`id`,`noteId`,`failureDate`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, NoteCloudBackupFailureEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getNoteId());
        statement.bindLong(3, entity.getFailureDate());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM noteCloudBackupFailedTable";
      }
    };
    this.__preparedStmtOfDeleteByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM noteCloudBackupFailedTable WHERE noteId = ?";
      }
    };
  }

  /**
   * The whole array goes in under one transaction, so a failure on any row leaves none of them
   * stored. An empty array commits without writing anything.
   */
  @Override
  public Object insert(final NoteCloudBackupFailureEntity[] entities, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfNoteCloudBackupFailureEntity.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> p0) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, p0);
  }

  @Override
  public Object deleteByNoteId(final long noteId, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByNoteId.acquire();
        // noteId is bound before the transaction opens. The statement is released only after
        // endTransaction, so the next caller gets it back clean.
        _stmt.bindLong(1, noteId);
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteByNoteId.release(_stmt);
        }
      }
    }, p1);
  }

  @Override
  public Object getByNoteId(final long noteId, final Continuation<? super NoteCloudBackupFailureEntity> p1) {
    final String _sql = "SELECT * FROM noteCloudBackupFailedTable WHERE noteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, noteId);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<NoteCloudBackupFailureEntity>() {
      @Override
      public NoteCloudBackupFailureEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Returns only the first matching row. With no match the result is null, and further
          // rows sharing the noteId are ignored.
          return _cursor.moveToFirst() ? read(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  @Override
  public Object getAll(final Continuation<? super List<NoteCloudBackupFailureEntity>> p0) {
    final String _sql = "SELECT * FROM noteCloudBackupFailedTable";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NoteCloudBackupFailureEntity>>() {
      @Override
      public List<NoteCloudBackupFailureEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized to the row count up front; an empty table yields an empty list, not
          // null.
          final List<NoteCloudBackupFailureEntity> _result = new ArrayList<NoteCloudBackupFailureEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(read(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  /**
   * Column indices are looked up by name on each call, so the column order of SELECT * does not
   * matter. A missing column throws instead of reading the wrong value.
   */
  private static NoteCloudBackupFailureEntity read(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
    final int _cursorIndexOfFailureDate = CursorUtil.getColumnIndexOrThrow(_cursor, "failureDate");
    return new NoteCloudBackupFailureEntity(_cursor.getLong(_cursorIndexOfId), _cursor.getLong(_cursorIndexOfNoteId),
        _cursor.getLong(_cursorIndexOfFailureDate));
  }

  /**
   * No type converters are needed, since all three columns map to plain longs.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
