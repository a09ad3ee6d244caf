/*
 * Room DAO for notes_background_item, exposed as suspend calls through CoroutinesRoom. The insert
 * and the delete-all run reusable statements inside a write transaction. Each of the two lookups
 * binds one id to a pooled query and hands it to query, which maps rows to entities, then closes
 * the cursor and returns the query to its pool.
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

import com.fenvaro.notes.background.model.entity.BackgroundItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BackgroundItemDao_Impl implements BackgroundItemDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<BackgroundItemEntity> __insertionAdapterOfBackgroundItemEntity;

  // A single delete statement reused across calls; each acquire is paired with a release.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BackgroundItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBackgroundItemEntity = new EntityInsertionAdapter<BackgroundItemEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next autoincrement id; any
        // other id is kept, and OR REPLACE overwrites the row already holding it. For example, id
        // 0 inserts a new row while id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `notes_background_item` (`id`,`item_id`,`table_id`,`preview_source_url`,`template_source_url`,`background_source_url`,`sort`,`vip`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BackgroundItemEntity value) {
        // Bind positions 1 to 8 follow the column order of the INSERT above.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getItemId());
        stmt.bindLong(3, value.getTableId());
        if (value.getPreviewSourceUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPreviewSourceUrl());
        }
        if (value.getTemplateSourceUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTemplateSourceUrl());
        }
        if (value.getBackgroundSourceUrl() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBackgroundSourceUrl());
        }
        stmt.bindLong(7, value.getSort());
        // vip is stored as 1 for true and 0 for false; query reads any nonzero value back as true.
        final int _tmp = value.getVip() ? 1 : 0;
        stmt.bindLong(8, _tmp);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from notes_background_item";
        return _query;
      }
    };
  }

  // The true flag runs the block on Room's transaction dispatcher; if any row throws,
  // setTransactionSuccessful is skipped and the whole batch rolls back, and an empty array commits
  // with nothing written.
  @Override
  public Object insert(final BackgroundItemEntity[] entities,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfBackgroundItemEntity.insert(entities);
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
        // Released in the outer finally, so the statement goes back for reuse even when the delete
        // or the transaction fails.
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
  public Object getBackgroundItemsByTableId(final long tableId,
      Continuation<? super List<BackgroundItemEntity>> continuation) {
    final String _sql = "select * from notes_background_item where table_id = ? order by sort asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, tableId);
    return query(_statement, continuation);
  }

  @Override
  public Object getBackgroundItemsByItemId(final long itemId,
      Continuation<? super List<BackgroundItemEntity>> continuation) {
    // No ORDER BY, so matching rows come in whatever order SQLite returns.
    final String _sql = "select * from notes_background_item where item_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, itemId);
    return query(_statement, continuation);
  }

  // Runs outside a transaction with a cancellation signal, so cancelling the calling coroutine can
  // cancel the query; yields one entity per row, or an empty list when nothing matches.
  private Object query(final RoomSQLiteQuery _statement,
      Continuation<? super List<BackgroundItemEntity>> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<BackgroundItemEntity>>() {
      @Override
      public List<BackgroundItemEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // A missing column throws here rather than letting a wrong column be read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
          final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "table_id");
          final int _cursorIndexOfPreviewSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_source_url");
          final int _cursorIndexOfTemplateSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "template_source_url");
          final int _cursorIndexOfBackgroundSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "background_source_url");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfVip = CursorUtil.getColumnIndexOrThrow(_cursor, "vip");
          final List<BackgroundItemEntity> _result = new ArrayList<BackgroundItemEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BackgroundItemEntity _item = new BackgroundItemEntity(
                _cursor.getInt(_cursorIndexOfId),
                _cursor.getLong(_cursorIndexOfItemId),
                _cursor.getLong(_cursorIndexOfTableId),
                _cursor.isNull(_cursorIndexOfPreviewSourceUrl) ? null : _cursor.getString(_cursorIndexOfPreviewSourceUrl),
                _cursor.isNull(_cursorIndexOfTemplateSourceUrl) ? null : _cursor.getString(_cursorIndexOfTemplateSourceUrl),
                _cursor.isNull(_cursorIndexOfBackgroundSourceUrl) ? null : _cursor.getString(_cursorIndexOfBackgroundSourceUrl),
                _cursor.getInt(_cursorIndexOfSort),
                _cursor.getInt(_cursorIndexOfVip) != 0);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs even when mapping throws; after release the pooled query can go to another
          // caller, so it must not be used again.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Lists no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
