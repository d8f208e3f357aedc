/*
 * Implements TagAssetDao over a RoomDatabase, storing each tag-to-asset link as a (tag_id,
 * asset_id) row of DbTagAsset. The constructor builds the write adapters and shared delete
 * statements once, and every later call reuses them. Each write runs inside its own transaction,
 * so a batch is committed whole or rolled back whole. Each plain read acquires a pooled
 * RoomSQLiteQuery, binds its argument, copies the Cursor rows into a list, then closes the cursor
 * and releases the query. The two count methods instead hand the query to RxRoom, which reruns it
 * and emits a fresh count whenever the watched table is written.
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
public class TagAssetDao_Impl implements TagAssetDao {
  /**
   * Every adapter, statement and query below runs through this one database, which also owns the
   * transactions.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDbTagAsset;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbTagAsset;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTag;

  public TagAssetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // "OR IGNORE" makes SQLite skip a row that hits a constraint conflict instead of aborting the
    // rest of the batch.
    this.__insertionAdapterOfDbTagAsset = new EntityInsertionAdapter<DbTagAsset>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `DbTagAsset`(`tag_id`,`asset_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTagAsset value) {
        // Parameter indexes follow the column list in the INSERT: 1 is tag_id, 2 is asset_id, and
        // a null asset_id is bound as SQL NULL.
        stmt.bindLong(1, value.tag_id);
        if (value.asset_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.asset_id);
        }
      }
    };
    this.__deletionAdapterOfDbTagAsset = new EntityDeletionOrUpdateAdapter<DbTagAsset>(__db) {
      @Override
      public String createQuery() {
        // Both columns must match, so only the exact pair is removed and other rows of the same
        // tag stay; since NULL = NULL is not true in SQL, an entity with a null asset_id deletes
        // nothing.
        return "DELETE FROM `DbTagAsset` WHERE `tag_id` = ? AND `asset_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbTagAsset value) {
        stmt.bindLong(1, value.tag_id);
        if (value.asset_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.asset_id);
        }
      }
    };
    // A shared statement is compiled once and handed out by acquire; each use must be followed by
    // release so that the next call can take it again.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbTagAsset";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbTagAsset WHERE tag_id=?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final DbTagAsset... list) {
    // insertAndReturnIdsList gives one row id per input, in input order, and a row skipped by OR
    // IGNORE is reported as -1.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfDbTagAsset.insertAndReturnIdsList(list);
      // Unless this flag is set, endTransaction rolls back everything inserted so far, so an
      // exception from the adapter undoes the whole batch.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final DbTagAsset... list) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity and sums the affected rows; three pairs
      // with one absent from the table return 2.
      int _total = __deletionAdapterOfDbTagAsset.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back to the pool even when the delete throws.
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
  public void deleteTag(Long tag_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTag.acquire();
    __db.beginTransaction();
    try {
      // A null tag_id binds NULL, and tag_id=NULL matches no row, so the call then deletes
      // nothing.
      if (tag_id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindLong(1, tag_id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTag.release(_stmt);
    }
  }

  @Override
  public Flowable<Integer> getByTagFlow(long tag_id) {
    // count(*) without GROUP BY always yields exactly one non-null row, so the null branches below
    // do not fire for this query.
    final String _sql = "SELECT count(*) FROM DBTAGASSET WHERE tag_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tag_id);
    // RxRoom runs the Callable once on subscribe and again after each write that invalidates the
    // named table, emitting the new count each time.
    return RxRoom.createFlowable(__db, new String[]{"DBTAGASSET"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // Every rerun reuses the same bound query object, so it cannot be released after a single
        // run.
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

      // The query is released only when this Callable is garbage-collected, because until then the
      // Flowable may rerun it.
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<String> getByTag(long tag_id) {
    final String _sql = "SELECT asset_id FROM DBTAGASSET WHERE tag_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tag_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getCount presizes the list; a tag with no rows yields an empty list, never null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // getString returns null for a NULL asset_id, so the list can hold null entries.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<Integer> getByAssetFlow(String asset_id) {
    final String _sql = "SELECT count(*) FROM DBTAGASSET WHERE asset_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null asset_id binds NULL, which matches no row and so gives a count of 0.
    if (asset_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, asset_id);
    }
    return RxRoom.createFlowable(__db, new String[]{"DBTAGASSET"}, new Callable<Integer>() {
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

      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<Long> getByAsset(String asset_id) {
    final String _sql = "SELECT tag_id FROM DBTAGASSET WHERE asset_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (asset_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, asset_id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _item;
        // A NULL tag_id becomes a null Long in the list rather than 0.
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
  public List<DbTagAsset> getRelationByTagId(long tag_id) {
    final String _sql = "SELECT * FROM DBTAGASSET WHERE tag_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tag_id);
    final Cursor _cursor = __db.query(_statement);
    try {
      // SELECT * does not fix column order, so the indexes are looked up by name, and
      // getColumnIndexOrThrow fails at once if either column is absent.
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tag_id");
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("asset_id");
      final List<DbTagAsset> _result = new ArrayList<DbTagAsset>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbTagAsset _item;
        final long _tmpTag_id;
        _tmpTag_id = _cursor.getLong(_cursorIndexOfTagId);
        final String _tmpAsset_id;
        _tmpAsset_id = _cursor.getString(_cursorIndexOfAssetId);
        _item = new DbTagAsset(_tmpTag_id,_tmpAsset_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbTagAsset> getAll() {
    final String _sql = "SELECT * FROM DBTAGASSET";
    // No arguments are bound, so the query is acquired with a bind count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tag_id");
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("asset_id");
      final List<DbTagAsset> _result = new ArrayList<DbTagAsset>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbTagAsset _item;
        final long _tmpTag_id;
        _tmpTag_id = _cursor.getLong(_cursorIndexOfTagId);
        final String _tmpAsset_id;
        _tmpAsset_id = _cursor.getString(_cursorIndexOfAssetId);
        _item = new DbTagAsset(_tmpTag_id,_tmpAsset_id);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
