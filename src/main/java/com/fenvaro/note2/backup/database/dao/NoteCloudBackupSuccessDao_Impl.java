/*
 * Room's implementation of NoteCloudBackupSuccessDao over the noteCloudBackupSuccessTable table: one row per note, keyed by id.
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

import com.fenvaro.note2.backup.model.entities.NoteCloudBackupSuccessEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Keeps the same write, transaction and read pattern as the failure-table accessor, over the
 * success table with successDate.
 */
public final class NoteCloudBackupSuccessDao_Impl implements NoteCloudBackupSuccessDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NoteCloudBackupSuccessEntity> __insertionAdapterOfNoteCloudBackupSuccessEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByNoteId;

  public NoteCloudBackupSuccessDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteCloudBackupSuccessEntity = new EntityInsertionAdapter<NoteCloudBackupSuccessEntity>(__db) {
      @Override
      public String createQuery() {
        // A clashing id replaces the existing row, so recording a success again for that id
        // updates its date.
        return "INSERT OR REPLACE INTO `noteCloudBackupSuccessTable` (`id`,`noteId`,`successDate`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, NoteCloudBackupSuccessEntity entity) {
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getNoteId());
        statement.bindLong(3, entity.getSuccessDate());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM noteCloudBackupSuccessTable";
      }
    };
    this.__preparedStmtOfDeleteByNoteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM noteCloudBackupSuccessTable WHERE noteId = ?";
      }
    };
  }

  /**
   * Each call is one transaction on the coroutine write path; an exception from any entity ends it
   * unsuccessful and undoes the rows already written.
   */
  @Override
  public Object insert(final NoteCloudBackupSuccessEntity[] entities, final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfNoteCloudBackupSuccessEntity.insert(entities);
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
        // Taken before the transaction begins and handed back in finally, whether the delete
        // completed or threw.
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
        // Deleting a noteId that has no rows changes nothing and still commits.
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
  public Object getByNoteId(final long noteId, final Continuation<? super NoteCloudBackupSuccessEntity> p1) {
    final String _sql = "SELECT * FROM noteCloudBackupSuccessTable WHERE noteId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, noteId);
    // Cancelling the calling coroutine signals this query to stop.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<NoteCloudBackupSuccessEntity>() {
      @Override
      public NoteCloudBackupSuccessEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // null when the note has no success row; if several rows match, only the first one the
          // cursor yields is used.
          return _cursor.moveToFirst() ? read(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  /**
   * Reads id, noteId and successDate by column name and passes them to the entity constructor in
   * that order.
   */
  private static NoteCloudBackupSuccessEntity read(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
    final int _cursorIndexOfSuccessDate = CursorUtil.getColumnIndexOrThrow(_cursor, "successDate");
    return new NoteCloudBackupSuccessEntity(_cursor.getLong(_cursorIndexOfId), _cursor.getLong(_cursorIndexOfNoteId),
        _cursor.getLong(_cursorIndexOfSuccessDate));
  }

  /**
   * Empty, because the entity holds only long values.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
