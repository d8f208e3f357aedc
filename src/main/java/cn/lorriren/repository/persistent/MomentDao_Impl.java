/*
 * Maps DbMoment objects to and from rows of the DbMoment SQLite table through Room. Writes use a
 * pre-built INSERT OR REPLACE adapter and two reusable DELETE statements, each run inside its own
 * transaction that commits only after the statement succeeds. Reads map the same twenty columns
 * into DbMoment objects; DataConverter turns list fields into text on the way in and parses them
 * back on the way out. The one-shot lookup runs and closes its query at once, while the two
 * Flowable queries rerun whenever Room reports a change to the table and keep their query object
 * until the callback itself is garbage-collected.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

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

public class MomentDao_Impl implements MomentDao {
  /**
   * Database that every statement here is compiled against and every transaction is opened on; all
   * methods share it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and the binding rules used by insertAll; it is built
   * once in the constructor and reused on every call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbMoment;

  /**
   * One compiled delete-by-id statement, handed out by acquire and given back by release, so
   * repeated deletes skip recompiling the SQL.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Uses the same reuse scheme as the single-row delete, for the statement that empties the table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public MomentDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is created once per DAO; its query text and its bind method must agree on column
    // order, because values are bound by position.
    this.__insertionAdapterOfDbMoment = new EntityInsertionAdapter<DbMoment>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a new row that violates a unique or primary-key constraint removes the
        // existing row instead of failing. The column order here fixes positions 1 to 20 used in
        // bind.
        return "INSERT OR REPLACE INTO `DbMoment`(`id`,`type`,`composeType`,`cover`,`coverPath`,`title`,`briefTitle`,`subTitle`,`assets`,`assetsPath`,`priority`,`assetOrderBy`,`updateTime`,`lastedContentTime`,`createTime`,`country`,`province`,`city`,`person`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Binds one DbMoment into the insert statement by position; reference fields that are null
      // become SQL NULL, while numeric fields are bound as longs with no null check.
      @Override
      public void bind(SupportSQLiteStatement stmt, DbMoment value) {
        // Position 1 is id, the first column named in the insert.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        stmt.bindLong(2, value.type);
        final String _tmp;
        // composeType is stored as a single text column; whatever string DataConverter.saveIntList
        // produces is bound, and a null result becomes NULL.
        _tmp = DataConverter.saveIntList(value.composeType);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        if (value.cover == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.cover);
        }
        if (value.coverPath == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.coverPath);
        }
        if (value.title == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.title);
        }
        if (value.briefTitle == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.briefTitle);
        }
        if (value.subTitle == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.subTitle);
        }
        final String _tmp_1;
        // Both asset lists are flattened to text the same way with DataConverter.saveList, into
        // positions 9 and 10; reading them back relies on DataConverter.restoreList accepting that
        // text.
        _tmp_1 = DataConverter.saveList(value.assets);
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = DataConverter.saveList(value.assetsPath);
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        // Positions 11 to 15 are integer columns; bindLong widens int fields such as priority, so
        // a priority of 3 is stored as the integer 3.
        stmt.bindLong(11, value.priority);
        stmt.bindLong(12, value.assetOrderBy);
        stmt.bindLong(13, value.updateTime);
        stmt.bindLong(14, value.lastedContentTime);
        stmt.bindLong(15, value.createTime);
        if (value.country == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.country);
        }
        if (value.province == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.province);
        }
        if (value.city == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.city);
        }
        if (value.person == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.person);
        }
        // Position 20, version, is the last placeholder; adding a column means extending both the
        // column list and this binding sequence in step.
        stmt.bindLong(20, value.version);
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // DBMOMENT names the same table as DbMoment, because SQLite table names are
        // case-insensitive.
        final String _query = "DELETE FROM DBMOMENT WHERE id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row is removed.
        final String _query = "DELETE FROM DBMOMENT";
        return _query;
      }
    };
  }

  /**
   * Inserts every element in one transaction. If binding or inserting any element throws,
   * setTransactionSuccessful is skipped and endTransaction rolls back the rows already written, so
   * none of the batch is kept. An empty array writes nothing.
   */
  @Override
  public void insertAll(DbMoment... momentList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbMoment.insert(momentList);
      // Marking success must follow the insert, because endTransaction commits only when this flag
      // is set.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is always closed, either committing
      // or rolling back.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row whose id matches; an unknown id simply deletes nothing, and the row count from
   * executeUpdateDelete is not passed on.
   */
  @Override
  public void delete(String id) {
    // acquire hands out the shared compiled statement; the finally block returns it through
    // release so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // A null id is bound as NULL; since id=NULL is never true in SQL, the statement then deletes
      // no rows.
      if (id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, on every path, so the statement is available for
      // reuse even when the delete throws.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Empties the table inside a transaction, following the same acquire, commit and release order
   * as delete.
   */
  @Override
  public void deleteAll() {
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

  /**
   * Returns a Flowable that queries all moments sorted by priority and runs the query again each
   * time the DBMOMENT table changes; each run yields a fresh list of new DbMoment objects.
   */
  @Override
  public Flowable<List<DbMoment>> getAllOrderByPriority() {
    // DESC puts larger priorities first, so priorities 1, 5 and 3 come out as 5, 3, 1; this query
    // fixes no order among equal priorities.
    final String _sql = "SELECT * FROM DBMOMENT ORDER BY priority DESC";
    // The query has no placeholders, so it is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table array tells Room which table to watch; the Callable below runs on each change.
    return RxRoom.createFlowable(__db, new String[]{"DBMOMENT"}, new Callable<List<DbMoment>>() {
      @Override
      public List<DbMoment> call() throws Exception {
        // The same _statement object is queried on every rerun, which is why it is released only
        // in finalize and not after the first query.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name once per run; getColumnIndexOrThrow throws
          // IllegalArgumentException if a name is missing from the result, so these names must
          // match the table's columns.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfComposeType = _cursor.getColumnIndexOrThrow("composeType");
          final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
          final int _cursorIndexOfCoverPath = _cursor.getColumnIndexOrThrow("coverPath");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfBriefTitle = _cursor.getColumnIndexOrThrow("briefTitle");
          final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
          final int _cursorIndexOfAssets = _cursor.getColumnIndexOrThrow("assets");
          final int _cursorIndexOfAssetsPath = _cursor.getColumnIndexOrThrow("assetsPath");
          final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
          final int _cursorIndexOfAssetOrderBy = _cursor.getColumnIndexOrThrow("assetOrderBy");
          final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
          final int _cursorIndexOfLastedContentTime = _cursor.getColumnIndexOrThrow("lastedContentTime");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
          final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
          final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
          final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
          final int _cursorIndexOfPerson = _cursor.getColumnIndexOrThrow("person");
          final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
          // The list is presized to the row count, so an empty table produces an empty list, not
          // null.
          final List<DbMoment> _result = new ArrayList<DbMoment>(_cursor.getCount());
          // moveToNext starts before the first row, so the loop visits each row once, and none
          // when the cursor is empty.
          while(_cursor.moveToNext()) {
            final DbMoment _item;
            _item = new DbMoment();
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.type = _cursor.getInt(_cursorIndexOfType);
            final List<Integer> _tmpComposeType;
            // Text columns that hold lists are parsed back by DataConverter, reversing the
            // conversion used in bind.
            _tmpComposeType = DataConverter.restoreIntList(_cursor.getString(_cursorIndexOfComposeType));
            _item.composeType = _tmpComposeType;
            _item.cover = _cursor.getString(_cursorIndexOfCover);
            _item.coverPath = _cursor.getString(_cursorIndexOfCoverPath);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
            _item.briefTitle = _cursor.getString(_cursorIndexOfBriefTitle);
            _item.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
            final List<String> _tmpAssets;
            _tmpAssets = DataConverter.restoreList(_cursor.getString(_cursorIndexOfAssets));
            _item.assets = _tmpAssets;
            final List<String> _tmpAssetsPath;
            _tmpAssetsPath = DataConverter.restoreList(_cursor.getString(_cursorIndexOfAssetsPath));
            _item.assetsPath = _tmpAssetsPath;
            _item.priority = _cursor.getInt(_cursorIndexOfPriority);
            _item.assetOrderBy = _cursor.getInt(_cursorIndexOfAssetOrderBy);
            _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.lastedContentTime = _cursor.getLong(_cursorIndexOfLastedContentTime);
            _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.country = _cursor.getString(_cursorIndexOfCountry);
            _item.province = _cursor.getString(_cursorIndexOfProvince);
            _item.city = _cursor.getString(_cursorIndexOfCity);
            _item.person = _cursor.getString(_cursorIndexOfPerson);
            _item.version = _cursor.getInt(_cursorIndexOfVersion);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is freed even when a column lookup or a conversion
          // throws.
          _cursor.close();
        }
      }

      // Returns the pooled query object once the Callable is garbage-collected, since until then
      // the Flowable may rerun the query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up one moment by id on the calling thread and returns null when no row matches,
   * including when id is null.
   */
  @Override
  public DbMoment get(String id) {
    final String _sql = "SELECT * FROM DBMOMENT WHERE id=?";
    // The query has one placeholder, filled below at position 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches nothing, so the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfComposeType = _cursor.getColumnIndexOrThrow("composeType");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfCoverPath = _cursor.getColumnIndexOrThrow("coverPath");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfBriefTitle = _cursor.getColumnIndexOrThrow("briefTitle");
      final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
      final int _cursorIndexOfAssets = _cursor.getColumnIndexOrThrow("assets");
      final int _cursorIndexOfAssetsPath = _cursor.getColumnIndexOrThrow("assetsPath");
      final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
      final int _cursorIndexOfAssetOrderBy = _cursor.getColumnIndexOrThrow("assetOrderBy");
      final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
      final int _cursorIndexOfLastedContentTime = _cursor.getColumnIndexOrThrow("lastedContentTime");
      final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
      final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfPerson = _cursor.getColumnIndexOrThrow("person");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final DbMoment _result;
      // moveToFirst reads only the first row; if several rows shared an id, only that first one
      // would be returned.
      if(_cursor.moveToFirst()) {
        _result = new DbMoment();
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.type = _cursor.getInt(_cursorIndexOfType);
        final List<Integer> _tmpComposeType;
        _tmpComposeType = DataConverter.restoreIntList(_cursor.getString(_cursorIndexOfComposeType));
        _result.composeType = _tmpComposeType;
        _result.cover = _cursor.getString(_cursorIndexOfCover);
        _result.coverPath = _cursor.getString(_cursorIndexOfCoverPath);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.briefTitle = _cursor.getString(_cursorIndexOfBriefTitle);
        _result.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
        final List<String> _tmpAssets;
        _tmpAssets = DataConverter.restoreList(_cursor.getString(_cursorIndexOfAssets));
        _result.assets = _tmpAssets;
        final List<String> _tmpAssetsPath;
        _tmpAssetsPath = DataConverter.restoreList(_cursor.getString(_cursorIndexOfAssetsPath));
        _result.assetsPath = _tmpAssetsPath;
        _result.priority = _cursor.getInt(_cursorIndexOfPriority);
        _result.assetOrderBy = _cursor.getInt(_cursorIndexOfAssetOrderBy);
        _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.lastedContentTime = _cursor.getLong(_cursorIndexOfLastedContentTime);
        _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.country = _cursor.getString(_cursorIndexOfCountry);
        _result.province = _cursor.getString(_cursorIndexOfProvince);
        _result.city = _cursor.getString(_cursorIndexOfCity);
        _result.person = _cursor.getString(_cursorIndexOfPerson);
        _result.version = _cursor.getInt(_cursorIndexOfVersion);
      } else {
        // No row matched, so the caller receives null rather than an empty DbMoment.
        _result = null;
      }
      return _result;
    } finally {
      // Unlike the Flowable queries, this query runs only once, so both the cursor and the
      // statement are released right away.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observes one moment by id. The id is bound once, when the Flowable is built, and the same
   * lookup reruns whenever the DBMOMENT table changes, even when the change touches another row.
   */
  @Override
  public Flowable<DbMoment> getOb(String id) {
    final String _sql = "SELECT * FROM DBMOMENT WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    // Each rerun builds a new DbMoment from the first matching row, or yields null when none
    // matches.
    return RxRoom.createFlowable(__db, new String[]{"DBMOMENT"}, new Callable<DbMoment>() {
      @Override
      public DbMoment call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
          final int _cursorIndexOfComposeType = _cursor.getColumnIndexOrThrow("composeType");
          final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
          final int _cursorIndexOfCoverPath = _cursor.getColumnIndexOrThrow("coverPath");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfBriefTitle = _cursor.getColumnIndexOrThrow("briefTitle");
          final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
          final int _cursorIndexOfAssets = _cursor.getColumnIndexOrThrow("assets");
          final int _cursorIndexOfAssetsPath = _cursor.getColumnIndexOrThrow("assetsPath");
          final int _cursorIndexOfPriority = _cursor.getColumnIndexOrThrow("priority");
          final int _cursorIndexOfAssetOrderBy = _cursor.getColumnIndexOrThrow("assetOrderBy");
          final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("updateTime");
          final int _cursorIndexOfLastedContentTime = _cursor.getColumnIndexOrThrow("lastedContentTime");
          final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("createTime");
          final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
          final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
          final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
          final int _cursorIndexOfPerson = _cursor.getColumnIndexOrThrow("person");
          final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
          final DbMoment _result;
          // Repeats the single-row mapping from get inside the Callable, so it runs on each table
          // change.
          if(_cursor.moveToFirst()) {
            _result = new DbMoment();
            _result.id = _cursor.getString(_cursorIndexOfId);
            _result.type = _cursor.getInt(_cursorIndexOfType);
            final List<Integer> _tmpComposeType;
            _tmpComposeType = DataConverter.restoreIntList(_cursor.getString(_cursorIndexOfComposeType));
            _result.composeType = _tmpComposeType;
            _result.cover = _cursor.getString(_cursorIndexOfCover);
            _result.coverPath = _cursor.getString(_cursorIndexOfCoverPath);
            _result.title = _cursor.getString(_cursorIndexOfTitle);
            _result.briefTitle = _cursor.getString(_cursorIndexOfBriefTitle);
            _result.subTitle = _cursor.getString(_cursorIndexOfSubTitle);
            final List<String> _tmpAssets;
            _tmpAssets = DataConverter.restoreList(_cursor.getString(_cursorIndexOfAssets));
            _result.assets = _tmpAssets;
            final List<String> _tmpAssetsPath;
            _tmpAssetsPath = DataConverter.restoreList(_cursor.getString(_cursorIndexOfAssetsPath));
            _result.assetsPath = _tmpAssetsPath;
            _result.priority = _cursor.getInt(_cursorIndexOfPriority);
            _result.assetOrderBy = _cursor.getInt(_cursorIndexOfAssetOrderBy);
            _result.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result.lastedContentTime = _cursor.getLong(_cursorIndexOfLastedContentTime);
            _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _result.country = _cursor.getString(_cursorIndexOfCountry);
            _result.province = _cursor.getString(_cursorIndexOfProvince);
            _result.city = _cursor.getString(_cursorIndexOfCity);
            _result.person = _cursor.getString(_cursorIndexOfPerson);
            _result.version = _cursor.getInt(_cursorIndexOfVersion);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Frees the bound statement only when nothing can rerun it any more.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
