package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

/**
 * Room DAO over the DbSearchIndex table.
 */
public class SearchIndexDao_Impl extends SearchIndexDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDbSearchIndex;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SearchIndexDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbSearchIndex = new EntityInsertionAdapter<DbSearchIndex>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DbSearchIndex`(`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbSearchIndex value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbSearchIndex";
        return _query;
      }
    };
  }

  @Override
  void insert(final DbSearchIndex index) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbSearchIndex.insert(index);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void insertAll(final List<DbSearchIndex> indexes) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbSearchIndex.insert(indexes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  DbSearchIndex get(final String id) {
    final String _sql = "SELECT * FROM DbSearchIndex WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final DbSearchIndex _result;
      if(_cursor.moveToFirst()) {
        _result = new DbSearchIndex();
        _result.id = _cursor.getString(_cursorIndexOfId);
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
  void deleteAll() {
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
}
