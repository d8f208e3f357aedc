/*
 * Implements SimilarityDao over a RoomDatabase. A prebuilt insertion adapter writes assetId and
 * feature with INSERT OR REPLACE. Each get method binds its arguments into a pooled
 * RoomSQLiteQuery and copies each cursor row into a new DbSimilarityFeature. getCount wraps a
 * count query in an RxRoom Flowable. Every read closes its cursor in a finally block; the list
 * reads also release their statement there, while getCount keeps its statement for as long as its
 * callable lives.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SimilarityDao_Impl implements SimilarityDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDbSimilarityFeature;

  public SimilarityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is built once and reused for every insert; it maps assetId to parameter 1 and
    // feature to parameter 2, binding SQL NULL explicitly when a field is null.
    this.__insertionAdapterOfDbSimilarityFeature = new EntityInsertionAdapter<DbSimilarityFeature>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DbSimilarityFeature`(`assetId`,`feature`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbSimilarityFeature value) {
        if (value.assetId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.assetId);
        }
        if (value.feature == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.feature);
        }
      }
    };
  }

  @Override
  public void insert(DbSimilarityFeature DbSimilarityFeature) {
    // setTransactionSuccessful is reached only if the insert does not throw, so endTransaction in
    // the finally block commits on success and rolls back on failure.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbSimilarityFeature.insert(DbSimilarityFeature);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DbSimilarityFeature> get(int count) {
    final String _sql = "SELECT * FROM DBSIMILARITYFEATURE LIMIT ?";
    // Acquires a pooled statement with one argument slot; the finally block returns it to the pool
    // after the cursor has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, count);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once, before the row loop; getColumnIndexOrThrow
      // throws if the result lacks either column.
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
      final int _cursorIndexOfFeature = _cursor.getColumnIndexOrThrow("feature");
      final List<DbSimilarityFeature> _result = new ArrayList<DbSimilarityFeature>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbSimilarityFeature _item;
        _item = new DbSimilarityFeature();
        _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
        _item.feature = _cursor.getBlob(_cursorIndexOfFeature);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbSimilarityFeature> get(List<String> assetIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM DBSIMILARITYFEATURE WHERE assetId IN (");
    final int _inputSize = assetIds.size();
    // Writes one ? per id, so three ids give IN (?,?,?) and a statement with three argument slots.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Ids are bound in list order starting at index 1; a null id is bound as NULL, which matches
    // no row because an IN comparison with NULL is never true.
    for (String _item : assetIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
      final int _cursorIndexOfFeature = _cursor.getColumnIndexOrThrow("feature");
      final List<DbSimilarityFeature> _result = new ArrayList<DbSimilarityFeature>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbSimilarityFeature _item_1;
        _item_1 = new DbSimilarityFeature();
        _item_1.assetId = _cursor.getString(_cursorIndexOfAssetId);
        _item_1.feature = _cursor.getBlob(_cursorIndexOfFeature);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Flowable<Integer> getCount() {
    final String _sql = "SELECT COUNT(*) FROM DBSIMILARITYFEATURE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom re-runs the callable whenever DBSIMILARITYFEATURE is invalidated, so subscribers
    // receive a fresh count after each write to that table.
    return RxRoom.createFlowable(__db, new String[]{"DBSIMILARITYFEATURE"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // COUNT(*) returns one row with a non-null value, so the getInt branch supplies the
          // count; the null branches cover an empty cursor or a NULL value.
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

      // The same statement is reused for every re-query, so it is released only when the callable
      // itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
