/*
 * Implements TagCloudMediaIdDao over a RoomDatabase for the DbTagCloudId table of (tag_id,
 * cloud_id) rows. The constructor creates the insert and delete adapters and two shared delete
 * statements, which every later call reuses. Each write runs in its own transaction, so a failure
 * rolls it back whole. Each plain read binds a pooled query, copies the Cursor rows into a list,
 * and closes and releases both in finally. getAllFlow hands its query to RxRoom, which reruns it
 * after each write to the table.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public class TagCloudMediaIdDao_Impl implements TagCloudMediaIdDao {
  private final RoomDatabase __db;

  /**
   * Used by insertAll; OR IGNORE skips conflicting rows, and unlike the tag-asset DAO no row ids
   * are returned to the caller.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbTagCloudId;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbTagCloudId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCloudId;

  public TagCloudMediaIdDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbTagCloudId = new EntityInsertionAdapter<DbTagCloudId>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `DbTagCloudId`(`tag_id`,`cloud_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTagCloudId value) {
        // Both columns are bound as numbers, tag_id at index 1 and cloud_id at index 2, matching
        // the column list in the SQL.
        stmt.bindLong(1, value.tag_id);
        stmt.bindLong(2, value.cloud_id);
      }
    };
    this.__deletionAdapterOfDbTagCloudId = new EntityDeletionOrUpdateAdapter<DbTagCloudId>(__db) {
      @Override
      public String createQuery() {
        // Both columns must match, so only the exact pair is removed.
        return "DELETE FROM `DbTagCloudId` WHERE `tag_id` = ? AND `cloud_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTagCloudId value) {
        stmt.bindLong(1, value.tag_id);
        stmt.bindLong(2, value.cloud_id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbTagCloudId";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCloudId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbTagCloudId WHERE cloud_id=?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final DbTagCloudId... dbTagCloudIds) {
    __db.beginTransaction();
    try {
      // insert runs the statement once per entity inside the open transaction, so if any row
      // throws, every row of the call is rolled back.
      __insertionAdapterOfDbTagCloudId.insert(dbTagCloudIds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DbTagCloudId dbTagCloudIds) {
    __db.beginTransaction();
    try {
      // handle deletes at most the one matching row; the affected count is not passed back.
      __deletionAdapterOfDbTagCloudId.handle(dbTagCloudIds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquire before the transaction and release in finally after it, so the shared statement is
    // returned even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteCloudId(Long cloud_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCloudId.acquire();
    __db.beginTransaction();
    try {
      // A null id binds NULL, and cloud_id=NULL matches nothing, so no rows are removed.
      if (cloud_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindLong(1, cloud_id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCloudId.release(_stmt);
    }
  }

  @Override
  public List<Long> getByTag(long tagId) {
    final String _sql = "SELECT cloud_id FROM DbTagCloudId WHERE tag_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tagId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // A tag with no rows gives an empty list; NULL cloud_id values come back as null entries.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> getByCloudId(long cloud_id) {
    final String _sql = "SELECT tag_id FROM DbTagCloudId WHERE cloud_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cloud_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Long> getByCloudId(String cloud_id) {
    final String _sql = "SELECT tag_id FROM DbTagCloudId WHERE cloud_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Same query as the long overload; the value is bound as a string, or as NULL, which matches
    // no row.
    if (cloud_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cloud_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<Integer> getAllFlow() {
    final String _sql = "SELECT Count(*) FROM DbTagCloudId";
    // The query takes no arguments, so it is acquired with a bind count of 0 and needs no binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs on subscribe and again after each invalidation of DbTagCloudId, emitting
    // the current row count each time.
    return RxRoom.createFlowable(__db, new String[]{"DbTagCloudId"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Since the Flowable may rerun the query at any time, the query is released only when the
      // Callable is garbage-collected.
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
