/*
 * Runs the StatisticsDao operations on the Room database passed in: an insert-or-replace of a
 * user, a delete of events by event_id, an update of a user's upload time, and reads of every user
 * and of every event grouped by event name. Each write runs in its own transaction after checking
 * it is not inside a suspending one. Each read opens a cursor and, in finally, closes it and
 * releases its query. The three statement objects are built once in the constructor and reused on
 * every call.
 */
package com.fenvaro.promotion.statistics.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.promotion.statistics.po.Event;
import com.fenvaro.promotion.statistics.po.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StatisticsDao_Impl implements StatisticsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter<Event> __deletionAdapterOfEvent;

  private final SharedSQLiteStatement __preparedStmtOfUpdateUser;

  public StatisticsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // REPLACE means inserting a user whose id already exists overwrites that row, upload_time
    // included, instead of failing.
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user` (`id`,`upload_time`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getUploadTime());
      }
    };
    // Only the key is bound, so any stored event with a matching event_id is deleted, whatever its
    // name and user hold.
    this.__deletionAdapterOfEvent = new EntityDeletionOrUpdateAdapter<Event>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `event` WHERE `event_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Event value) {
        stmt.bindLong(1, value.getEventId());
      }
    };
    // One shared statement: updateUser acquires it and releases it, so later calls reuse the
    // compiled UPDATE.
    this.__preparedStmtOfUpdateUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE user SET upload_time=? WHERE id=?";
        return _query;
      }
    };
  }

  @Override
  public long insertUser(final User user) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite row id that the insert reports.
      long _result = __insertionAdapterOfUser.insertAndReturnId(user);
      // Without this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEvent(final Collection<Event> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every event is deleted in one transaction: if any delete throws, none of them is kept.
      __deletionAdapterOfEvent.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUser(final String id, final long time) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUser.acquire();
    int _argIndex = 1;
    // Placeholder 1 is upload_time and placeholder 2 is id, in the order the UPDATE names them.
    _stmt.bindLong(_argIndex, time);
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      // An id with no row updates nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally, so the statement goes back for reuse even when the update throws.
      __preparedStmtOfUpdateUser.release(_stmt);
    }
  }

  @Override
  public List<User> queryUser() {
    final String _sql = "SELECT * FROM user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_time");
      // Sized from the cursor's row count; an empty table gives an empty list.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final User _item;
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfId);
        }
        final long _tmpUploadTime;
        _tmpUploadTime = _cursor.getLong(_cursorIndexOfUploadTime);
        _item = new User(_tmpId,_tmpUploadTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Map<String, List<Event>> queryEventMap() {
    final String _sql = "SELECT * FROM event";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      // The key column is event, the same column as the event name, so each list holds the events
      // of one name. The LinkedHashMap keeps names in the order they first appear. Example: rows
      // (1,"open"), (2,"share"), (3,"open") give {"open": [1, 3], "share": [2]}.
      final int _keyColumnIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final Map<String, List<Event>> _result = new LinkedHashMap<String, List<Event>>();
      while (_cursor.moveToNext()) {
        final String _key;
        if (_cursor.isNull(_keyColumnIndex)) {
          _key = null;
        } else {
          _key = _cursor.getString(_keyColumnIndex);
        }
        List<Event> _values;
        if (_result.containsKey(_key)) {
          _values = _result.get(_key);
        } else {
          _values = new ArrayList<Event>();
          _result.put(_key, _values);
        }
        // A row whose three columns are all null adds its key but no event, which leaves an empty
        // list under that key.
        if (_cursor.isNull(_cursorIndexOfEventId) && _cursor.isNull(_cursorIndexOfEventName) && _cursor.isNull(_cursorIndexOfUserId)) {
          continue;
        }
        final long _tmpEventId;
        _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
        final String _tmpEventName;
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _tmpEventName = null;
        } else {
          _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final Event _value;
        _value = new Event(_tmpEventId,_tmpEventName,_tmpUserId);
        _values.add(_value);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, so the list is empty.
    return Collections.emptyList();
  }
}
