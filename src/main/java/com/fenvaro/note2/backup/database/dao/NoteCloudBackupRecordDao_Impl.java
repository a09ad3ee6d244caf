/*
 * Stores and reads one row per note backup id in note_cloud_backup_record. Each row holds nine
 * nullable checksum strings and a long record time. The constructor builds a single insertion
 * adapter whose statement and bind method map entity getters onto ten positional parameters in
 * column order. insert hands a batch of entities to that adapter inside one write transaction.
 * getByNoteBackupId runs a cancellable read that turns the first matching row back into an entity,
 * or null. Both are suspend functions: each takes a Continuation and hands its Callable to
 * CoroutinesRoom.execute, which resumes the coroutine with the result.
 */
package com.fenvaro.note2.backup.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.note2.backup.database.entities.NoteCloudBackupRecordEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NoteCloudBackupRecordDao_Impl implements NoteCloudBackupRecordDao {
  /**
   * Shared database handle; the insertion adapter is bound to it, and every transaction and query
   * in this class runs against it.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call, so the INSERT statement text is
   * defined in a single place.
   */
  public final EntityInsertionAdapter<NoteCloudBackupRecordEntity> __insertionAdapterOfNoteCloudBackupRecordEntity;

  public NoteCloudBackupRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteCloudBackupRecordEntity = new EntityInsertionAdapter<NoteCloudBackupRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that breaks a uniqueness constraint of the table is deleted and
        // the new row is written, so inserting again for an existing key overwrites instead of
        // throwing. The ten column names must stay in the same order as the bind positions below.
        return "INSERT OR REPLACE INTO `note_cloud_backup_record` (`note_backup_id`,`note_json_md5_checksum`,`editor_json_md5_checksum`,`category_json_md5_checksum`,`labels_json_md5_checksum`,`attachments_json_md5_checksum`,`doodle_line_entities_json_md5_checksum`,`doodle_lines_json_md5_checksum`,`doodle_line_pens_json_md5_checksum`,`record_time`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement,
          NoteCloudBackupRecordEntity entity) {
        // Each string getter is tested for null and bound with bindNull, because bindString does
        // not take a null value; position 1 pairs with note_backup_id, 2 with
        // note_json_md5_checksum, and so on up to 9.
        if (entity.getNoteBackupId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getNoteBackupId());
        }
        if (entity.getNoteJsonMd5Checksum() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNoteJsonMd5Checksum());
        }
        if (entity.getEditorJsonMd5Checksum() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEditorJsonMd5Checksum());
        }
        if (entity.getCategoryJsonMd5Checksum() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCategoryJsonMd5Checksum());
        }
        if (entity.getLabelsJsonMd5Checksum() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getLabelsJsonMd5Checksum());
        }
        if (entity.getAttachmentsJsonMd5Checksum() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getAttachmentsJsonMd5Checksum());
        }
        if (entity.getDoodleLineEntitiesJsonMd5Checksum() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getDoodleLineEntitiesJsonMd5Checksum());
        }
        if (entity.getDoodleLinesJsonMd5Checksum() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getDoodleLinesJsonMd5Checksum());
        }
        if (entity.getDoodleLinePensJsonMd5Checksum() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getDoodleLinePensJsonMd5Checksum());
        }
        // The record time is a primitive long, so it needs no null branch; it fills the tenth
        // parameter, record_time.
        statement.bindLong(10, entity.getRecordTime());
      }
    };
  }

  /**
   * Writes every entity of the array as one unit; the result is Unit once done. An empty array
   * still opens and commits a transaction but writes nothing.
   */
  @Override
  public Object insert(final NoteCloudBackupRecordEntity[] noteCloudBackupRecordEntity,
      Continuation<? super Unit> p1) {
    // true tells CoroutinesRoom the block runs in a transaction, so Room runs it on its
    // transaction executor.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The transaction wraps the whole batch: if any row fails, setTransactionSuccessful is
        // skipped and endTransaction rolls back the rows already written in this call.
        __db.beginTransaction();
        try {
          __insertionAdapterOfNoteCloudBackupRecordEntity.insert(noteCloudBackupRecordEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both success and failure so the transaction is always closed; without the
          // success mark it rolls back.
          __db.endTransaction();
        }
      }
    }, p1);
  }

  /**
   * Looks up the record for one backup id, resuming with the entity, or with null when no row
   * matches.
   */
  @Override
  public Object getByNoteBackupId(final String noteBackupId,
      Continuation<? super NoteCloudBackupRecordEntity> p1) {
    final String _sql = "SELECT * FROM note_cloud_backup_record WHERE note_backup_id = ?";
    // The query object comes from a shared pool, sized for one argument, and must be released; the
    // finally block below does this after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as SQL NULL; since note_backup_id = NULL is never true in SQL, such a
    // call always finds no row and yields null.
    if (noteBackupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, noteBackupId);
    }
    // Lets cancellation of the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks this as a plain read, not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<NoteCloudBackupRecordEntity>() {
      @Override
      public NoteCloudBackupRecordEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once, before any row is read; a column missing
          // from the cursor throws here instead of reading the wrong slot.
          final int _cursorIndexOfNoteBackupId = CursorUtil.getColumnIndexOrThrow(_cursor, "note_backup_id");
          final int _cursorIndexOfNoteJsonMd5Checksum = CursorUtil.getColumnIndexOrThrow(_cursor, "note_json_md5_checksum");
          final int _cursorIndexOfEditorJsonMd5Checksum = CursorUtil.getColumnIndexOrThrow(_cursor, "editor_json_md5_checksum");
          final int _cursorIndexOfCategoryJsonMd5Checksum = CursorUtil.getColumnIndexOrThrow(_cursor, "category_json_md5_checksum");
          final int _cursorIndexOfLabelsJsonMd5Checksum = CursorUtil.getColumnIndexOrThrow(_cursor, "labels_json_md5_checksum");
          final int _cursorIndexOfAttachmentsJsonMd5Checksum = CursorUtil.getColumnIndexOrThrow(_cursor, "attachments_json_md5_checksum");
          final int _cursorIndexOfDoodleLineEntitiesJsonMd5Checksum = CursorUtil.getColumnIndexOrThrow(_cursor, "doodle_line_entities_json_md5_checksum");
          final int _cursorIndexOfDoodleLinesJsonMd5Checksum = CursorUtil.getColumnIndexOrThrow(_cursor, "doodle_lines_json_md5_checksum");
          final int _cursorIndexOfDoodleLinePensJsonMd5Checksum = CursorUtil.getColumnIndexOrThrow(_cursor, "doodle_line_pens_json_md5_checksum");
          final int _cursorIndexOfRecordTime = CursorUtil.getColumnIndexOrThrow(_cursor, "record_time");
          final NoteCloudBackupRecordEntity _result;
          // Only the first row is read: an empty cursor gives null, and any later rows with the
          // same id are ignored.
          if (_cursor.moveToFirst()) {
            final String _tmpNoteBackupId;
            // Each string column is checked with isNull first, so a stored NULL comes back as a
            // Java null rather than going through getString.
            if (_cursor.isNull(_cursorIndexOfNoteBackupId)) {
              _tmpNoteBackupId = null;
            } else {
              _tmpNoteBackupId = _cursor.getString(_cursorIndexOfNoteBackupId);
            }
            final String _tmpNoteJsonMd5Checksum;
            if (_cursor.isNull(_cursorIndexOfNoteJsonMd5Checksum)) {
              _tmpNoteJsonMd5Checksum = null;
            } else {
              _tmpNoteJsonMd5Checksum = _cursor.getString(_cursorIndexOfNoteJsonMd5Checksum);
            }
            final String _tmpEditorJsonMd5Checksum;
            if (_cursor.isNull(_cursorIndexOfEditorJsonMd5Checksum)) {
              _tmpEditorJsonMd5Checksum = null;
            } else {
              _tmpEditorJsonMd5Checksum = _cursor.getString(_cursorIndexOfEditorJsonMd5Checksum);
            }
            final String _tmpCategoryJsonMd5Checksum;
            if (_cursor.isNull(_cursorIndexOfCategoryJsonMd5Checksum)) {
              _tmpCategoryJsonMd5Checksum = null;
            } else {
              _tmpCategoryJsonMd5Checksum = _cursor.getString(_cursorIndexOfCategoryJsonMd5Checksum);
            }
            final String _tmpLabelsJsonMd5Checksum;
            if (_cursor.isNull(_cursorIndexOfLabelsJsonMd5Checksum)) {
              _tmpLabelsJsonMd5Checksum = null;
            } else {
              _tmpLabelsJsonMd5Checksum = _cursor.getString(_cursorIndexOfLabelsJsonMd5Checksum);
            }
            final String _tmpAttachmentsJsonMd5Checksum;
            if (_cursor.isNull(_cursorIndexOfAttachmentsJsonMd5Checksum)) {
              _tmpAttachmentsJsonMd5Checksum = null;
            } else {
              _tmpAttachmentsJsonMd5Checksum = _cursor.getString(_cursorIndexOfAttachmentsJsonMd5Checksum);
            }
            final String _tmpDoodleLineEntitiesJsonMd5Checksum;
            if (_cursor.isNull(_cursorIndexOfDoodleLineEntitiesJsonMd5Checksum)) {
              _tmpDoodleLineEntitiesJsonMd5Checksum = null;
            } else {
              _tmpDoodleLineEntitiesJsonMd5Checksum = _cursor.getString(_cursorIndexOfDoodleLineEntitiesJsonMd5Checksum);
            }
            final String _tmpDoodleLinesJsonMd5Checksum;
            if (_cursor.isNull(_cursorIndexOfDoodleLinesJsonMd5Checksum)) {
              _tmpDoodleLinesJsonMd5Checksum = null;
            } else {
              _tmpDoodleLinesJsonMd5Checksum = _cursor.getString(_cursorIndexOfDoodleLinesJsonMd5Checksum);
            }
            final String _tmpDoodleLinePensJsonMd5Checksum;
            if (_cursor.isNull(_cursorIndexOfDoodleLinePensJsonMd5Checksum)) {
              _tmpDoodleLinePensJsonMd5Checksum = null;
            } else {
              _tmpDoodleLinePensJsonMd5Checksum = _cursor.getString(_cursorIndexOfDoodleLinePensJsonMd5Checksum);
            }
            final long _tmpRecordTime;
            // Read directly as a primitive with no null check, matching the long record time the
            // adapter binds.
            _tmpRecordTime = _cursor.getLong(_cursorIndexOfRecordTime);
            // Arguments are passed in the same order as the columns, ending with the record time.
            _result = new NoteCloudBackupRecordEntity(_tmpNoteBackupId,_tmpNoteJsonMd5Checksum,_tmpEditorJsonMd5Checksum,_tmpCategoryJsonMd5Checksum,_tmpLabelsJsonMd5Checksum,_tmpAttachmentsJsonMd5Checksum,_tmpDoodleLineEntitiesJsonMd5Checksum,_tmpDoodleLinesJsonMd5Checksum,_tmpDoodleLinePensJsonMd5Checksum,_tmpRecordTime);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled statement in finally keeps both from
          // leaking when mapping throws; the statement goes back to the pool here, so it serves
          // only this one execution.
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  /**
   * Reports no type converters because every column maps to a String or a long.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
