/*
 * Room implementation of GifMomentDao. Inserts and updates go through adapters, and the two
 * deletes use shared precompiled statements. Every write runs in its own transaction. The assets
 * list is stored as a single string column through DataConverter.saveList and read back with
 * restoreList. hasCover is stored as 1 or 0. The ordered read is a Flowable that re-runs its query
 * on table changes, while get reads once and returns the first matching row or null.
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

public class GifMomentDao_Impl implements GifMomentDao {
  private final RoomDatabase __db;

  /**
   * Built once and reused by insertAll to bind all seven columns of each moment in declaration
   * order.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbGifMoment;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbGifMoment;

  /**
   * Shared statements are compiled once and reused across calls. Each use must acquire the
   * statement and release it afterwards so later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GifMomentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbGifMoment = new EntityInsertionAdapter<DbGifMoment>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `DbGifMoment`(`id`,`type`,`assets`,`contentTime`,`width`,`height`,`hasCover`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbGifMoment value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.type);
        final String _tmp;
        // The assets list is flattened to one string by DataConverter.saveList. A null result
        // binds SQL NULL, so no bindString call ever receives null.
        _tmp = DataConverter.saveList(value.assets);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.contentTime);
        stmt.bindLong(5, value.width);
        stmt.bindLong(6, value.height);
        final int _tmp_1;
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        _tmp_1 = value.hasCover ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
      }
    };
    this.__updateAdapterOfDbGifMoment = new EntityDeletionOrUpdateAdapter<DbGifMoment>(__db) {
      @Override
      public String createQuery() {
        // id is bound both as the new value and, in the eighth placeholder, as the WHERE key, so
        // an update rewrites every other column of the row with the same id.
        return "UPDATE OR ABORT `DbGifMoment` SET `id` = ?,`type` = ?,`assets` = ?,`contentTime` = ?,`width` = ?,`height` = ?,`hasCover` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbGifMoment value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.type);
        final String _tmp;
        _tmp = DataConverter.saveList(value.assets);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.contentTime);
        stmt.bindLong(5, value.width);
        stmt.bindLong(6, value.height);
        final int _tmp_1;
        _tmp_1 = value.hasCover ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        if (value.id == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.id);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbGifMoment WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbGifMoment";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<DbGifMoment> moments) {
    // The whole list is inserted in one transaction, so a failure midway rolls back the rows
    // already inserted in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbGifMoment.insert(moments);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DbGifMoment dbGifMoment) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDbGifMoment.handle(dbGifMoment);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(long id) {
    // The shared statement is acquired before the transaction, and it is released in finally after
    // endTransaction so a failed delete still returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The id is bound as an integer against the WHERE id placeholder before execution.
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    // Uses the same acquire/execute/release pattern as delete but with no bind arguments, so it
    // removes every row.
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
  public Flowable<List<DbGifMoment>> getAllOrderByContentTime() {
    final String _sql = "SELECT * FROM DbGifMoment ORDER BY contentTime DESC";
    // The query is acquired once and reused for every re-run triggered by a table change. Because
    // of that, it is not released after each read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom watches the DbGifMoment table, and each change re-invokes call() to emit a freshly
    // read list.
    return RxRoom.createFlowable(__db, new String[]{"DbGifMoment"}, new Callable<List<DbGifMoment>>() {
      @Override
      public List<DbGifMoment> call() throws Exception {
        // Only the cursor is closed in finally here, since the query must stay usable for the next
        // emission.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfAssets = _cursor.getColumnIndexOrThrow("assets");
          final int _cursorIndexOfContentTime = _cursor.getColumnIndexOrThrow("contentTime");
          final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
          final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
          final int _cursorIndexOfHasCover = _cursor.getColumnIndexOrThrow("hasCover");
          final List<DbGifMoment> _result = new ArrayList<DbGifMoment>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbGifMoment _item;
            _item = new DbGifMoment();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.id = _tmpId;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item.type = _tmpType;
            final List<String> _tmpAssets;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfAssets);
            // The stored string is expanded back into a list by DataConverter.restoreList,
            // mirroring saveList on write.
            _tmpAssets = DataConverter.restoreList(_tmp);
            _item.assets = _tmpAssets;
            final long _tmpContentTime;
            _tmpContentTime = _cursor.getLong(_cursorIndexOfContentTime);
            _item.contentTime = _tmpContentTime;
            final int _tmpWidth;
            _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
            _item.width = _tmpWidth;
            final int _tmpHeight;
            _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
            _item.height = _tmpHeight;
            final boolean _tmpHasCover;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasCover);
            // Any nonzero stored value reads as true, so 1 and any other nonzero value both give
            // hasCover = true.
            _tmpHasCover = _tmp_1 != 0;
            _item.hasCover = _tmpHasCover;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when the callable is finalized, which ties its
        // lifetime to the Flowable.
        _statement.release();
      }
    });
  }

  @Override
  public DbGifMoment get(String id) {
    final String _sql = "SELECT * FROM DbGifMoment WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfAssets = _cursor.getColumnIndexOrThrow("assets");
      final int _cursorIndexOfContentTime = _cursor.getColumnIndexOrThrow("contentTime");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfHasCover = _cursor.getColumnIndexOrThrow("hasCover");
      final DbGifMoment _result;
      // Only the first matching row is read; when the cursor is empty the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new DbGifMoment();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.id = _tmpId;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.type = _tmpType;
        final List<String> _tmpAssets;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAssets);
        _tmpAssets = DataConverter.restoreList(_tmp);
        _result.assets = _tmpAssets;
        final long _tmpContentTime;
        _tmpContentTime = _cursor.getLong(_cursorIndexOfContentTime);
        _result.contentTime = _tmpContentTime;
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        _result.width = _tmpWidth;
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        _result.height = _tmpHeight;
        final boolean _tmpHasCover;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasCover);
        _tmpHasCover = _tmp_1 != 0;
        _result.hasCover = _tmpHasCover;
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
