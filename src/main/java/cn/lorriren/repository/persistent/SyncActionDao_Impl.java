/*
 * Implements SyncActionDao over a RoomDatabase with two prebuilt adapters, one for INSERT OR
 * REPLACE and one for delete-by-id, each run inside a transaction. Two queries copy cursor rows
 * field by field into DbSyncAction objects. The boolean sync field is stored as 1 or 0 and read
 * back as non-zero. Every read closes its cursor and releases its pooled statement in a finally
 * block.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class SyncActionDao_Impl implements SyncActionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDbSyncAction;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbSyncAction;

  public SyncActionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbSyncAction = new EntityInsertionAdapter<DbSyncAction>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so an action not yet stored gets its id from
        // the database instead of the literal 0; a non-zero id replaces the existing row that has
        // that id.
        return "INSERT OR REPLACE INTO `DbSyncAction`(`id`,`sync`,`action`,`params`,`createdAt`,`operateSize`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbSyncAction value) {
        // Parameters are bound by position in the INSERT's column order (id, sync, action, params,
        // createdAt, operateSize), and the nullable strings get an explicit NULL.
        stmt.bindLong(1, value.id);
        final int _tmp;
        _tmp = value.sync ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.action == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.action);
        }
        if (value.params == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.params);
        }
        stmt.bindLong(5, value.createdAt);
        stmt.bindLong(6, value.operateSize);
      }
    };
    // Deletion matches on id alone, so only the id field of each passed object affects which rows
    // are removed.
    this.__deletionAdapterOfDbSyncAction = new EntityDeletionOrUpdateAdapter<DbSyncAction>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DbSyncAction` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbSyncAction value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(DbSyncAction... action) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbSyncAction.insert(action);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(DbSyncAction... action) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element and sums the changed-row counts; an id
      // with no row adds 0, so deleting two actions when one is already gone returns 1.
      _total +=__deletionAdapterOfDbSyncAction.handleMultiple(action);
      __db.setTransactionSuccessful();
      // The count is returned before the finally block runs, but endTransaction still commits
      // because setTransactionSuccessful has already been called.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DbSyncAction> get(int count) {
    final String _sql = "SELECT * FROM DBSYNCACTION LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved by name once per query, before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
      final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
      final int _cursorIndexOfParams = _cursor.getColumnIndexOrThrow("params");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfOperateSize = _cursor.getColumnIndexOrThrow("operateSize");
      final List<DbSyncAction> _result = new ArrayList<DbSyncAction>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbSyncAction _item;
        _item = new DbSyncAction();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSync);
        // Any non-zero stored value reads back as true, matching the 1 or 0 that the insertion
        // adapter writes.
        _item.sync = _tmp != 0;
        _item.action = _cursor.getString(_cursorIndexOfAction);
        _item.params = _cursor.getString(_cursorIndexOfParams);
        _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _item.operateSize = _cursor.getInt(_cursorIndexOfOperateSize);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DbSyncAction getById(long id) {
    final String _sql = "SELECT * FROM DBSYNCACTION WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSync = _cursor.getColumnIndexOrThrow("sync");
      final int _cursorIndexOfAction = _cursor.getColumnIndexOrThrow("action");
      final int _cursorIndexOfParams = _cursor.getColumnIndexOrThrow("params");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfOperateSize = _cursor.getColumnIndexOrThrow("operateSize");
      final DbSyncAction _result;
      // Only the first matching row is read; when no row has that id, the method returns null
      // instead of throwing.
      if(_cursor.moveToFirst()) {
        _result = new DbSyncAction();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSync);
        _result.sync = _tmp != 0;
        _result.action = _cursor.getString(_cursorIndexOfAction);
        _result.params = _cursor.getString(_cursorIndexOfParams);
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.operateSize = _cursor.getInt(_cursorIndexOfOperateSize);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
