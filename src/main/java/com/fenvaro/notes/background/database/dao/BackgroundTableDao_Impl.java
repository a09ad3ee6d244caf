/*
 * Maps BackgroundTableEntity rows of notes_background_table to and from SQLite through Room, with
 * each operation taking a Continuation and handing its Callable to CoroutinesRoom.execute. Writes
 * go through an insertion adapter and a shared delete statement, both built once in the
 * constructor against the same RoomDatabase. The entity's table name crosses the database boundary
 * only through the shared Converters instance: fromTableName going in, toTableName coming out.
 * Reads return every row ordered by the sort column.
 */
package com.fenvaro.notes.background.database.dao;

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

import com.fenvaro.notes.background.database.Converters;
import com.fenvaro.notes.background.model.entity.BackgroundTableEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BackgroundTableDao_Impl implements BackgroundTableDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<BackgroundTableEntity> __insertionAdapterOfBackgroundTableEntity;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public final Converters __converters = new Converters();

  public BackgroundTableDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBackgroundTableEntity = new EntityInsertionAdapter<BackgroundTableEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 is inserted without an
        // explicit key, while a nonzero id that already exists replaces that row through OR
        // REPLACE.
        return "INSERT OR REPLACE INTO `notes_background_table` (`id`,`table_id`,`table_name`,`sort`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BackgroundTableEntity value) {
        // Placeholders are 1-based and follow the column list in createQuery: 1 id, 2 table_id, 3
        // table_name, 4 sort.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getTableId());
        final String _tmp = __converters.fromTableName(value.getTableName());
        // A null converter result goes through bindNull rather than bindString, so the column is
        // stored as SQL NULL.
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getSort());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from notes_background_table";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final BackgroundTableEntity[] entity,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole array is written inside one transaction; if any row throws, endTransaction
        // runs without setTransactionSuccessful and none of the rows are kept.
        __db.beginTransaction();
        try {
          __insertionAdapterOfBackgroundTableEntity.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired for this call and released in the outer finally even
        // when the delete throws, so the same compiled statement can be handed to the next
        // deleteAll call.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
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
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllTableBySort(Continuation<? super List<BackgroundTableEntity>> continuation) {
    final String _sql = "select * from notes_background_table order by sort asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction is opened for the read; the cancellation signal lets the query be
    // abandoned when the calling coroutine is cancelled.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BackgroundTableEntity>>() {
      @Override
      public List<BackgroundTableEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name rather than position, so select * maps correctly whatever
          // order the table's columns have; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
          final int _cursorIndexOfTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "table_name");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          // The list is pre-sized from the row count; an empty table yields an empty list, never
          // null.
          final List<BackgroundTableEntity> _result = new ArrayList<BackgroundTableEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final long _tmpTableId;
            _tmpTableId = _cursor.getLong(_cursorIndexOfTableId);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTableName)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTableName);
            }
            final BackgroundTableEntity.TableName _tmpTableName;
            // A NULL table_name reaches toTableName as null.
            _tmpTableName = __converters.toTableName(_tmp);
            final int _tmpSort;
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final BackgroundTableEntity _item;
            _item = new BackgroundTableEntity(_tmpId,_tmpTableId,_tmpTableName,_tmpSort);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the acquired query in finally keeps both from leaking
          // when mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
