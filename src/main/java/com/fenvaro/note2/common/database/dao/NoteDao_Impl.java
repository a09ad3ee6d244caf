/*
 * Reads and writes notes in the note table through Room and supplies the app's note lists: the day
 * view, archive, trash, reminders, checklists, categories, labels and full-text search. Most list
 * queries come in four versions that differ only in the column they sort by in descending order:
 * create_time, last_update_time, remind_time or title. Blocking methods assert that no suspending
 * transaction is active and run on the caller's thread. Methods that take a Continuation hand a
 * Callable to CoroutinesRoom.execute, and only the writes among them open a transaction. Search
 * queries find candidates in note_fts with MATCH and confirm them with LIKE on the note row
 * itself.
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
import com.fenvaro.note2.data.bean.Note;
import com.fenvaro.note2.data.entity.NoteEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of NoteDao over the note table. Inserts replace a row with the same note_id,
 * so saving an edited note overwrites it; a note_id of 0 takes the next free id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NoteDao_Impl implements NoteDao {
  // Shared by both adapters and by every query and update in this DAO.
  private final RoomDatabase __db;

  // Reused for every insert. It binds all 21 columns of a NoteEntity in the order of its column
  // list.
  private final EntityInsertionAdapter<NoteEntity> __insertionAdapterOfNoteEntity;
  // Deletes by note_id only, so the rest of the entity passed in is ignored.
  private final EntityDeletionOrUpdateAdapter<NoteEntity> __deletionAdapterOfNoteEntity;

  public NoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteEntity = new EntityInsertionAdapter<NoteEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?,0) is what lets a note_id of 0 become a new row: the 0 is sent as NULL and the
        // database picks the key. For a nonzero id, OR REPLACE deletes the clashing row and writes
        // the full new set of 21 values, so any field left unset on the entity overwrites the
        // stored one.
        return "INSERT OR REPLACE INTO `note` (`note_id`,`create_time`,`last_update_time`,`remind_time`,`reminder_fired`,`title`,`content`,`category_id`,`latitude`,`longitude`,`address`,`recurrence_rule`,`is_checklist`,`is_checklist_end`,`is_archive`,`is_trash`,`is_locked`,`color_table_id`,`color_item_id`,`is_top`,`top_time`) VALUES (nullif(?,0), ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteEntity value) {
        // Bind positions 1 to 21 must follow the column list above, from note_id through top_time.
        // A column added to one place but not the other shifts every later value.
        stmt.bindLong(1, value.getNoteId());
        stmt.bindLong(2, value.getCreationTime());
        stmt.bindLong(3, value.getLastUpdatedTime());
        stmt.bindLong(4, value.getAlertTime());
        stmt.bindLong(5, value.getReminderFired());
        // Title and content go through bindString, which rejects null, so both must be non-null.
        // Latitude, longitude, address and recurrence rule below are checked and may be bound as
        // SQL NULL.
        stmt.bindString(6, value.getTitle());
        stmt.bindString(7, value.getContent());
        stmt.bindLong(8, value.getCategoryId());
        if (value.getLatitude() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLongitude());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAddress());
        }
        if (value.getRecurrenceRule() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRecurrenceRule());
        }
        // The five boolean flags are stored as 1 for true and 0 for false. The query filters such
        // as is_trash = 0 and is_archive = 1 rely on exactly these two values.
        stmt.bindLong(13, value.isChecklist() ? 1 : 0);
        stmt.bindLong(14, value.isChecklistEnd() ? 1 : 0);
        stmt.bindLong(15, value.isArchived() ? 1 : 0);
        stmt.bindLong(16, value.isTrash() ? 1 : 0);
        stmt.bindLong(17, value.isLocked() ? 1 : 0);
        stmt.bindLong(18, value.getColorTableId());
        stmt.bindLong(19, value.getColorItemId());
        stmt.bindLong(20, value.isTop() ? 1 : 0);
        stmt.bindLong(21, value.getTopTime());
      }
    };
    this.__deletionAdapterOfNoteEntity = new EntityDeletionOrUpdateAdapter<NoteEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on note_id alone; an entity whose id is not stored deletes nothing.
        return "DELETE FROM `note` WHERE `note_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteEntity value) {
        stmt.bindLong(1, value.getNoteId());
      }
    };
  }

  // Inserts the whole batch in one transaction. If any note fails, endTransaction runs without
  // setTransactionSuccessful and rolls back the notes already written.
  @Override
  public void insert(final NoteEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNoteEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // handleMultiple runs one DELETE per entity inside the same transaction, so either all the
  // listed notes go or none do.
  @Override
  public void delete(final NoteEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNoteEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every note, including archived and trashed ones, with no ORDER BY, so the order is
  // whatever SQLite yields.
  @Override
  public List<Note> getAll() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the matching note, or null when no note has this id.
  @Override
  public Note getNoteByNoteId(final long noteId) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE note_id = ?", 1);
    _statement.bindLong(1, noteId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readNote(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the notes whose is_locked is 1. Unlike the other lists it yields NoteEntity objects,
  // the type that insert and delete accept, and __readNoteEntity is used only here.
  @Override
  public List<NoteEntity> getNotesByLock() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_locked = 1", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<NoteEntity> _result = new ArrayList<NoteEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNoteEntity(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Takes notes whose included_time lies in the half-open range todayTime <= included_time <
  // tomorrowTime, skipping trashed and archived notes, newest create_time first. With todayTime
  // 100 and tomorrowTime 200, a note at 100 or 199 is returned and one at 200 falls into the next
  // range.
  @Override
  public List<Note> getNotesByDayTimeSortCreateTime(final long todayTime, final long tomorrowTime) {
    __db.assertNotSuspendingTransaction();
    // The first placeholder is the inclusive start and the second the exclusive end, bound in that
    // order below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 AND included_time >= ? AND included_time < ? ORDER BY create_time DESC", 2);
    _statement.bindLong(1, todayTime);
    _statement.bindLong(2, tomorrowTime);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same trash, archive and included_time filter as the create-time version, ordered by
  // last_update_time so the most recently edited note leads.
  @Override
  public List<Note> getNotesByDayTimeSortLastUpdateTime(final long todayTime, final long tomorrowTime) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 AND included_time >= ? AND included_time < ? ORDER BY last_update_time DESC", 2);
    _statement.bindLong(1, todayTime);
    _statement.bindLong(2, tomorrowTime);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same day filter, ordered by remind_time descending. The note with the latest reminder comes
  // first, and a remind_time of 0 sorts after any positive value.
  @Override
  public List<Note> getNotesByDayTimeSortRemindTime(final long todayTime, final long tomorrowTime) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 AND included_time >= ? AND included_time < ? ORDER BY remind_time DESC", 2);
    _statement.bindLong(1, todayTime);
    _statement.bindLong(2, tomorrowTime);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same day filter, ordered by title in descending text order, so a title starting with "b" comes
  // before one starting with "a".
  @Override
  public List<Note> getNotesByDayTimeSortTitle(final long todayTime, final long tomorrowTime) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 AND included_time >= ? AND included_time < ? ORDER BY title DESC", 2);
    _statement.bindLong(1, todayTime);
    _statement.bindLong(2, tomorrowTime);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns archived notes (is_archive = 1), newest create_time first. The trash flag is not
  // tested, so a note that is both archived and trashed appears here too.
  @Override
  public Object getAllArchiveNotesSortCreateTime(final Continuation<? super List<Note>> $completion) {
    // false means no wrapping transaction: a single SELECT reads a consistent snapshot without
    // one, and it runs on Room's query executor rather than the caller's thread.
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_archive = 1 ORDER BY create_time DESC", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same archive filter as the create-time version, ordered so the most recently updated archived
  // note comes first.
  @Override
  public Object getAllArchiveNotesSortLastUpdateTime(final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_archive = 1 ORDER BY last_update_time DESC", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same archive filter, ordered by remind_time descending, so archived notes without a positive
  // reminder time gather at the end.
  @Override
  public Object getAllArchiveNotesSortRemindTime(final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_archive = 1 ORDER BY remind_time DESC", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same archive filter, ordered by title in descending text order.
  @Override
  public Object getAllArchiveNotesSortTitle(final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_archive = 1 ORDER BY title DESC", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns notes with remind_time above 0 that are not archived, newest create_time first.
  // is_trash is not part of this filter, unlike the day-range reminder queries further down.
  @Override
  public Object getAllRemindNotesSortCreateTime(final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        // The > 0 test drops rows whose remind_time is 0 or negative.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time > 0 AND is_archive = 0 ORDER BY create_time DESC", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same reminder filter as the create-time version, sorted by last_update_time descending.
  @Override
  public Object getAllRemindNotesSortLastUpdateTime(final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time > 0 AND is_archive = 0 ORDER BY last_update_time DESC", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same reminder filter, sorted by remind_time descending, so the reminder furthest in the future
  // leads.
  @Override
  public Object getAllRemindNotesSortRemindTime(final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time > 0 AND is_archive = 0 ORDER BY remind_time DESC", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same reminder filter, sorted by title in descending text order.
  @Override
  public Object getAllRemindNotesSortTitle(final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time > 0 AND is_archive = 0 ORDER BY title DESC", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns trashed notes (is_trash = 1) whatever their archive flag, newest create_time first.
  @Override
  public Object getAllTrashNotesSortCreateTime(final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_trash = 1 ORDER BY create_time DESC", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same trash filter as the create-time version, with the most recently updated note first.
  @Override
  public Object getAllTrashNotesSortLastUpdateTime(final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_trash = 1 ORDER BY last_update_time DESC", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same trash filter, ordered by remind_time descending.
  @Override
  public Object getAllTrashNotesSortRemindTime(final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_trash = 1 ORDER BY remind_time DESC", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same trash filter, ordered by title in descending text order.
  @Override
  public Object getAllTrashNotesSortTitle(final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_trash = 1 ORDER BY title DESC", 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Blocking query for checklist notes (is_checklist = 1) that are not archived, newest
  // create_time first. Trashed checklists are not excluded by this filter.
  @Override
  public List<Note> getAllChecklistNotesSortCreateTime() {
    __db.assertNotSuspendingTransaction();
    // No placeholders, so acquire is given an argument count of 0 and nothing is bound before the
    // query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_checklist = 1 AND is_archive = 0 ORDER BY create_time DESC", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same checklist filter as the create-time version, ordered by last_update_time descending.
  @Override
  public List<Note> getAllChecklistNotesSortLastUpdateTime() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_checklist = 1 AND is_archive = 0 ORDER BY last_update_time DESC", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same checklist filter, ordered by remind_time descending, so checklists with remind_time 0
  // come last.
  @Override
  public List<Note> getAllChecklistNotesSortRemindTime() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_checklist = 1 AND is_archive = 0 ORDER BY remind_time DESC", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same checklist filter, ordered by title in descending text order.
  @Override
  public List<Note> getAllChecklistNotesSortTitle() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_checklist = 1 AND is_archive = 0 ORDER BY title DESC", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every note carrying this category_id, newest create_time first. No archive or trash
  // flag is tested, so notes in either state are included.
  @Override
  public List<Note> getCategoryNotesSortCreateTime(final long categoryId) {
    __db.assertNotSuspendingTransaction();
    // One placeholder, filled with the category id by the bindLong call below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE category_id = ? ORDER BY create_time DESC", 1);
    _statement.bindLong(1, categoryId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same category filter as the create-time version, ordered by last_update_time descending.
  @Override
  public List<Note> getCategoryNotesSortLastUpdateTime(final long categoryId) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE category_id = ? ORDER BY last_update_time DESC", 1);
    _statement.bindLong(1, categoryId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same category filter, ordered by remind_time descending.
  @Override
  public List<Note> getCategoryNotesSortRemindTime(final long categoryId) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE category_id = ? ORDER BY remind_time DESC", 1);
    _statement.bindLong(1, categoryId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same category filter, ordered by title in descending text order.
  @Override
  public List<Note> getCategoryNotesSortTitle(final long categoryId) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE category_id = ? ORDER BY title DESC", 1);
    _statement.bindLong(1, categoryId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Has no category_id test: it returns every note that is neither trashed nor archived, newest
  // create_time first. The filter matches the day-range queries, without the included_time bounds.
  @Override
  public List<Note> getAllCategoryNotesSortCreateTime() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 ORDER BY create_time DESC", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same trash and archive filter as the create-time version, ordered by last_update_time
  // descending.
  @Override
  public List<Note> getAllCategoryNotesSortLastUpdateTime() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 ORDER BY last_update_time DESC", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same trash and archive filter, ordered by remind_time descending.
  @Override
  public List<Note> getAllCategoryNotesSortRemindTime() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 ORDER BY remind_time DESC", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same trash and archive filter, ordered by title in descending text order.
  @Override
  public List<Note> getAllCategoryNotesSortTitle() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_trash = 0 AND is_archive = 0 ORDER BY title DESC", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // In SQL AND binds tighter than OR, so the WHERE clause has two alternatives. A note matches if
  // its title is among the titles note_fts matches and also contains the text, or if the same
  // holds for its description. No archive or trash flag is tested.
  @Override
  public Object searchNotesByTitleSortCreateTime(final String searchContent, final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        // The text '"' || replace(?, '"', ' ') || '"' turns any double quote in the input into a
        // space and wraps the result in double quotes, so FTS reads the whole input as one phrase.
        // For example, the input ab"cd becomes the phrase "ab cd".
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND description LIKE '%' || ? || '%' ORDER BY create_time DESC", 4);
        // Each of the four placeholders is bound separately, although all carry the same text. A
        // null search binds NULL, and a LIKE against NULL is never true, so no row can match.
        if (searchContent == null) { _statement.bindNull(1); } else { _statement.bindString(1, searchContent); }
        if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
        if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
        if (searchContent == null) { _statement.bindNull(4); } else { _statement.bindString(4, searchContent); }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same two-branch title or description search as the create-time version, ordered by
  // last_update_time descending.
  @Override
  public Object searchNotesByTitleSortLastUpdateTime(final String searchContent, final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        // The MATCH subqueries return titles and descriptions, not note ids, so any note whose
        // title equals a matched title passes the IN test, and the LIKE test then narrows by
        // substring.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND description LIKE '%' || ? || '%' ORDER BY last_update_time DESC", 4);
        if (searchContent == null) { _statement.bindNull(1); } else { _statement.bindString(1, searchContent); }
        if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
        if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
        if (searchContent == null) { _statement.bindNull(4); } else { _statement.bindString(4, searchContent); }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same two-branch search, ordered by remind_time descending.
  @Override
  public Object searchNotesByTitleSortRemindTime(final String searchContent, final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND description LIKE '%' || ? || '%' ORDER BY remind_time DESC", 4);
        if (searchContent == null) { _statement.bindNull(1); } else { _statement.bindString(1, searchContent); }
        if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
        if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
        if (searchContent == null) { _statement.bindNull(4); } else { _statement.bindString(4, searchContent); }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same two-branch search, ordered by title in descending text order.
  @Override
  public Object searchNotesByTitleSortTitle(final String searchContent, final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND description LIKE '%' || ? || '%' ORDER BY title DESC", 4);
        if (searchContent == null) { _statement.bindNull(1); } else { _statement.bindString(1, searchContent); }
        if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
        if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
        if (searchContent == null) { _statement.bindNull(4); } else { _statement.bindString(4, searchContent); }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Searches titles only, among checklist notes. The parentheses keep both title tests together
  // under is_checklist = 1. Archive and trash flags are not tested.
  @Override
  public Object searchChecklistNotesByTitleSortCreateTime(final String searchContent, final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        // Only two placeholders: the phrase given to MATCH and the substring given to LIKE, both
        // filled from the same search text.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_checklist = 1 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%') ORDER BY create_time DESC", 2);
        if (searchContent == null) { _statement.bindNull(1); } else { _statement.bindString(1, searchContent); }
        if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same checklist title search as the create-time version, ordered by last_update_time
  // descending.
  @Override
  public Object searchChecklistNotesByTitleSortLastUpdateTime(final String searchContent, final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_checklist = 1 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%') ORDER BY last_update_time DESC", 2);
        if (searchContent == null) { _statement.bindNull(1); } else { _statement.bindString(1, searchContent); }
        if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same checklist title search, ordered by remind_time descending.
  @Override
  public Object searchChecklistNotesByTitleSortRemindTime(final String searchContent, final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_checklist = 1 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%') ORDER BY remind_time DESC", 2);
        if (searchContent == null) { _statement.bindNull(1); } else { _statement.bindString(1, searchContent); }
        if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same checklist title search, ordered by title in descending text order.
  @Override
  public Object searchChecklistNotesByTitleSortTitle(final String searchContent, final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE is_checklist = 1 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%') ORDER BY title DESC", 2);
        if (searchContent == null) { _statement.bindNull(1); } else { _statement.bindString(1, searchContent); }
        if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // category_id is tested in each OR branch because AND binds tighter than OR. With the test in
  // only one branch, the other branch would match notes from any category. The placeholders run:
  // text, text, category, text, text, category.
  @Override
  public List<Note> searchCategoryNotesSortCreateTime(final long categoryId, final String searchContent) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%' AND category_id = ? OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND description LIKE '%' || ? || '%' AND category_id = ? ORDER BY create_time DESC", 6);
    if (searchContent == null) { _statement.bindNull(1); } else { _statement.bindString(1, searchContent); }
    if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
    // Position 3 is the category test of the title branch, and position 6 below is the one for the
    // description branch.
    _statement.bindLong(3, categoryId);
    if (searchContent == null) { _statement.bindNull(4); } else { _statement.bindString(4, searchContent); }
    if (searchContent == null) { _statement.bindNull(5); } else { _statement.bindString(5, searchContent); }
    _statement.bindLong(6, categoryId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same category-scoped search as the create-time version, ordered by last_update_time
  // descending.
  @Override
  public List<Note> searchCategoryNotesSortLastUpdateTime(final long categoryId, final String searchContent) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%' AND category_id = ? OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND description LIKE '%' || ? || '%' AND category_id = ? ORDER BY last_update_time DESC", 6);
    if (searchContent == null) { _statement.bindNull(1); } else { _statement.bindString(1, searchContent); }
    if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
    _statement.bindLong(3, categoryId);
    if (searchContent == null) { _statement.bindNull(4); } else { _statement.bindString(4, searchContent); }
    if (searchContent == null) { _statement.bindNull(5); } else { _statement.bindString(5, searchContent); }
    _statement.bindLong(6, categoryId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same category-scoped search, ordered by remind_time descending.
  @Override
  public List<Note> searchCategoryNotesSortRemindTime(final long categoryId, final String searchContent) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%' AND category_id = ? OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND description LIKE '%' || ? || '%' AND category_id = ? ORDER BY remind_time DESC", 6);
    if (searchContent == null) { _statement.bindNull(1); } else { _statement.bindString(1, searchContent); }
    if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
    _statement.bindLong(3, categoryId);
    if (searchContent == null) { _statement.bindNull(4); } else { _statement.bindString(4, searchContent); }
    if (searchContent == null) { _statement.bindNull(5); } else { _statement.bindString(5, searchContent); }
    _statement.bindLong(6, categoryId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same category-scoped search, ordered by title in descending text order.
  @Override
  public List<Note> searchCategoryNotesSortTitle(final long categoryId, final String searchContent) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%' AND category_id = ? OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND description LIKE '%' || ? || '%' AND category_id = ? ORDER BY title DESC", 6);
    if (searchContent == null) { _statement.bindNull(1); } else { _statement.bindString(1, searchContent); }
    if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
    _statement.bindLong(3, categoryId);
    if (searchContent == null) { _statement.bindNull(4); } else { _statement.bindString(4, searchContent); }
    if (searchContent == null) { _statement.bindNull(5); } else { _statement.bindString(5, searchContent); }
    _statement.bindLong(6, categoryId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Keeps notes that are neither archived nor trashed, whose reminder is at or after currentTime,
  // and whose title matches the search. Both remind_time > 0 and remind_time >= currentTime must
  // hold: with currentTime 0 the first test still drops rows at 0, and with currentTime 500 only
  // reminders at 500 or later remain.
  @Override
  public Object searchRemindNotesByTitleSortCreateTime(final String searchContent, final long currentTime, final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time > 0 AND remind_time >= ? AND is_archive = 0 AND is_trash = 0 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%') ORDER BY create_time DESC", 3);
        // currentTime comes first in the SQL, so it takes position 1, ahead of the two search-text
        // placeholders.
        _statement.bindLong(1, currentTime);
        if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
        if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same reminder search as the create-time version, ordered by last_update_time descending.
  @Override
  public Object searchRemindNotesByTitleSortLastUpdateTime(final String searchContent, final long currentTime, final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time > 0 AND remind_time >= ? AND is_archive = 0 AND is_trash = 0 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%') ORDER BY last_update_time DESC", 3);
        _statement.bindLong(1, currentTime);
        if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
        if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same reminder search, ordered by remind_time descending, so the reminder furthest in the
  // future leads.
  @Override
  public Object searchRemindNotesByTitleSortRemindTime(final String searchContent, final long currentTime, final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time > 0 AND remind_time >= ? AND is_archive = 0 AND is_trash = 0 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%') ORDER BY remind_time DESC", 3);
        _statement.bindLong(1, currentTime);
        if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
        if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Same reminder search, ordered by title in descending text order.
  @Override
  public Object searchRemindNotesByTitleSortTitle(final String searchContent, final long currentTime, final Continuation<? super List<Note>> $completion) {
    return CoroutinesRoom.execute(__db, false, new Callable<List<Note>>() {
      @Override
      public List<Note> call() throws Exception {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time > 0 AND remind_time >= ? AND is_archive = 0 AND is_trash = 0 AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%') ORDER BY title DESC", 3);
        _statement.bindLong(1, currentTime);
        if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
        if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__readNote(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // BETWEEN includes both ends, unlike the half-open included_time range in getNotesByDayTime*.
  // With todayTime 100 and tomorrowTime 200, a reminder at exactly 200 is returned here. Trashed
  // and archived notes are skipped.
  @Override
  public List<Note> getRemindNotesByDayTimeSortCreateTime(final long todayTime, final long tomorrowTime) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time BETWEEN ? AND ? AND is_trash = 0 AND is_archive = 0 ORDER BY create_time DESC", 2);
    _statement.bindLong(1, todayTime);
    _statement.bindLong(2, tomorrowTime);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same inclusive reminder range as the create-time version, ordered by last_update_time
  // descending.
  @Override
  public List<Note> getRemindNotesByDayTimeSortLastUpdateTime(final long todayTime, final long tomorrowTime) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time BETWEEN ? AND ? AND is_trash = 0 AND is_archive = 0 ORDER BY last_update_time DESC", 2);
    _statement.bindLong(1, todayTime);
    _statement.bindLong(2, tomorrowTime);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same inclusive reminder range, ordered by remind_time descending, so the latest reminder of
  // the range leads.
  @Override
  public List<Note> getRemindNotesByDayTimeSortRemindTime(final long todayTime, final long tomorrowTime) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time BETWEEN ? AND ? AND is_trash = 0 AND is_archive = 0 ORDER BY remind_time DESC", 2);
    _statement.bindLong(1, todayTime);
    _statement.bindLong(2, tomorrowTime);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same inclusive reminder range, ordered by title in descending text order.
  @Override
  public List<Note> getRemindNotesByDayTimeSortTitle(final long todayTime, final long tomorrowTime) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time BETWEEN ? AND ? AND is_trash = 0 AND is_archive = 0 ORDER BY title DESC", 2);
    _statement.bindLong(1, todayTime);
    _statement.bindLong(2, tomorrowTime);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns reminders at or after moreTime with no upper bound, excluding trashed and archived
  // notes. If moreTime is 0 or below, notes with remind_time 0 pass too, because there is no
  // separate > 0 test here.
  @Override
  public List<Note> getRemindNotesByMoreTimeSortCreateTime(final long moreTime) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time >= ? AND is_trash = 0 AND is_archive = 0 ORDER BY create_time DESC", 1);
    _statement.bindLong(1, moreTime);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same open-ended reminder filter as the create-time version, ordered by last_update_time
  // descending.
  @Override
  public List<Note> getRemindNotesByMoreTimeSortLastUpdateTime(final long moreTime) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time >= ? AND is_trash = 0 AND is_archive = 0 ORDER BY last_update_time DESC", 1);
    _statement.bindLong(1, moreTime);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same open-ended reminder filter, ordered by remind_time descending.
  @Override
  public List<Note> getRemindNotesByMoreTimeSortRemindTime(final long moreTime) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time >= ? AND is_trash = 0 AND is_archive = 0 ORDER BY remind_time DESC", 1);
    _statement.bindLong(1, moreTime);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same open-ended reminder filter, ordered by title in descending text order.
  @Override
  public List<Note> getRemindNotesByMoreTimeSortTitle(final long moreTime) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE remind_time >= ? AND is_trash = 0 AND is_archive = 0 ORDER BY title DESC", 1);
    _statement.bindLong(1, moreTime);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The subquery joins label_notes to label on label_id and gathers the note ids of links whose
  // label has this name. IN only tests membership, so a note linked twice still appears once.
  // Archived notes are excluded, and a null name matches nothing.
  @Override
  public List<Note> getLabelNotesByLabelNameSortCreateTime(final String labelName) {
    __db.assertNotSuspendingTransaction();
    // The INNER JOIN drops links whose label_id has no row in label, so such links never
    // contribute a note id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = ?) AND is_archive = 0 ORDER BY create_time DESC", 1);
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same label filter as the create-time version, ordered by last_update_time descending.
  @Override
  public List<Note> getLabelNotesByLabelNameSortLastUpdateTime(final String labelName) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = ?) AND is_archive = 0 ORDER BY last_update_time DESC", 1);
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same label filter, ordered by remind_time descending.
  @Override
  public List<Note> getLabelNotesByLabelNameSortRemindTime(final String labelName) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = ?) AND is_archive = 0 ORDER BY remind_time DESC", 1);
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same label filter, ordered by title in descending text order.
  @Override
  public List<Note> getLabelNotesByLabelNameSortTitle(final String labelName) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = ?) AND is_archive = 0 ORDER BY title DESC", 1);
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The placeholders alternate: name, text, text, name, text, text. The search text goes to MATCH
  // as given, without the phrase quoting the other searches apply, so FTS query syntax in it is
  // interpreted. The outer parentheses apply is_archive = 0 to both branches.
  @Override
  public List<Note> searchLabelNotesByLabelNameSortCreateTime(final String labelName, final String searchContent) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE (label_id = ? AND title IN (SELECT title FROM note_fts WHERE note_fts MATCH ?) AND title LIKE '%' || ? || '%' OR label_id = ? AND description IN (SELECT description FROM note_fts WHERE note_fts MATCH ?) AND description LIKE '%' || ? || '%') AND is_archive = 0 ORDER BY create_time DESC", 6);
    // labelName fills positions 1 and 4, one for each OR branch, and the search text fills the
    // other four positions.
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
    if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
    if (labelName == null) { _statement.bindNull(4); } else { _statement.bindString(4, labelName); }
    if (searchContent == null) { _statement.bindNull(5); } else { _statement.bindString(5, searchContent); }
    if (searchContent == null) { _statement.bindNull(6); } else { _statement.bindString(6, searchContent); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same bindings and branches as the create-time version, ordered by last_update_time descending.
  @Override
  public List<Note> searchLabelNotesByLabelNameSortLastUpdateTime(final String labelName, final String searchContent) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE (label_id = ? AND title IN (SELECT title FROM note_fts WHERE note_fts MATCH ?) AND title LIKE '%' || ? || '%' OR label_id = ? AND description IN (SELECT description FROM note_fts WHERE note_fts MATCH ?) AND description LIKE '%' || ? || '%') AND is_archive = 0 ORDER BY last_update_time DESC", 6);
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
    if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
    if (labelName == null) { _statement.bindNull(4); } else { _statement.bindString(4, labelName); }
    if (searchContent == null) { _statement.bindNull(5); } else { _statement.bindString(5, searchContent); }
    if (searchContent == null) { _statement.bindNull(6); } else { _statement.bindString(6, searchContent); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same bindings and branches, ordered by remind_time descending.
  @Override
  public List<Note> searchLabelNotesByLabelNameSortRemindTime(final String labelName, final String searchContent) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE (label_id = ? AND title IN (SELECT title FROM note_fts WHERE note_fts MATCH ?) AND title LIKE '%' || ? || '%' OR label_id = ? AND description IN (SELECT description FROM note_fts WHERE note_fts MATCH ?) AND description LIKE '%' || ? || '%') AND is_archive = 0 ORDER BY remind_time DESC", 6);
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
    if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
    if (labelName == null) { _statement.bindNull(4); } else { _statement.bindString(4, labelName); }
    if (searchContent == null) { _statement.bindNull(5); } else { _statement.bindString(5, searchContent); }
    if (searchContent == null) { _statement.bindNull(6); } else { _statement.bindString(6, searchContent); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same bindings and branches, ordered by title in descending text order.
  @Override
  public List<Note> searchLabelNotesByLabelNameSortTitle(final String labelName, final String searchContent) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE (label_id = ? AND title IN (SELECT title FROM note_fts WHERE note_fts MATCH ?) AND title LIKE '%' || ? || '%' OR label_id = ? AND description IN (SELECT description FROM note_fts WHERE note_fts MATCH ?) AND description LIKE '%' || ? || '%') AND is_archive = 0 ORDER BY title DESC", 6);
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
    if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
    if (labelName == null) { _statement.bindNull(4); } else { _statement.bindString(4, labelName); }
    if (searchContent == null) { _statement.bindNull(5); } else { _statement.bindString(5, searchContent); }
    if (searchContent == null) { _statement.bindNull(6); } else { _statement.bindString(6, searchContent); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Combines the label-name join of getLabelNotesByLabelName* with the title-or-description
  // search. The parentheses around the OR keep the label test and is_archive = 0 applying to both
  // branches. The name is bound first, then four copies of the search text.
  @Override
  public List<Note> searchNotesOfLabelSortCreateTime(final String labelName, final String searchContent) {
    __db.assertNotSuspendingTransaction();
    // The acquire count is 5: one placeholder for the label name and two for each search branch.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = ?) AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND description LIKE '%' || ? || '%') AND is_archive = 0 ORDER BY create_time DESC", 5);
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
    if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
    if (searchContent == null) { _statement.bindNull(4); } else { _statement.bindString(4, searchContent); }
    if (searchContent == null) { _statement.bindNull(5); } else { _statement.bindString(5, searchContent); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same label-scoped search as the create-time version, ordered by last_update_time descending.
  @Override
  public List<Note> searchNotesOfLabelSortLastUpdateTime(final String labelName, final String searchContent) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = ?) AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND description LIKE '%' || ? || '%') AND is_archive = 0 ORDER BY last_update_time DESC", 5);
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
    if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
    if (searchContent == null) { _statement.bindNull(4); } else { _statement.bindString(4, searchContent); }
    if (searchContent == null) { _statement.bindNull(5); } else { _statement.bindString(5, searchContent); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same label-scoped search, ordered by remind_time descending.
  @Override
  public List<Note> searchNotesOfLabelSortRemindTime(final String labelName, final String searchContent) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = ?) AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND description LIKE '%' || ? || '%') AND is_archive = 0 ORDER BY remind_time DESC", 5);
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
    if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
    if (searchContent == null) { _statement.bindNull(4); } else { _statement.bindString(4, searchContent); }
    if (searchContent == null) { _statement.bindNull(5); } else { _statement.bindString(5, searchContent); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same label-scoped search, ordered by title in descending text order.
  @Override
  public List<Note> searchNotesOfLabelSortTitle(final String labelName, final String searchContent) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE note_id IN (SELECT note_id FROM label_notes INNER JOIN label ON label.label_id = label_notes.label_id WHERE label.label_name = ?) AND (title IN (SELECT title FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND title LIKE '%' || ? || '%' OR description IN (SELECT description FROM note_fts WHERE note_fts MATCH '\"' || replace(?, '\"', ' ') || '\"') AND description LIKE '%' || ? || '%') AND is_archive = 0 ORDER BY title DESC", 5);
    if (labelName == null) { _statement.bindNull(1); } else { _statement.bindString(1, labelName); }
    if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
    if (searchContent == null) { _statement.bindNull(3); } else { _statement.bindString(3, searchContent); }
    if (searchContent == null) { _statement.bindNull(4); } else { _statement.bindString(4, searchContent); }
    if (searchContent == null) { _statement.bindNull(5); } else { _statement.bindString(5, searchContent); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Note> _result = new ArrayList<Note>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readNote(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the note when its title or its description contains the text, and null otherwise.
  // note_id is bound twice because each OR branch needs its own id test. There is no FTS step
  // here, only LIKE, so the search text is matched as a plain substring.
  @Override
  public Note searchContentNoteByNoteId(final long noteId, final String searchContent) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM note WHERE note_id = ? AND title LIKE '%' || ? || '%' OR note_id = ? AND description LIKE '%' || ? || '%'", 4);
    _statement.bindLong(1, noteId);
    if (searchContent == null) { _statement.bindNull(2); } else { _statement.bindString(2, searchContent); }
    _statement.bindLong(3, noteId);
    if (searchContent == null) { _statement.bindNull(4); } else { _statement.bindString(4, searchContent); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readNote(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Sets is_archive to 1 or 0 inside a Room transaction. An unknown noteId updates no row and
  // raises no error.
  @Override
  public Object updateNoteArchive(final long noteId, final boolean isArchive, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE note SET is_archive = ? WHERE note_id = ?");
        _statement.bindLong(1, isArchive ? 1 : 0);
        _statement.bindLong(2, noteId);
        // This beginTransaction nests inside the transaction that CoroutinesRoom.execute already
        // opened, because inTransaction is true.
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // Changes only the is_top flag. top_time is written separately, through updateNoteTopTime.
  @Override
  public Object updateNoteTop(final long noteId, final boolean isTop, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE note SET is_top = ? WHERE note_id = ?");
        _statement.bindLong(1, isTop ? 1 : 0);
        _statement.bindLong(2, noteId);
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // Setting the flag to 1 moves the note into the getAllTrashNotes* lists and out of the lists
  // filtered on is_trash = 0.
  @Override
  public Object updateNoteTrash(final long noteId, final boolean isTrash, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE note SET is_trash = ? WHERE note_id = ?");
        _statement.bindLong(1, isTrash ? 1 : 0);
        _statement.bindLong(2, noteId);
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // Writes top_time alone and leaves is_top as it is.
  @Override
  public Object updateNoteTopTime(final long noteId, final long topTime, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE note SET top_time = ? WHERE note_id = ?");
        _statement.bindLong(1, topTime);
        _statement.bindLong(2, noteId);
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // Blocking delete of one note by id. No matching row means zero rows affected and no error.
  @Override
  public void deleteByNoteId(final long noteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _statement = __db.compileStatement("DELETE FROM note WHERE note_id = ?");
    _statement.bindLong(1, noteId);
    __db.beginTransaction();
    try {
      _statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Moves a note to another category. The getCategoryNotes* queries for the new id pick it up from
  // then on.
  @Override
  public Object updateCategoryIdByNoteId(final long noteId, final long categoryId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE note SET category_id = ? WHERE note_id = ?");
        _statement.bindLong(1, categoryId);
        _statement.bindLong(2, noteId);
        __db.beginTransaction();
        try {
          _statement.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  // Changes only is_checklist; is_checklist_end keeps its stored value.
  @Override
  public void updateChecklistByNoteId(final long noteId, final boolean isChecklist) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE note SET is_checklist = ? WHERE note_id = ?");
    _statement.bindLong(1, isChecklist ? 1 : 0);
    _statement.bindLong(2, noteId);
    __db.beginTransaction();
    try {
      _statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Writes alertTime into remind_time, the column the reminder queries filter and sort on. Setting
  // it to 0 removes the note from the remind_time > 0 lists. reminder_fired is left unchanged.
  @Override
  public void updateRemindTimeByNoteId(final long noteId, final long alertTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE note SET remind_time = ? WHERE note_id = ?");
    _statement.bindLong(1, alertTime);
    _statement.bindLong(2, noteId);
    __db.beginTransaction();
    try {
      _statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Replaces content with an empty string but leaves is_locked as it is; updateLockedByNoteId
  // changes the flag.
  @Override
  public void clearNoteLock(final long noteId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE note SET content = '' WHERE note_id = ?");
    _statement.bindLong(1, noteId);
    __db.beginTransaction();
    try {
      _statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A value of true stores 1, which is the value getNotesByLock selects on.
  @Override
  public void updateLockedByNoteId(final long noteId, final boolean isLocked) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE note SET is_locked = ? WHERE note_id = ?");
    _statement.bindLong(1, isLocked ? 1 : 0);
    _statement.bindLong(2, noteId);
    __db.beginTransaction();
    try {
      _statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // A null content is bound as SQL NULL, which __readNote reads back as an empty string.
  @Override
  public void updateNoteContent(final long noteId, final String content) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE note SET content = ? WHERE note_id = ?");
    if (content == null) { _statement.bindNull(1); } else { _statement.bindString(1, content); }
    _statement.bindLong(2, noteId);
    __db.beginTransaction();
    try {
      _statement.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Fills a new Note from the cursor's current row by column name. A missing column keeps the
  // bean's default. NULL title or content becomes an empty string, while NULL latitude, longitude,
  // address and recurrence rule stay null, the same way insert binds them. Each flag reads true
  // for any nonzero value.
  private static Note __readNote(final Cursor _cursor) {
    final Note _item = new Note();
    int _index;
    // Any column absent from the result set gives index -1, so the matching setter is skipped.
    _index = CursorUtil.getColumnIndex(_cursor, "note_id");
    if (_index != -1) _item.setNoteId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "create_time");
    if (_index != -1) _item.setCreationTime(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "last_update_time");
    if (_index != -1) _item.setLastUpdatedTime(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "remind_time");
    if (_index != -1) _item.setAlertTime(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "reminder_fired");
    if (_index != -1) _item.setReminderFired(_cursor.getInt(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "title");
    if (_index != -1) _item.setTitle(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "content");
    if (_index != -1) _item.setContent(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "category_id");
    if (_index != -1) _item.setCategoryId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "latitude");
    if (_index != -1) _item.setLatitude(_cursor.isNull(_index) ? null : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "longitude");
    if (_index != -1) _item.setLongitude(_cursor.isNull(_index) ? null : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "address");
    if (_index != -1) _item.setAddress(_cursor.isNull(_index) ? null : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "recurrence_rule");
    if (_index != -1) _item.setRecurrenceRule(_cursor.isNull(_index) ? null : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "is_checklist");
    if (_index != -1) _item.setChecklist(_cursor.getInt(_index) != 0);
    _index = CursorUtil.getColumnIndex(_cursor, "is_checklist_end");
    if (_index != -1) _item.setChecklistEnd(_cursor.getInt(_index) != 0);
    _index = CursorUtil.getColumnIndex(_cursor, "is_archive");
    if (_index != -1) _item.setArchived(_cursor.getInt(_index) != 0);
    _index = CursorUtil.getColumnIndex(_cursor, "is_trash");
    if (_index != -1) _item.setTrash(_cursor.getInt(_index) != 0);
    _index = CursorUtil.getColumnIndex(_cursor, "is_locked");
    if (_index != -1) _item.setLocked(_cursor.getInt(_index) != 0);
    _index = CursorUtil.getColumnIndex(_cursor, "color_table_id");
    if (_index != -1) _item.setColorTableId(_cursor.getInt(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "color_item_id");
    if (_index != -1) _item.setColorItemId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "is_top");
    if (_index != -1) _item.setTop(_cursor.getInt(_index) != 0);
    _index = CursorUtil.getColumnIndex(_cursor, "top_time");
    if (_index != -1) _item.setTopTime(_cursor.getLong(_index));
    return _item;
  }

  // Same column mapping as __readNote, but into a NoteEntity. getNotesByLock is its only caller.
  private static NoteEntity __readNoteEntity(final Cursor _cursor) {
    final NoteEntity _item = new NoteEntity();
    int _index;
    _index = CursorUtil.getColumnIndex(_cursor, "note_id");
    if (_index != -1) _item.setNoteId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "create_time");
    if (_index != -1) _item.setCreationTime(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "last_update_time");
    if (_index != -1) _item.setLastUpdatedTime(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "remind_time");
    if (_index != -1) _item.setAlertTime(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "reminder_fired");
    if (_index != -1) _item.setReminderFired(_cursor.getInt(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "title");
    if (_index != -1) _item.setTitle(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "content");
    if (_index != -1) _item.setContent(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "category_id");
    if (_index != -1) _item.setCategoryId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "latitude");
    if (_index != -1) _item.setLatitude(_cursor.isNull(_index) ? null : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "longitude");
    if (_index != -1) _item.setLongitude(_cursor.isNull(_index) ? null : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "address");
    if (_index != -1) _item.setAddress(_cursor.isNull(_index) ? null : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "recurrence_rule");
    if (_index != -1) _item.setRecurrenceRule(_cursor.isNull(_index) ? null : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "is_checklist");
    if (_index != -1) _item.setChecklist(_cursor.getInt(_index) != 0);
    _index = CursorUtil.getColumnIndex(_cursor, "is_checklist_end");
    if (_index != -1) _item.setChecklistEnd(_cursor.getInt(_index) != 0);
    _index = CursorUtil.getColumnIndex(_cursor, "is_archive");
    if (_index != -1) _item.setArchived(_cursor.getInt(_index) != 0);
    _index = CursorUtil.getColumnIndex(_cursor, "is_trash");
    if (_index != -1) _item.setTrash(_cursor.getInt(_index) != 0);
    _index = CursorUtil.getColumnIndex(_cursor, "is_locked");
    if (_index != -1) _item.setLocked(_cursor.getInt(_index) != 0);
    _index = CursorUtil.getColumnIndex(_cursor, "color_table_id");
    if (_index != -1) _item.setColorTableId(_cursor.getInt(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "color_item_id");
    if (_index != -1) _item.setColorItemId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "is_top");
    if (_index != -1) _item.setTop(_cursor.getInt(_index) != 0);
    _index = CursorUtil.getColumnIndex(_cursor, "top_time");
    if (_index != -1) _item.setTopTime(_cursor.getLong(_index));
    return _item;
  }

  // Returns an empty list because every column binds as a long or a String, or as a boolean stored
  // as 1 or 0, so no type converters are required.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
