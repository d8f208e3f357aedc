/*
 * Implements AssetDao on Room's SQLite layer. Three statement adapters, built once in the
 * constructor, map DbAsset fields to parameters for insert-or-replace, delete by uid and update by
 * uid. Each write method wraps its adapter call in a transaction. Reads acquire pooled
 * RoomSQLiteQuery objects, bind arguments by 1-based index, and copy cursor columns onto new
 * DbAsset objects.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AssetDao_Impl implements AssetDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDbAsset;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbAsset;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbAsset;

  public AssetDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The bind indices 1 to 21 must follow the column list in the SQL exactly. Swapping two would
    // silently store fields in the wrong columns.
    this.__insertionAdapterOfDbAsset = new EntityInsertionAdapter<DbAsset>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `DbAsset`(`uid`,`cloudId`,`type`,`mime`,`taken`,`creationTime`,`orientation`,`width`,`height`,`resSize`,`latitude`,`longitude`,`sourceAssetId`,`start`,`end`,`keyFrame`,`status`,`deletedAt`,`duration`,`uploadedTime`,`locationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbAsset value) {
        // Only the String fields (uid, sourceAssetId, locationId) can bind NULL. The numeric
        // fields are primitives and always bind a value.
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        stmt.bindLong(2, value.cloudId);
        stmt.bindLong(3, value.type);
        stmt.bindLong(4, value.mime);
        stmt.bindLong(5, value.taken);
        stmt.bindLong(6, value.creationTime);
        stmt.bindLong(7, value.orientation);
        stmt.bindLong(8, value.width);
        stmt.bindLong(9, value.height);
        stmt.bindLong(10, value.resSize);
        // Coordinates are stored as SQLite REAL.
        stmt.bindDouble(11, value.latitude);
        stmt.bindDouble(12, value.longitude);
        if (value.sourceAssetId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.sourceAssetId);
        }
        stmt.bindLong(14, value.start);
        stmt.bindLong(15, value.end);
        stmt.bindLong(16, value.keyFrame);
        stmt.bindLong(17, value.status);
        stmt.bindLong(18, value.deletedAt);
        stmt.bindLong(19, value.duration);
        stmt.bindLong(20, value.uploadedTime);
        if (value.locationId == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.locationId);
        }
      }
    };
    // Matches on uid alone, so the other fields of the passed object do not affect which row is
    // deleted.
    this.__deletionAdapterOfDbAsset = new EntityDeletionOrUpdateAdapter<DbAsset>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DbAsset` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbAsset value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
      }
    };
    // OR ABORT makes a constraint violation throw and undo this statement. The SQL has 22
    // placeholders: 21 SET values plus uid again for the WHERE.
    this.__updateAdapterOfDbAsset = new EntityDeletionOrUpdateAdapter<DbAsset>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `DbAsset` SET `uid` = ?,`cloudId` = ?,`type` = ?,`mime` = ?,`taken` = ?,`creationTime` = ?,`orientation` = ?,`width` = ?,`height` = ?,`resSize` = ?,`latitude` = ?,`longitude` = ?,`sourceAssetId` = ?,`start` = ?,`end` = ?,`keyFrame` = ?,`status` = ?,`deletedAt` = ?,`duration` = ?,`uploadedTime` = ?,`locationId` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbAsset value) {
        if (value.uid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uid);
        }
        stmt.bindLong(2, value.cloudId);
        stmt.bindLong(3, value.type);
        stmt.bindLong(4, value.mime);
        stmt.bindLong(5, value.taken);
        stmt.bindLong(6, value.creationTime);
        stmt.bindLong(7, value.orientation);
        stmt.bindLong(8, value.width);
        stmt.bindLong(9, value.height);
        stmt.bindLong(10, value.resSize);
        stmt.bindDouble(11, value.latitude);
        stmt.bindDouble(12, value.longitude);
        if (value.sourceAssetId == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.sourceAssetId);
        }
        stmt.bindLong(14, value.start);
        stmt.bindLong(15, value.end);
        stmt.bindLong(16, value.keyFrame);
        stmt.bindLong(17, value.status);
        stmt.bindLong(18, value.deletedAt);
        stmt.bindLong(19, value.duration);
        stmt.bindLong(20, value.uploadedTime);
        if (value.locationId == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.locationId);
        }
        // The 22nd binding is the WHERE key. Because uid is both set and matched, an update
        // rewrites the row's other columns but cannot move it to a new uid.
        if (value.uid == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.uid);
        }
      }
    };
  }

  /**
   * Returns one SQLite rowid per asset, in input order. On a uid conflict the old row is removed
   * and the new one inserted.
   */
  @Override
  public List<Long> upsertAll(DbAsset... assets) {
    // All assets are written or none. If one throws, endTransaction runs without
    // setTransactionSuccessful and the batch rolls back.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfDbAsset.insertAndReturnIdsList(assets);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DbAsset asset) {
    __db.beginTransaction();
    try {
      // Deleting a uid that is not in the table changes nothing and does not throw.
      __deletionAdapterOfDbAsset.handle(asset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DbAsset asset) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDbAsset.handle(asset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(DbAsset... asset) {
    __db.beginTransaction();
    try {
      // Runs one UPDATE per asset inside a single transaction, so a failure partway undoes the
      // earlier ones.
      __updateAdapterOfDbAsset.handleMultiple(asset);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<Integer> getChange() {
    final String _sql = "SELECT Count(*) FROM DbAsset";
    // The statement is acquired once and kept for the Flowable's whole life, because the callable
    // reruns it on every emission. That is why it is released in finalize rather than in a finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom runs the callable on subscription and again each time a Room write invalidates
    // DbAsset, so subscribers see a fresh count after every insert, update or delete.
    return RxRoom.createFlowable(__db, new String[]{"DbAsset"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // A cursor with no row, or a NULL first column, maps to null.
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

      // Returns the pooled statement only when the callable is garbage collected, after the
      // Flowable no longer references it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<DbAsset> getPage(int pageSize, int offset) {
    final String _sql = "SELECT * FROM DbAsset ORDER BY taken DESC LIMIT ? OFFSET ?";
    // Index 1 feeds LIMIT and index 2 feeds OFFSET. For example, pageSize 20 with offset 40
    // returns the 41st to 60th newest rows by taken.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pageSize);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    // Runs on the calling thread. Room rejects this on the main thread unless the database allows
    // it.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop, so the order of SELECT *
      // does not matter. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfCloudId = _cursor.getColumnIndexOrThrow("cloudId");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfMime = _cursor.getColumnIndexOrThrow("mime");
      // Rows with equal taken values have no defined order, so they can shift between pages.
      final int _cursorIndexOfTaken = _cursor.getColumnIndexOrThrow("taken");
      final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
      final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("orientation");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfResSize = _cursor.getColumnIndexOrThrow("resSize");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfSourceAssetId = _cursor.getColumnIndexOrThrow("sourceAssetId");
      final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
      final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("end");
      final int _cursorIndexOfKeyFrame = _cursor.getColumnIndexOrThrow("keyFrame");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDeletedAt = _cursor.getColumnIndexOrThrow("deletedAt");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfUploadedTime = _cursor.getColumnIndexOrThrow("uploadedTime");
      final int _cursorIndexOfLocationId = _cursor.getColumnIndexOrThrow("locationId");
      // The list is presized to the cursor's row count, so it never grows.
      final List<DbAsset> _result = new ArrayList<DbAsset>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbAsset _item;
        _item = new DbAsset();
        _item.uid = _cursor.getString(_cursorIndexOfUid);
        _item.cloudId = _cursor.getLong(_cursorIndexOfCloudId);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.mime = _cursor.getInt(_cursorIndexOfMime);
        _item.taken = _cursor.getLong(_cursorIndexOfTaken);
        _item.creationTime = _cursor.getLong(_cursorIndexOfCreationTime);
        _item.orientation = _cursor.getInt(_cursorIndexOfOrientation);
        _item.width = _cursor.getInt(_cursorIndexOfWidth);
        _item.height = _cursor.getInt(_cursorIndexOfHeight);
        _item.resSize = _cursor.getLong(_cursorIndexOfResSize);
        _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        // getString yields null for a NULL column, so nullable text fields come back as null.
        _item.sourceAssetId = _cursor.getString(_cursorIndexOfSourceAssetId);
        _item.start = _cursor.getLong(_cursorIndexOfStart);
        _item.end = _cursor.getLong(_cursorIndexOfEnd);
        _item.keyFrame = _cursor.getLong(_cursorIndexOfKeyFrame);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.deletedAt = _cursor.getLong(_cursorIndexOfDeletedAt);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.uploadedTime = _cursor.getLong(_cursorIndexOfUploadedTime);
        _item.locationId = _cursor.getString(_cursorIndexOfLocationId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getAssetIdByCloudId(long cloudId) {
    final String _sql = "SELECT uid FROM DbAsset WHERE cloudId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cloudId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // Only the first row is read. If several rows share a cloudId, whichever SQLite returns
      // first wins. No match gives null.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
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
