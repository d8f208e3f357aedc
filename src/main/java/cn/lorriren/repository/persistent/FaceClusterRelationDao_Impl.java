/*
 * Implements the face-cluster DAO on Room. Three reusable statements are built once in the
 * constructor, and each write wraps its work in a transaction that commits only if nothing threw.
 * Each query binds its id, runs through the RoomDatabase and copies the faceId and clusterId
 * columns into DbFaceCluster objects, then closes the cursor and releases the pooled query in
 * finally. upsert nests the insert and update transactions inside its own, so the pair commits or
 * rolls back together.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class FaceClusterRelationDao_Impl extends FaceClusterRelationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDbFaceCluster;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbFaceCluster;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FaceClusterRelationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbFaceCluster = new EntityInsertionAdapter<DbFaceCluster>(__db) {
      @Override
      public String createQuery() {
        // The column order fixes the bind indexes below, with 1 for faceId and 2 for clusterId.
        return "INSERT OR IGNORE INTO `DbFaceCluster`(`faceId`,`clusterId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbFaceCluster value) {
        stmt.bindLong(1, value.faceId);
        stmt.bindLong(2, value.clusterId);
      }
    };
    this.__updateAdapterOfDbFaceCluster = new EntityDeletionOrUpdateAdapter<DbFaceCluster>(__db) {
      @Override
      public String createQuery() {
        // SET and WHERE name the same two columns, so each value is bound twice: indexes 1 and 2
        // give the new values, and 3 and 4 pick the row.
        return "UPDATE OR IGNORE `DbFaceCluster` SET `faceId` = ?,`clusterId` = ? WHERE `faceId` = ? AND `clusterId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbFaceCluster value) {
        stmt.bindLong(1, value.faceId);
        stmt.bindLong(2, value.clusterId);
        stmt.bindLong(3, value.faceId);
        stmt.bindLong(4, value.clusterId);
      }
    };
    // Compiled once and shared, with deleteAll acquiring and releasing it around each use.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DBFACECLUSTER";
        return _query;
      }
    };
  }

  @Override
  void insert(DbFaceCluster... dbFaceClusters) {
    __db.beginTransaction();
    // setTransactionSuccessful is reached only if the insert did not throw, and endTransaction in
    // finally then commits, or rolls back after an exception.
    try {
      __insertionAdapterOfDbFaceCluster.insert(dbFaceClusters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void update(DbFaceCluster... dbFaceClusters) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the update statement once for each element.
      __updateAdapterOfDbFaceCluster.handleMultiple(dbFaceClusters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void upsert(DbFaceCluster... dbFaceClusters) {
    __db.beginTransaction();
    try {
      // The inherited upsert calls this class's insert and update, whose own transactions nest
      // inside this one.
      super.upsert(dbFaceClusters);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally after it ends, so the shared
    // statement goes back even when the delete throws.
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
  DbFaceCluster getClusterIdByFaceId(long faceId) {
    final String _sql = "SELECT * FROM DbFaceCluster WHERE faceId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, faceId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Throws at once if the result lacks either column, instead of reading a wrong index.
      final int _cursorIndexOfFaceId = _cursor.getColumnIndexOrThrow("faceId");
      final int _cursorIndexOfClusterId = _cursor.getColumnIndexOrThrow("clusterId");
      final DbFaceCluster _result;
      // Reads only the first matching row and returns null when none match, which the repository
      // turns into -1.
      if(_cursor.moveToFirst()) {
        _result = new DbFaceCluster();
        _result.faceId = _cursor.getLong(_cursorIndexOfFaceId);
        _result.clusterId = _cursor.getLong(_cursorIndexOfClusterId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor before the query object goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  List<DbFaceCluster> getFaceIdsByClusterId(long clusterId) {
    final String _sql = "SELECT * FROM DbFaceCluster WHERE clusterId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, clusterId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFaceId = _cursor.getColumnIndexOrThrow("faceId");
      final int _cursorIndexOfClusterId = _cursor.getColumnIndexOrThrow("clusterId");
      // Presized from the row count, so a cluster with no faces gives an empty list and never
      // null.
      final List<DbFaceCluster> _result = new ArrayList<DbFaceCluster>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbFaceCluster _item;
        _item = new DbFaceCluster();
        _item.faceId = _cursor.getLong(_cursorIndexOfFaceId);
        _item.clusterId = _cursor.getLong(_cursorIndexOfClusterId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
