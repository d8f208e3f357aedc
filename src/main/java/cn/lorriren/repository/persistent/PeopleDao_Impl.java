package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.lorriren.domain.people.entity.PeopleMark;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the DbPeopleMark table. Lists and the relation go through DataConverter; each write
 * runs in its own transaction.
 */
public class PeopleDao_Impl extends PeopleDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDbPeopleMark;

  private final DataConverter __dataConverter = new DataConverter();

  private final EntityInsertionAdapter __insertionAdapterOfDbPeopleMark_1;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbPeopleMark;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PeopleDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbPeopleMark = new EntityInsertionAdapter<DbPeopleMark>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `DbPeopleMark`(`id`,`name`,`coverUri`,`relation`,`visible`,`centers`,`clusters`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbPeopleMark value) {
        bindPeopleMark(stmt, value);
      }
    };
    this.__insertionAdapterOfDbPeopleMark_1 = new EntityInsertionAdapter<DbPeopleMark>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DbPeopleMark`(`id`,`name`,`coverUri`,`relation`,`visible`,`centers`,`clusters`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbPeopleMark value) {
        bindPeopleMark(stmt, value);
      }
    };
    this.__updateAdapterOfDbPeopleMark = new EntityDeletionOrUpdateAdapter<DbPeopleMark>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DbPeopleMark` SET `id` = ?,`name` = ?,`coverUri` = ?,`relation` = ?,`visible` = ?,`centers` = ?,`clusters` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbPeopleMark value) {
        bindPeopleMark(stmt, value);
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbPeopleMark WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DbPeopleMark";
        return _query;
      }
    };
  }

  private void bindPeopleMark(SupportSQLiteStatement stmt, DbPeopleMark value) {
    stmt.bindLong(1, value.id);
    if (value.name == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.name);
    }
    if (value.coverUri == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.coverUri);
    }
    final int _tmp;
    _tmp = __dataConverter.relationToInt(value.relation);
    stmt.bindLong(4, _tmp);
    final int _tmp_1;
    _tmp_1 = value.visible ? 1 : 0;
    stmt.bindLong(5, _tmp_1);
    final String _tmp_2;
    _tmp_2 = DataConverter.saveClusterCenterList(value.centers);
    if (_tmp_2 == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, _tmp_2);
    }
    final String _tmp_3;
    _tmp_3 = DataConverter.saveLongList(value.clusters);
    if (_tmp_3 == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, _tmp_3);
    }
  }

  @Override
  long insert(final DbPeopleMark people) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDbPeopleMark.insertAndReturnId(people);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upsertAll(final List<DbPeopleMark> peopleMarkList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbPeopleMark_1.insert(peopleMarkList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final DbPeopleMark peopleMark) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfDbPeopleMark.handle(peopleMark);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Long peopleId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (peopleId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, peopleId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public int deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  List<DbPeopleMark> getAll() {
    final String _sql = "SELECT * FROM DbPeopleMark";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryPeopleMarks(_statement);
  }

  @Override
  DbPeopleMark getPeople(final long id) {
    final String _sql = "SELECT * FROM DbPeopleMark WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final List<DbPeopleMark> _rows = queryPeopleMarks(_statement);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public List<DbPeopleMark> getPeopleByType(final PeopleMark.Relation relation) {
    final String _sql = "SELECT * FROM DbPeopleMark WHERE relation=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = __dataConverter.relationToInt(relation);
    _statement.bindLong(_argIndex, _tmp);
    return queryPeopleMarks(_statement);
  }

  private List<DbPeopleMark> queryPeopleMarks(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfCoverUri = _cursor.getColumnIndexOrThrow("coverUri");
      final int _cursorIndexOfRelation = _cursor.getColumnIndexOrThrow("relation");
      final int _cursorIndexOfVisible = _cursor.getColumnIndexOrThrow("visible");
      final int _cursorIndexOfCenters = _cursor.getColumnIndexOrThrow("centers");
      final int _cursorIndexOfClusters = _cursor.getColumnIndexOrThrow("clusters");
      final List<DbPeopleMark> _result = new ArrayList<DbPeopleMark>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbPeopleMark _item;
        _item = new DbPeopleMark();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.coverUri = _cursor.getString(_cursorIndexOfCoverUri);
        _item.relation = __dataConverter.intToRelation(_cursor.getInt(_cursorIndexOfRelation));
        _item.visible = _cursor.getInt(_cursorIndexOfVisible) != 0;
        _item.centers = DataConverter.restoreClusterCenterList(_cursor.getString(_cursorIndexOfCenters));
        _item.clusters = DataConverter.restoreLongList(_cursor.getString(_cursorIndexOfClusters));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  Flowable<Integer> getAllOb() {
    final String _sql = "SELECT Count(*) FROM DbPeopleMark";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"DbPeopleMark"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          if(_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = null;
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
  Flowable<List<Long>> getAllPeopleIds() {
    final String _sql = "SELECT id FROM DbPeopleMark";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, new String[]{"DbPeopleMark"}, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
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
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
