/*
 * Reads and writes attachment rows for AttachmentDao. Two adapters built in the constructor handle
 * entity writes: inserts bind all eight columns into an INSERT OR REPLACE, so a row with the same
 * attachment_id is overwritten, and deletes match on attachment_id alone. insert, delete, both
 * blocking lookups and deleteByNoteId run on the caller's thread and refuse to start inside a
 * suspending transaction. The file-path lookup and the three list queries are suspend calls that
 * CoroutinesRoom.execute completes through a Continuation. Each read query maps rows through
 * __readAttachmentEntity and closes its cursor and releases its statement in a finally block.
 */
package com.fenvaro.note2.common.database.dao;

import android.database.Cursor;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.fenvaro.note2.data.entity.AttachmentEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of AttachmentDao over the attachment table; inserts replace a row with the same id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AttachmentDao_Impl implements AttachmentDao {
  // The database that every query and transaction here runs against.
  private final RoomDatabase __db;

  // Built once in the constructor; each adapter caches its compiled statement and rebinds it for
  // every entity.
  private final EntityInsertionAdapter<AttachmentEntity> __insertionAdapterOfAttachmentEntity;
  private final EntityDeletionOrUpdateAdapter<AttachmentEntity> __deletionAdapterOfAttachmentEntity;

  public AttachmentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAttachmentEntity = new EntityInsertionAdapter<AttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `attachment` (`attachment_id`,`note_id`,`uri_path`,`attachment_file_path`,`name`,`type`,`file_size`,`media_duration`) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
      }

      // Binds values in the column order of createQuery. The type column receives the value of
      // getMineType, and a null path is written as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, AttachmentEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getNoteId());
        stmt.bindString(3, value.getUriPath());
        if (value.getPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPath());
        }
        stmt.bindString(5, value.getName());
        stmt.bindString(6, value.getMineType());
        stmt.bindLong(7, value.getFileSize());
        stmt.bindLong(8, value.getMediaDuration());
      }
    };
    this.__deletionAdapterOfAttachmentEntity = new EntityDeletionOrUpdateAdapter<AttachmentEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on attachment_id alone, so only the entity's id matters when deleting.
        return "DELETE FROM `attachment` WHERE `attachment_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AttachmentEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(final AttachmentEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAttachmentEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final AttachmentEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAttachmentEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public AttachmentEntity getAttachmentsByAttachmentId(final long attachmentId) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE attachment_id = ?", 1);
    _statement.bindLong(1, attachmentId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readAttachmentEntity(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AttachmentEntity> getAttachmentsByNoteId(final long noteId) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE note_id = ?", 1);
    _statement.bindLong(1, noteId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readAttachmentEntity(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByNoteId(final long noteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _statement = __db.compileStatement("DELETE FROM attachment WHERE note_id = ?");
    _statement.bindLong(1, noteId);
    __db.beginTransaction();
    try {
      _statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      try {
        _statement.close();
      } catch (Exception ignored) {
      }
    }
  }

  @Override
  public Object hasAttachmentByFilePath(final String filePath, final Continuation<? super AttachmentEntity> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<AttachmentEntity>() {
      @Override
      public AttachmentEntity call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE attachment_file_path = ?", 1);
        if (filePath == null) { _statement.bindNull(1); } else { _statement.bindString(1, filePath); }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return _cursor.moveToFirst() ? __readAttachmentEntity(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<AttachmentEntity>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<AttachmentEntity>>() {
      @Override
      public List<AttachmentEntity> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM attachment", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readAttachmentEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllAudioAttachments(final Continuation<? super List<AttachmentEntity>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<AttachmentEntity>>() {
      @Override
      public List<AttachmentEntity> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE type = 0", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readAttachmentEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllRichAttachments(final Continuation<? super List<AttachmentEntity>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<AttachmentEntity>>() {
      @Override
      public List<AttachmentEntity> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM attachment WHERE type = 2 OR type = 3 OR type = 4", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<AttachmentEntity> _result = new ArrayList<AttachmentEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readAttachmentEntity(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Columns are found by name. An index of -1 means the cursor lacks that column, and the field
  // keeps the value that AttachmentEntity's constructor gave it. NULL text becomes "" except
  // attachment_file_path, which stays null, so a row with a NULL path and a NULL name yields path
  // null and name "".
  private static AttachmentEntity __readAttachmentEntity(final Cursor _cursor) {
    final AttachmentEntity _item = new AttachmentEntity();
    int _index;
    _index = CursorUtil.getColumnIndex(_cursor, "attachment_id");
    if (_index != -1) _item.setId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "note_id");
    if (_index != -1) _item.setNoteId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "uri_path");
    if (_index != -1) _item.setUriPath(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "attachment_file_path");
    if (_index != -1) _item.setPath(_cursor.isNull(_index) ? null : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "name");
    if (_index != -1) _item.setName(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "type");
    if (_index != -1) _item.setMineType(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "file_size");
    if (_index != -1) _item.setFileSize(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "media_duration");
    if (_index != -1) _item.setMediaDuration(_cursor.getLong(_index));
    return _item;
  }

  // AttachmentDao_Impl needs no type converters, so DatabaseInfo_Impl records an empty list for
  // it.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
