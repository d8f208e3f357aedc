/*
 * Implements the tag DAO on Room by turning each method into SQL against the DbTag table. Writes
 * run inside a database transaction, through either an insert/update adapter or a shared prepared
 * statement; a write commits only when setTransactionSuccessful is reached before endTransaction.
 * Reads bind their arguments to a pooled RoomSQLiteQuery, walk the cursor and copy the tag_id,
 * name and type columns into new DbTag objects, then close the cursor and release the query in a
 * finally block. getAllOb instead wraps the same read in an RxRoom Flowable that re-runs when the
 * table changes.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TagDao_Impl extends TagDao {
  private final RoomDatabase __db;

  /**
   * Uses INSERT OR IGNORE, so a row that would break a table constraint such as an existing key is
   * skipped silently and the stored row keeps its old values.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbTag;

  /**
   * Matches rows by tag_id and uses UPDATE OR ABORT, so a constraint conflict raises an exception
   * instead of being skipped.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbTag;

  /**
   * Each shared statement is compiled once and reused; every acquire must be paired with a
   * release, as the delete methods do in their finally blocks.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTags;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public TagDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTag = new EntityInsertionAdapter<DbTag>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `DbTag`(`tag_id`,`name`,`type`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTag value) {
        // Bind positions follow the column order in the query: 1 is tag_id, 2 is name, 3 is type.
        // A null name is bound as SQL NULL instead of being passed to bindString.
        stmt.bindLong(1, value.tag_id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.type);
      }
    };
    this.__updateAdapterOfDbTag = new EntityDeletionOrUpdateAdapter<DbTag>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DbTag` SET `tag_id` = ?,`name` = ?,`type` = ? WHERE `tag_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTag value) {
        stmt.bindLong(1, value.tag_id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.type);
        // The fourth placeholder is the WHERE key, and it takes the same tag_id as the SET clause,
        // so an update never changes a row's id, only its name and type.
        stmt.bindLong(4, value.tag_id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dbtag";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dbtag WHERE type= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dbtag WHERE tag_id= ?";
        return _query;
      }
    };
  }

  @Override
  void insert(final DbTag dbTag) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbTag.insert(dbTag);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void insert(final List<DbTag> dbTags) {
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so a failure partway rolls back every row of
      // the call. Rows skipped by OR IGNORE do not count as failures.
      __insertionAdapterOfDbTag.insert(dbTags);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final List<DbTag> dbTags) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple returns the sum of rows changed over the list. For example, three tags of
      // which one has no stored row gives 2. The return inside try still runs endTransaction
      // first.
      _total +=__updateAdapterOfDbTag.handleMultiple(dbTags);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  int deleteAll() {
    // The statement is acquired before the transaction and released after endTransaction in
    // finally, so it goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows removed, 0 when the table is already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  int deleteTags(final int type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTags.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The int type is widened to long for binding at the single placeholder.
      _stmt.bindLong(_argIndex, type);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTags.release(_stmt);
    }
  }

  @Override
  public void delete(final long tagId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, tagId);
      // The affected-row count is dropped, so deleting an id that has no row ends quietly.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  List<DbTag> getAll() {
    // SQLite table names ignore case, so DBTAG here, dbtag in the delete statements and `DbTag` in
    // the adapters all name the same table.
    final String _sql = "SELECT * FROM DBTAG";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once per query; getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks the column.
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tag_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      // The list is sized to the cursor's row count, so it does not need to grow while rows are
      // added.
      final List<DbTag> _result = new ArrayList<DbTag>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbTag _item;
        _item = new DbTag();
        _item.tag_id = _cursor.getLong(_cursorIndexOfTagId);
        // getString returns null for a NULL name, matching the null binding used on insert.
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  Flowable<List<DbTag>> getAllOb() {
    final String _sql = "SELECT * FROM DBTAG";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array tells RxRoom which table's invalidations re-run the callable. Each run
    // opens a fresh cursor on the same _statement, which is why call closes only the cursor and
    // keeps the query.
    return RxRoom.createFlowable(__db, new String[] {"DBTAG"}, new Callable<List<DbTag>>() {
      @Override
      public List<DbTag> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tag_id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final List<DbTag> _result = new ArrayList<DbTag>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbTag _item;
            _item = new DbTag();
            _item.tag_id = _cursor.getLong(_cursorIndexOfTagId);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.type = _cursor.getInt(_cursorIndexOfType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is released only when the callable is finalized, so when it returns to the pool
      // depends on garbage collection.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  List<DbTag> getTags(final long[] ids) {
    // Builds one placeholder per id. For example, three ids give "SELECT * FROM DBTAG WHERE tag_id
    // in (?,?,?)" and an argument count of 3.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM DBTAG WHERE tag_id in (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound to positions 1 to n in array order. With no ORDER BY, the order of the
    // returned rows is not tied to the array, and a repeated id still matches its row once.
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tag_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final List<DbTag> _result = new ArrayList<DbTag>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbTag _item_1;
        _item_1 = new DbTag();
        _item_1.tag_id = _cursor.getLong(_cursorIndexOfTagId);
        _item_1.name = _cursor.getString(_cursorIndexOfName);
        _item_1.type = _cursor.getInt(_cursorIndexOfType);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  DbTag getTag(final long id) {
    final String _sql = "SELECT * FROM DBTAG WHERE tag_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tag_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final DbTag _result;
      // Only the first row is read; when no row matches, the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new DbTag();
        _result.tag_id = _cursor.getLong(_cursorIndexOfTagId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.type = _cursor.getInt(_cursorIndexOfType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  List<DbTag> getAll(final int type) {
    // Filters on the type column; the int argument is bound as a long.
    final String _sql = "SELECT * FROM DBTAG WHERE type=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, type);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tag_id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final List<DbTag> _result = new ArrayList<DbTag>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbTag _item;
        _item = new DbTag();
        _item.tag_id = _cursor.getLong(_cursorIndexOfTagId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
