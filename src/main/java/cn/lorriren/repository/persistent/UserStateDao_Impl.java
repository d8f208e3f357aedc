/*
 * Implements UserStateDao on Room. insert writes through an INSERT OR REPLACE adapter inside a
 * transaction and returns the new row id. query binds the key to a pooled RoomSQLiteQuery, copies
 * the first matching row into a DbUserState, and releases the query in finally.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.lorriren.repository.DbUserState;

public class UserStateDao_Impl extends UserStateDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDbUserState;

  public UserStateDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbUserState = new EntityInsertionAdapter<DbUserState>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that conflicts on a constraint is deleted and the new row
        // inserted, so a repeat write for a conflicting key overwrites its value.
        return "INSERT OR REPLACE INTO `DbUserState`(`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbUserState value) {
        // A null key or value is bound as SQL NULL, since bindString is given only non-null
        // strings.
        if (value.key == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.key);
        }
        if (value.value == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.value);
        }
      }
    };
  }

  @Override
  long insert(final DbUserState userState) {
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the rowid of the written row. The transaction commits only if this
      // call returns normally.
      long _result = __insertionAdapterOfDbUserState.insertAndReturnId(userState);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  DbUserState query(final String key) {
    final String _sql = "SELECT * FROM DBUSERSTATE WHERE `key`=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds NULL, and `key`=NULL is never true in SQL, so a null key finds no row and
    // the method returns null.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final DbUserState _result;
      // Only the first matching row is read; no match returns null.
      if(_cursor.moveToFirst()) {
        _result = new DbUserState();
        _result.key = _cursor.getString(_cursorIndexOfKey);
        _result.value = _cursor.getString(_cursorIndexOfValue);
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
