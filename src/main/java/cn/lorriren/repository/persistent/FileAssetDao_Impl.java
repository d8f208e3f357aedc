/*
 * Room implementation of FileAssetDao. Single-row writes go through insertion, deletion and update
 * adapters built once in the constructor. Each write runs in its own transaction that is marked
 * successful only after the statement completes. Reads acquire a RoomSQLiteQuery, copy cursor rows
 * into new objects, and close the cursor and release the query in finally. The path-list delete
 * builds its SQL at call time because the number of placeholders depends on the list size.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class FileAssetDao_Impl implements FileAssetDao {
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused for every insertAll call. It binds filePath to the first
   * placeholder and assetUid to the second.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbFileAssetMap;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbFileAssetMap;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbFileAssetMap;

  public FileAssetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbFileAssetMap = new EntityInsertionAdapter<DbFileAssetMap>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `DbFileAssetMap`(`filePath`,`assetUid`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbFileAssetMap value) {
        // Each string column binds SQL NULL for a null field instead of calling bindString with
        // null.
        if (value.filePath == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.filePath);
        }
        if (value.assetUid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.assetUid);
        }
      }
    };
    // Rows are matched by filePath alone, so delete removes whatever row has that path, whatever
    // its assetUid.
    this.__deletionAdapterOfDbFileAssetMap = new EntityDeletionOrUpdateAdapter<DbFileAssetMap>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DbFileAssetMap` WHERE `filePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbFileAssetMap value) {
        if (value.filePath == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.filePath);
        }
      }
    };
    this.__updateAdapterOfDbFileAssetMap = new EntityDeletionOrUpdateAdapter<DbFileAssetMap>(__db) {
      @Override
      public String createQuery() {
        // filePath is both the new value and the WHERE key, so update can change a row's assetUid
        // but never its path. A row with no match is left unchanged.
        return "UPDATE OR ABORT `DbFileAssetMap` SET `filePath` = ?,`assetUid` = ? WHERE `filePath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbFileAssetMap value) {
        if (value.filePath == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.filePath);
        }
        if (value.assetUid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.assetUid);
        }
        if (value.filePath == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.filePath);
        }
      }
    };
  }

  @Override
  public void insertAll(DbFileAssetMap... dbFiles) {
    // The transaction is marked successful only after the write returns. If insert throws,
    // endTransaction in finally rolls the work back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbFileAssetMap.insert(dbFiles);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DbFileAssetMap dbFile) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDbFileAssetMap.handle(dbFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DbFileAssetMap dbFile) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDbFileAssetMap.handle(dbFile);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DbFileAssetMap> getAll() {
    final String _sql = "SELECT * FROM DbFileAssetMap";
    // Zero bind arguments; the statement comes from Room's shared query pool and must be released
    // when done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are resolved once before the loop; getColumnIndexOrThrow throws if the
      // table lacks the column.
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfAssetUid = _cursor.getColumnIndexOrThrow("assetUid");
      // The list is presized to the row count, so it is not resized while rows are added.
      final List<DbFileAssetMap> _result = new ArrayList<DbFileAssetMap>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbFileAssetMap _item;
        _item = new DbFileAssetMap();
        final String _tmpFilePath;
        _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.filePath = _tmpFilePath;
        final String _tmpAssetUid;
        _tmpAssetUid = _cursor.getString(_cursorIndexOfAssetUid);
        _item.assetUid = _tmpAssetUid;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. Both happen even when reading a
      // row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getFilePath(String assetId) {
    final String _sql = "SELECT filePath FROM DbFileAssetMap WHERE assetUid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null assetId binds NULL, and assetUid = NULL is never true in SQL, so a null id yields an
    // empty list.
    if (assetId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, assetId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Only filePath is selected, so it is always column 0.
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
  public void delete(List<String> files) {
    // Builds one placeholder per path, so the SQL text differs with list size. For example, three
    // paths give "DELETE FROM DbFileAssetMap WHERE filePath in (?,?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM DbFileAssetMap WHERE filePath in (");
    final int _inputSize = files.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite bind indexes start at 1, so the first path fills placeholder 1, the second fills 2,
    // and so on.
    int _argIndex = 1;
    for (String _item : files) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The statement is compiled and bound before the transaction starts, and only its execution
    // runs inside the transaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
