/*
 * Stores and reads category rows for CategoryDao. A single insertion adapter, built in the
 * constructor, writes all five columns with INSERT OR REPLACE keyed on category_id. The insert,
 * the lookups by id and by name, the full list and the existence check run blocking on the
 * caller's thread and refuse to start inside a suspending transaction. The visibility, name and
 * time updates and the delete are suspend calls that CoroutinesRoom.execute completes through a
 * Continuation; each compiles its own UPDATE or DELETE and wraps it in a transaction. Rows become
 * CategoryEntity or Category objects through two private readers that apply the same column rules.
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
import com.fenvaro.note2.data.bean.Category;
import com.fenvaro.note2.data.entity.CategoryEntity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of CategoryDao over the category table; inserts replace a row with the same id.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDao_Impl implements CategoryDao {
  // Shared by the insertion adapter and every query below.
  private final RoomDatabase __db;

  // The only adapter: categories are inserted or replaced through it and removed through
  // deleteCategoryById.
  private final EntityInsertionAdapter<CategoryEntity> __insertionAdapterOfCategoryEntity;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCategoryEntity = new EntityInsertionAdapter<CategoryEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `category` (`category_id`,`category_name`,`description`,`update_time`,`is_visible`) VALUES (?, ?, ?, ?, ?)";
      }

      // Binds id, name, description and update time as given, and stores the navigation-visible
      // flag as 1 or 0.
      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getName());
        stmt.bindString(3, value.getDescription());
        stmt.bindLong(4, value.getUpdateTime());
        stmt.bindLong(5, value.getNavigationVisible() ? 1 : 0);
      }
    };
  }

  @Override
  public void insert(final CategoryEntity... entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCategoryEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CategoryEntity getCategoryById(final long categoryId) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM category WHERE category_id = ?", 1);
    _statement.bindLong(1, categoryId);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readCategoryEntity(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CategoryEntity getCategoryByName(final String categoryName) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM category WHERE category_name = ?", 1);
    if (categoryName == null) { _statement.bindNull(1); } else { _statement.bindString(1, categoryName); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __readCategoryEntity(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Category> getCategoriesSortUpdateTimeAsc() {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM category ORDER BY update_time DESC", 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Category> _result = new ArrayList<Category>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__readCategory(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean categoryExist(final String categoryName) {
    __db.assertNotSuspendingTransaction();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT * FROM category WHERE category_name = ?)", 1);
    if (categoryName == null) { _statement.bindNull(1); } else { _statement.bindString(1, categoryName); }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() && _cursor.getInt(0) != 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object updateCategoryVisible(final long categoryId, final boolean isVisible, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE category SET is_visible = ? WHERE category_id = ?");
        _statement.bindLong(1, isVisible ? 1 : 0);
        _statement.bindLong(2, categoryId);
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

  @Override
  public Object updateCategoryName(final long categoryId, final String name, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE category SET category_name = ? WHERE category_id = ?");
        if (name == null) { _statement.bindNull(1); } else { _statement.bindString(1, name); }
        _statement.bindLong(2, categoryId);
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

  @Override
  public Object updateCategoryUpdateTime(final long categoryId, final long updateTime, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _statement = __db.compileStatement("UPDATE category SET update_time = ? WHERE category_id = ?");
        _statement.bindLong(1, updateTime);
        _statement.bindLong(2, categoryId);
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

  @Override
  public Object deleteCategoryById(final long categoryId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _statement = __db.compileStatement("DELETE FROM category WHERE category_id = ?");
        _statement.bindLong(1, categoryId);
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

  // Reads columns by name, and a column the cursor lacks (index -1) leaves the bean's default. A
  // NULL name or description becomes "", and is_visible maps any nonzero value to true, so 1 and 2
  // both read as visible.
  private static Category __readCategory(final Cursor _cursor) {
    final Category _item = new Category();
    int _index;
    _index = CursorUtil.getColumnIndex(_cursor, "category_id");
    if (_index != -1) _item.setId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "category_name");
    if (_index != -1) _item.setName(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "description");
    if (_index != -1) _item.setDescription(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "update_time");
    if (_index != -1) _item.setUpdateTime(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "is_visible");
    if (_index != -1) _item.setNavigationVisible(_cursor.getInt(_index) != 0);
    return _item;
  }

  // Applies the same column rules as __readCategory but fills a CategoryEntity for the single-row
  // lookups.
  private static CategoryEntity __readCategoryEntity(final Cursor _cursor) {
    final CategoryEntity _item = new CategoryEntity();
    int _index;
    _index = CursorUtil.getColumnIndex(_cursor, "category_id");
    if (_index != -1) _item.setId(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "category_name");
    if (_index != -1) _item.setName(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "description");
    if (_index != -1) _item.setDescription(_cursor.isNull(_index) ? "" : _cursor.getString(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "update_time");
    if (_index != -1) _item.setUpdateTime(_cursor.getLong(_index));
    _index = CursorUtil.getColumnIndex(_cursor, "is_visible");
    if (_index != -1) _item.setNavigationVisible(_cursor.getInt(_index) != 0);
    return _item;
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
