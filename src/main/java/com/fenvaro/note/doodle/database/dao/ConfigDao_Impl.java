/*
 * Reads and writes the doodle database's configuration record through Room. insert stores any
 * number of ConfigEntity rows with INSERT OR REPLACE in one transaction, so a row with an existing
 * config_id overwrites the old one. getConfig reads back only the row whose config_id is 4628.
 * Both calls suspend: each hands a Callable to CoroutinesRoom.execute on the shared RoomDatabase,
 * with the insert sent to Room's transaction dispatcher and the read made cancellable through a
 * CancellationSignal.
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

import com.fenvaro.note.doodle.data.entity.ConfigEntity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ConfigDao_Impl implements ConfigDao {
  public final RoomDatabase __db;

  // Binds a ConfigEntity to the three placeholders in column order, and is created once and reused
  // for every insert call.
  public final EntityInsertionAdapter<ConfigEntity> __insertionAdapterOfConfigEntity;

  public final SharedSQLiteStatement __preparedStmtOfUpdateInitialization;

  public ConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConfigEntity = new EntityInsertionAdapter<ConfigEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `doodle_config` (`config_id`,`version`,`is_initialization`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigEntity value) {
        stmt.bindLong(1, value.getConfigId());
        stmt.bindLong(2, value.getVersion());
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false.
        final int _tmp = value.isInitialization() ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__preparedStmtOfUpdateInitialization = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update doodle_config set is_initialization = (?) where config_id = 4628";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final ConfigEntity[] configEntity,
      Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes a multi-entity array commit together. If inserting any
        // element throws, endTransaction runs without setTransactionSuccessful, and every row of
        // this call is rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfConfigEntity.insert(configEntity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getConfig(Continuation<? super ConfigEntity> $completion) {
    final String _sql = "select * from doodle_config where config_id = 4628";
    // The query has no placeholders because the id is fixed in the SQL text, so it is acquired
    // with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ConfigEntity>() {
      @Override
      public ConfigEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfConfigId = CursorUtil.getColumnIndexOrThrow(_cursor, "config_id");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final int _cursorIndexOfIsInitialization = CursorUtil.getColumnIndexOrThrow(_cursor, "is_initialization");
          final ConfigEntity _result;
          // Only the first row is used, and with no row for that id the result is null rather than
          // an exception.
          if (_cursor.moveToFirst()) {
            final long _tmpConfigId;
            _tmpConfigId = _cursor.getLong(_cursorIndexOfConfigId);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            final boolean _tmpIsInitialization;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsInitialization);
            // Any non-zero stored value reads as true, so 1 or 2 both give true and only 0 gives
            // false.
            _tmpIsInitialization = _tmp != 0;
            _result = new ConfigEntity(_tmpConfigId,_tmpVersion,_tmpIsInitialization);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query in finally frees both even when a
          // column lookup throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Room's type-converter list for this DAO is empty because every column maps directly to a long,
  // int or boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
