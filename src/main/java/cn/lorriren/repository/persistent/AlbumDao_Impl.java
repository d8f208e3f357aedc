/*
 * Implements AlbumDao on a RoomDatabase by mapping DbAlbum fields to SQL parameters and cursor
 * columns. The constructor prepares three reusable pieces, an INSERT OR REPLACE adapter, an UPDATE
 * adapter keyed on localId and a shared DELETE statement, and each write method runs inside its
 * own transaction. getAll returns a Flowable that reruns its query whenever the DBALBUM table
 * changes, while get runs one query and returns at most one row. The deleted flag is stored as
 * integer 1 or 0 and read back with any nonzero value meaning true.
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

public class AlbumDao_Impl implements AlbumDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDbAlbum;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbAlbum;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public AlbumDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Parameter indexes 1 to 8 follow the column list in the INSERT text, so adding a DbAlbum
    // column means changing both the query and every bind index in both adapters.
    this.__insertionAdapterOfDbAlbum = new EntityInsertionAdapter<DbAlbum>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DbAlbum`(`localId`,`name`,`createdAt`,`coverResourceId`,`count`,`deleted`,`idType`,`lastModified`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbAlbum value) {
        stmt.bindLong(1, value.localId);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.createdAt);
        if (value.coverResourceId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.coverResourceId);
        }
        stmt.bindLong(5, value.count);
        final int _tmp;
        // Example: deleted true binds 1, false binds 0.
        _tmp = value.deleted ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.idType);
        stmt.bindLong(8, value.lastModified);
      }
    };
    this.__updateAdapterOfDbAlbum = new EntityDeletionOrUpdateAdapter<DbAlbum>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw and undo this statement; an album with no
        // matching localId changes nothing.
        return "UPDATE OR ABORT `DbAlbum` SET `localId` = ?,`name` = ?,`createdAt` = ?,`coverResourceId` = ?,`count` = ?,`deleted` = ?,`idType` = ?,`lastModified` = ? WHERE `localId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbAlbum value) {
        stmt.bindLong(1, value.localId);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.createdAt);
        if (value.coverResourceId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.coverResourceId);
        }
        stmt.bindLong(5, value.count);
        final int _tmp;
        _tmp = value.deleted ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.idType);
        stmt.bindLong(8, value.lastModified);
        // The ninth parameter is the WHERE key, so the row is found by the album's localId;
        // position 1 binds the same value, so the key itself never changes.
        stmt.bindLong(9, value.localId);
      }
    };
    // One compiled DELETE statement is shared across calls; acquire and release must stay paired
    // so it can be reused.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DBALBUM WHERE localId=?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(DbAlbum... albums) {
    // All albums go in one transaction: if any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbAlbum.insert(albums);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(DbAlbum album) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbAlbum.insert(album);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DbAlbum album) {
    __db.beginTransaction();
    try {
      // handle updates the row matching album.localId; no row is created when none matches.
      __updateAdapterOfDbAlbum.handle(album);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Long id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is returned even when the delete throws.
    __db.beginTransaction();
    try {
      // A null id binds NULL, and localId=NULL matches no row.
      if (id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindLong(1, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public Flowable<List<DbAlbum>> getAll() {
    final String _sql = "SELECT * FROM DBALBUM";
    // Zero bind arguments; this same statement object is reused on every rerun of the query below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom runs call() on subscription and again each time Room's invalidation tracker reports a
    // change to DBALBUM, so writes through the methods above push fresh lists to subscribers.
    return RxRoom.createFlowable(__db, new String[]{"DBALBUM"}, new Callable<List<DbAlbum>>() {
      @Override
      public List<DbAlbum> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column indexes are looked up once per run; getColumnIndexOrThrow fails if the schema
          // lacks a column.
          final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
          final int _cursorIndexOfCoverResourceId = _cursor.getColumnIndexOrThrow("coverResourceId");
          final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
          final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
          final int _cursorIndexOfIdType = _cursor.getColumnIndexOrThrow("idType");
          final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
          // Presized to the row count; an empty table emits an empty list, not null.
          final List<DbAlbum> _result = new ArrayList<DbAlbum>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DbAlbum _item;
            _item = new DbAlbum();
            _item.localId = _cursor.getLong(_cursorIndexOfLocalId);
            _item.name = _cursor.getString(_cursorIndexOfName);
            _item.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item.coverResourceId = _cursor.getString(_cursorIndexOfCoverResourceId);
            _item.count = _cursor.getInt(_cursorIndexOfCount);
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDeleted);
            _item.deleted = _tmp != 0;
            _item.idType = _cursor.getInt(_cursorIndexOfIdType);
            _item.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public DbAlbum get(long id) {
    final String _sql = "SELECT * FROM DBALBUM WHERE localId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLocalId = _cursor.getColumnIndexOrThrow("localId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
      final int _cursorIndexOfCoverResourceId = _cursor.getColumnIndexOrThrow("coverResourceId");
      final int _cursorIndexOfCount = _cursor.getColumnIndexOrThrow("count");
      final int _cursorIndexOfDeleted = _cursor.getColumnIndexOrThrow("deleted");
      final int _cursorIndexOfIdType = _cursor.getColumnIndexOrThrow("idType");
      final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
      final DbAlbum _result;
      // Only the first row is read; with no match get returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        _result = new DbAlbum();
        _result.localId = _cursor.getLong(_cursorIndexOfLocalId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.createdAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        _result.coverResourceId = _cursor.getString(_cursorIndexOfCoverResourceId);
        _result.count = _cursor.getInt(_cursorIndexOfCount);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeleted);
        _result.deleted = _tmp != 0;
        _result.idType = _cursor.getInt(_cursorIndexOfIdType);
        _result.lastModified = _cursor.getLong(_cursorIndexOfLastModified);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This query runs once, so its statement is released right after the cursor closes.
      _statement.release();
    }
  }
}
