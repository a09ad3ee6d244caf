/*
 * Keeps the links between labels and notes in label_notes, where each row pairs a label_id with a
 * note_id and has its own id. Inserts go through a reusable adapter inside a blocking transaction.
 * getAll and the two deletes run through CoroutinesRoom.execute, with a transaction only for the
 * deletes. The existence check and the per-note lookup block on the caller's thread. Every read
 * passes its rows to one private reader that builds LabelNotesEntity objects.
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
import com.fenvaro.note2.data.entity.LabelNotesEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of LabelNotesDao over label_notes, which links a label_id to a note_id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LabelNotesDao_Impl implements LabelNotesDao {
  // Shared by the adapter and by every read and delete in this DAO.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every call to insert.
  private final EntityInsertionAdapter<LabelNotesEntity> __insertionAdapterOfLabelNotesEntity;

  public LabelNotesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLabelNotesEntity = new EntityInsertionAdapter<LabelNotesEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?,0) binds NULL for an id of 0, so the database assigns the link's own id. A
        // nonzero id that already exists is replaced through OR REPLACE.
        return "INSERT OR REPLACE INTO `label_notes` (`id`,`label_id`,`note_id`) VALUES (nullif(?,0), ?, ?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LabelNotesEntity value) {
        // Position 1 is the link's own id; positions 2 and 3 are the label and note it connects.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getLabelId());
        stmt.bindLong(3, value.getNoteId());
      }
    };
  }

  // Writes the whole batch in one transaction, so a failure on one link rolls back the others. An
  // empty array commits nothing.
  @Override
  public void insert(final LabelNotesEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLabelNotesEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // inTransaction is false because a single read needs no wrapping transaction. The list holds
  // every link in the table, and is empty when there are none.
  @Override
  public Object getAll(final Continuation<? super List<LabelNotesEntity>> $completion) {
    // The Callable runs on Room's coroutine executor, so the cursor work stays off the caller's
    // thread.
    return CoroutinesRoom.execute(__db, false, new Callable<List<LabelNotesEntity>>() {
      @Override
      public List<LabelNotesEntity> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM label_notes", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<LabelNotesEntity> _result = new ArrayList<LabelNotesEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readLabelNotesEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // True when at least one link row matches both ids. EXISTS returns one row holding 0 or 1, and
  // moveToFirst protects the read if no row comes back.
  @Override
  public boolean isNoteLabelExist(final long labelId, final long noteId) {
    __db.assertNotSuspendingTransaction();
    // The acquire count of 2 must equal the number of placeholders. The label id fills the first
    // and the note id the second.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT * FROM label_notes WHERE label_id = ? AND note_id = ?)", 2);
    _statement.bindLong(1, labelId);
    _statement.bindLong(2, noteId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every link row for one note, in no fixed order. These rows carry label ids, not label
  // names.
  @Override
  public List<LabelNotesEntity> getNoteLabels(final long noteId) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM label_notes WHERE note_id = ?", 1);
    _statement.bindLong(1, noteId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<LabelNotesEntity> _result = new ArrayList<LabelNotesEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readLabelNotesEntity(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The parameters arrive as noteId then labelId, but they are bound in SQL order: label_id as 1
  // and note_id as 2. Swapping the two arguments at a call site would delete a different link, or
  // none.
  @Override
  public Object deleteByLabelId(final long noteId, final long labelId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _statement = __db.compileStatement("DELETE FROM label_notes WHERE label_id = ? AND note_id = ?");
        _statement.bindLong(1, labelId);
        _statement.bindLong(2, noteId);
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

  // Removes every link for the note, whatever label it points to. Zero matching rows is not an
  // error.
  @Override
  public Object deleteByNoteId(final long noteId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is compiled on each call and closed in the finally block after the
        // transaction ends.
        final SupportSQLiteStatement _statement = __db.compileStatement("DELETE FROM label_notes WHERE note_id = ?");
        _statement.bindLong(1, noteId);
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

  // Builds a LabelNotesEntity from the current row by column name. A column missing from the
  // cursor leaves that field at the entity's default, and a NULL id reads as 0.
  private static LabelNotesEntity __readLabelNotesEntity(final Cursor _cursor) {
    final LabelNotesEntity _item = new LabelNotesEntity();
    int _index;
    _index = CursorUtil.getColumnIndex(_cursor, "id");
    if (_index != -1) _item.setId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "label_id");
    if (_index != -1) _item.setLabelId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "note_id");
    if (_index != -1) _item.setNoteId(_cursor.getLong(_index));
    return _item;
  }

  // Returns an empty list because all three columns are plain longs, so no converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
