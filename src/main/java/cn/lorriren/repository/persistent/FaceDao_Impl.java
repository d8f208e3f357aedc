/*
 * Stores, deletes and reads face records in the `DbFace` table through Room, on top of the
 * `RoomDatabase` given to the constructor. Each record's nested feature, region and attribute
 * objects are flattened into plain columns on write and rebuilt from those columns on read. Write
 * methods wrap one prepared statement adapter in a transaction. Read methods acquire a pooled
 * query, bind arguments, walk the cursor into `DbFace` objects and release the cursor and query in
 * `finally`. The only reactive read is `getAllOb`, which runs a row count again whenever Room
 * reports that the table changed.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.lorriren.cv.domain.people.entity.FaceAttrInfo;
import cn.lorriren.domain.people.entity.Region;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FaceDao_Impl extends FaceDao {
  /**
   * Shared by every method here for transactions, queries and change tracking; the adapters below
   * are built against the same instance.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert statement for `insertAll` and `insert`, so both write paths bind columns in
   * exactly the same order.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbFace;

  /**
   * Used only by `delete`; it matches rows by `faceId` alone.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbFace;

  public FaceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbFace = new EntityInsertionAdapter<DbFace>(__db) {
      @Override
      public String createQuery() {
        // `OR IGNORE` makes SQLite skip a row that would break a key or uniqueness constraint
        // instead of failing, so a batch still commits with the other rows when one face is
        // already stored. The thirteen placeholders must stay in step with the bind indices below.
        return "INSERT OR IGNORE INTO `DbFace`(`faceId`,`asset_id`,`videoFrame`,`yaw`,`pitch`,`roll`,`data`,`left`,`right`,`top`,`bottom`,`realFaceProb`,`quality`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbFace value) {
        // The numbers passed to `bind*` are 1-based placeholder positions in the column list
        // above, so reordering columns means renumbering every bind.
        stmt.bindLong(1, value.faceId);
        if (value.assetId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.assetId);
        }
        stmt.bindLong(3, value.videoFrame);
        stmt.bindDouble(4, value.yaw);
        stmt.bindDouble(5, value.pitch);
        stmt.bindDouble(6, value.roll);
        // Only the feature's byte array is persisted. A missing feature object and a feature with
        // null data both end up as NULL in `data`, and both read back as a null `faceFeature`.
        if (value.faceFeature != null) {
          if (value.faceFeature.data == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindBlob(7, value.faceFeature.data);
          }
        } else {
          stmt.bindNull(7);
        }
        // The four region edges share one null check. A null region writes four NULLs, which the
        // readers take as "no region".
        if (value.region != null) {
          stmt.bindDouble(8, value.region.left);
          stmt.bindDouble(9, value.region.right);
          stmt.bindDouble(10, value.region.top);
          stmt.bindDouble(11, value.region.bottom);
        } else {
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
        // Only the two listed attribute values are stored. A null `attrInfo` writes NULL to both
        // columns, and the readers turn that back into a null object.
        if (value.attrInfo != null) {
          stmt.bindDouble(12, value.attrInfo.realFaceProb);
          stmt.bindDouble(13, value.attrInfo.quality);
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
        }
      }
    };
    this.__deletionAdapterOfDbFace = new EntityDeletionOrUpdateAdapter<DbFace>(__db) {
      @Override
      public String createQuery() {
        // Only the key is bound, so any other field values in the passed object have no effect on
        // which row is removed.
        return "DELETE FROM `DbFace` WHERE `faceId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbFace value) {
        stmt.bindLong(1, value.faceId);
      }
    };
  }

  @Override
  void insertAll(DbFace... faceList) {
    // Setting the transaction successful comes last in the `try`. If the adapter throws part way
    // through, `endTransaction` rolls back, so none of the faces in the call are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbFace.insert(faceList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void insert(List<DbFace> faceList) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfDbFace.insert(faceList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void delete(DbFace face) {
    // A face whose `faceId` matches no row deletes nothing and does not throw.
    __db.beginTransaction();
    try {
      __deletionAdapterOfDbFace.handle(face);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  List<DbFace> getAll() {
    final String _sql = "SELECT * FROM DbFace";
    // The statement comes from Room's shared pool and must be returned with `release()` in the
    // `finally` below, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up once, before the row loop. `getColumnIndexOrThrow` throws
      // if the table lacks a named column.
      final int _cursorIndexOfFaceId = _cursor.getColumnIndexOrThrow("faceId");
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("asset_id");
      final int _cursorIndexOfVideoFrame = _cursor.getColumnIndexOrThrow("videoFrame");
      final int _cursorIndexOfYaw = _cursor.getColumnIndexOrThrow("yaw");
      final int _cursorIndexOfPitch = _cursor.getColumnIndexOrThrow("pitch");
      final int _cursorIndexOfRoll = _cursor.getColumnIndexOrThrow("roll");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfLeft = _cursor.getColumnIndexOrThrow("left");
      final int _cursorIndexOfRight = _cursor.getColumnIndexOrThrow("right");
      final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
      final int _cursorIndexOfBottom = _cursor.getColumnIndexOrThrow("bottom");
      final int _cursorIndexOfRealFaceProb = _cursor.getColumnIndexOrThrow("realFaceProb");
      final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("quality");
      // The list is presized from the cursor's row count; an empty table gives an empty list, not
      // null.
      final List<DbFace> _result = new ArrayList<DbFace>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbFace _item;
        final DbFaceFeature _tmpFaceFeature;
        // A non-null blob creates a new `DbFaceFeature` holding those bytes; a NULL blob leaves
        // `faceFeature` null.
        if (!(_cursor.isNull(_cursorIndexOfData))) {
          _tmpFaceFeature = new DbFaceFeature();
          _tmpFaceFeature.data = _cursor.getBlob(_cursorIndexOfData);
        }  else  {
          _tmpFaceFeature = null;
        }
        final Region _tmpRegion;
        // The region is treated as absent only when all four edges are NULL. If any edge has a
        // value, a `Region` is built from all four columns.
        if (_cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
          _tmpRegion = null;
        } else {
          _tmpRegion = new Region();
          _tmpRegion.left = _cursor.getFloat(_cursorIndexOfLeft);
          _tmpRegion.right = _cursor.getFloat(_cursorIndexOfRight);
          _tmpRegion.top = _cursor.getFloat(_cursorIndexOfTop);
          _tmpRegion.bottom = _cursor.getFloat(_cursorIndexOfBottom);
        }
        final FaceAttrInfo _tmpAttrInfo;
        // Follows the same rule as the region: both attribute columns must be NULL for `attrInfo`
        // to stay null.
        if (_cursor.isNull(_cursorIndexOfRealFaceProb) && _cursor.isNull(_cursorIndexOfQuality)) {
          _tmpAttrInfo = null;
        } else {
          _tmpAttrInfo = new FaceAttrInfo();
          _tmpAttrInfo.realFaceProb = _cursor.getFloat(_cursorIndexOfRealFaceProb);
          _tmpAttrInfo.quality = _cursor.getFloat(_cursorIndexOfQuality);
        }
        _item = new DbFace();
        _item.faceId = _cursor.getLong(_cursorIndexOfFaceId);
        _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
        // Written with `bindLong` but read back with `getInt`, so the field holds int-sized
        // values.
        _item.videoFrame = _cursor.getInt(_cursorIndexOfVideoFrame);
        _item.yaw = _cursor.getFloat(_cursorIndexOfYaw);
        _item.pitch = _cursor.getFloat(_cursorIndexOfPitch);
        _item.roll = _cursor.getFloat(_cursorIndexOfRoll);
        _item.faceFeature = _tmpFaceFeature;
        _item.region = _tmpRegion;
        _item.attrInfo = _tmpAttrInfo;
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
    // Despite the method name, this query returns the number of rows, not the rows themselves.
    final String _sql = "SELECT Count(*) FROM DbFace";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // `RxRoom.createFlowable` watches the `DbFace` table and calls this callable again after each
    // change Room detects there, emitting the new count each time.
    return RxRoom.createFlowable(__db, new String[]{"DbFace"}, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final Integer _result;
          // `COUNT(*)` yields one row, but the empty-cursor and NULL cases still map to a null
          // result.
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
          // Only the cursor is closed here; the statement stays alive because every later emission
          // reuses it.
          _cursor.close();
        }
      }

      // The pooled statement is returned only when this callable is garbage collected, since it
      // stays in use for as long as the Flowable can run the query again.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  List<DbFace> get(int limit) {
    // The left join keeps faces that have no matching `DBASSET` row. Their `taken` is NULL, and
    // SQLite sorts NULLs last under `DESC`, so the newest assets come first and unmatched faces
    // come last. In SQLite a negative `limit` removes the upper bound.
    final String _sql = "SELECT * FROM DbFace LEFT JOIN DBASSET ON DbFace.asset_id=DBASSET.uid ORDER BY DBASSET.taken DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Placeholder positions start at 1, so the single `LIMIT ?` is bound at index 1.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      // With the joined `*`, columns are found by name, so only the `DbFace` columns listed here
      // are read, and asset columns are ignored.
      final int _cursorIndexOfFaceId = _cursor.getColumnIndexOrThrow("faceId");
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("asset_id");
      final int _cursorIndexOfVideoFrame = _cursor.getColumnIndexOrThrow("videoFrame");
      final int _cursorIndexOfYaw = _cursor.getColumnIndexOrThrow("yaw");
      final int _cursorIndexOfPitch = _cursor.getColumnIndexOrThrow("pitch");
      final int _cursorIndexOfRoll = _cursor.getColumnIndexOrThrow("roll");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfLeft = _cursor.getColumnIndexOrThrow("left");
      final int _cursorIndexOfRight = _cursor.getColumnIndexOrThrow("right");
      final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
      final int _cursorIndexOfBottom = _cursor.getColumnIndexOrThrow("bottom");
      final int _cursorIndexOfRealFaceProb = _cursor.getColumnIndexOrThrow("realFaceProb");
      final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("quality");
      final List<DbFace> _result = new ArrayList<DbFace>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbFace _item;
        final DbFaceFeature _tmpFaceFeature;
        if (!(_cursor.isNull(_cursorIndexOfData))) {
          _tmpFaceFeature = new DbFaceFeature();
          _tmpFaceFeature.data = _cursor.getBlob(_cursorIndexOfData);
        }  else  {
          _tmpFaceFeature = null;
        }
        final Region _tmpRegion;
        if (_cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
          _tmpRegion = null;
        } else {
          _tmpRegion = new Region();
          _tmpRegion.left = _cursor.getFloat(_cursorIndexOfLeft);
          _tmpRegion.right = _cursor.getFloat(_cursorIndexOfRight);
          _tmpRegion.top = _cursor.getFloat(_cursorIndexOfTop);
          _tmpRegion.bottom = _cursor.getFloat(_cursorIndexOfBottom);
        }
        final FaceAttrInfo _tmpAttrInfo;
        if (_cursor.isNull(_cursorIndexOfRealFaceProb) && _cursor.isNull(_cursorIndexOfQuality)) {
          _tmpAttrInfo = null;
        } else {
          _tmpAttrInfo = new FaceAttrInfo();
          _tmpAttrInfo.realFaceProb = _cursor.getFloat(_cursorIndexOfRealFaceProb);
          _tmpAttrInfo.quality = _cursor.getFloat(_cursorIndexOfQuality);
        }
        _item = new DbFace();
        _item.faceId = _cursor.getLong(_cursorIndexOfFaceId);
        _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
        _item.videoFrame = _cursor.getInt(_cursorIndexOfVideoFrame);
        _item.yaw = _cursor.getFloat(_cursorIndexOfYaw);
        _item.pitch = _cursor.getFloat(_cursorIndexOfPitch);
        _item.roll = _cursor.getFloat(_cursorIndexOfRoll);
        _item.faceFeature = _tmpFaceFeature;
        _item.region = _tmpRegion;
        _item.attrInfo = _tmpAttrInfo;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  DbFace getFace(long faceId) {
    final String _sql = "SELECT * FROM DbFace WHERE faceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, faceId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFaceId = _cursor.getColumnIndexOrThrow("faceId");
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("asset_id");
      final int _cursorIndexOfVideoFrame = _cursor.getColumnIndexOrThrow("videoFrame");
      final int _cursorIndexOfYaw = _cursor.getColumnIndexOrThrow("yaw");
      final int _cursorIndexOfPitch = _cursor.getColumnIndexOrThrow("pitch");
      final int _cursorIndexOfRoll = _cursor.getColumnIndexOrThrow("roll");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfLeft = _cursor.getColumnIndexOrThrow("left");
      final int _cursorIndexOfRight = _cursor.getColumnIndexOrThrow("right");
      final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
      final int _cursorIndexOfBottom = _cursor.getColumnIndexOrThrow("bottom");
      final int _cursorIndexOfRealFaceProb = _cursor.getColumnIndexOrThrow("realFaceProb");
      final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("quality");
      final DbFace _result;
      // Only the first row is read; the remaining steps match the list readers.
      if(_cursor.moveToFirst()) {
        final DbFaceFeature _tmpFaceFeature;
        if (!(_cursor.isNull(_cursorIndexOfData))) {
          _tmpFaceFeature = new DbFaceFeature();
          _tmpFaceFeature.data = _cursor.getBlob(_cursorIndexOfData);
        }  else  {
          _tmpFaceFeature = null;
        }
        final Region _tmpRegion;
        if (_cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
          _tmpRegion = null;
        } else {
          _tmpRegion = new Region();
          _tmpRegion.left = _cursor.getFloat(_cursorIndexOfLeft);
          _tmpRegion.right = _cursor.getFloat(_cursorIndexOfRight);
          _tmpRegion.top = _cursor.getFloat(_cursorIndexOfTop);
          _tmpRegion.bottom = _cursor.getFloat(_cursorIndexOfBottom);
        }
        final FaceAttrInfo _tmpAttrInfo;
        if (_cursor.isNull(_cursorIndexOfRealFaceProb) && _cursor.isNull(_cursorIndexOfQuality)) {
          _tmpAttrInfo = null;
        } else {
          _tmpAttrInfo = new FaceAttrInfo();
          _tmpAttrInfo.realFaceProb = _cursor.getFloat(_cursorIndexOfRealFaceProb);
          _tmpAttrInfo.quality = _cursor.getFloat(_cursorIndexOfQuality);
        }
        _result = new DbFace();
        _result.faceId = _cursor.getLong(_cursorIndexOfFaceId);
        _result.assetId = _cursor.getString(_cursorIndexOfAssetId);
        _result.videoFrame = _cursor.getInt(_cursorIndexOfVideoFrame);
        _result.yaw = _cursor.getFloat(_cursorIndexOfYaw);
        _result.pitch = _cursor.getFloat(_cursorIndexOfPitch);
        _result.roll = _cursor.getFloat(_cursorIndexOfRoll);
        _result.faceFeature = _tmpFaceFeature;
        _result.region = _tmpRegion;
        _result.attrInfo = _tmpAttrInfo;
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
  List<DbFace> getFaces(long[] faceIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Unquoted SQLite table names ignore case, so `DBFACE` refers to the same table as `DbFace`.
    _stringBuilder.append("SELECT * FROM DBFACE WHERE faceId in (");
    final int _inputSize = faceIds.length;
    // Adds one comma-separated `?` per id. For example, three ids give `IN (?,?,?)`, bound at
    // positions 1, 2 and 3 by the loop below. The number of ids is capped by SQLite's limit on
    // bound parameters.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // `_argIndex` advances once per id so each placeholder gets the id at the same array position.
    for (long _item : faceIds) {
      _statement.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFaceId = _cursor.getColumnIndexOrThrow("faceId");
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("asset_id");
      final int _cursorIndexOfVideoFrame = _cursor.getColumnIndexOrThrow("videoFrame");
      final int _cursorIndexOfYaw = _cursor.getColumnIndexOrThrow("yaw");
      final int _cursorIndexOfPitch = _cursor.getColumnIndexOrThrow("pitch");
      final int _cursorIndexOfRoll = _cursor.getColumnIndexOrThrow("roll");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfLeft = _cursor.getColumnIndexOrThrow("left");
      final int _cursorIndexOfRight = _cursor.getColumnIndexOrThrow("right");
      final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
      final int _cursorIndexOfBottom = _cursor.getColumnIndexOrThrow("bottom");
      final int _cursorIndexOfRealFaceProb = _cursor.getColumnIndexOrThrow("realFaceProb");
      final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("quality");
      // Rows come back in whatever order SQLite returns them, not in `faceIds` order. An id
      // repeated in the input still gives one row, and unknown ids are simply missing from the
      // result.
      final List<DbFace> _result = new ArrayList<DbFace>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbFace _item_1;
        final DbFaceFeature _tmpFaceFeature;
        if (!(_cursor.isNull(_cursorIndexOfData))) {
          _tmpFaceFeature = new DbFaceFeature();
          _tmpFaceFeature.data = _cursor.getBlob(_cursorIndexOfData);
        }  else  {
          _tmpFaceFeature = null;
        }
        final Region _tmpRegion;
        if (_cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
          _tmpRegion = null;
        } else {
          _tmpRegion = new Region();
          _tmpRegion.left = _cursor.getFloat(_cursorIndexOfLeft);
          _tmpRegion.right = _cursor.getFloat(_cursorIndexOfRight);
          _tmpRegion.top = _cursor.getFloat(_cursorIndexOfTop);
          _tmpRegion.bottom = _cursor.getFloat(_cursorIndexOfBottom);
        }
        final FaceAttrInfo _tmpAttrInfo;
        if (_cursor.isNull(_cursorIndexOfRealFaceProb) && _cursor.isNull(_cursorIndexOfQuality)) {
          _tmpAttrInfo = null;
        } else {
          _tmpAttrInfo = new FaceAttrInfo();
          _tmpAttrInfo.realFaceProb = _cursor.getFloat(_cursorIndexOfRealFaceProb);
          _tmpAttrInfo.quality = _cursor.getFloat(_cursorIndexOfQuality);
        }
        _item_1 = new DbFace();
        _item_1.faceId = _cursor.getLong(_cursorIndexOfFaceId);
        _item_1.assetId = _cursor.getString(_cursorIndexOfAssetId);
        _item_1.videoFrame = _cursor.getInt(_cursorIndexOfVideoFrame);
        _item_1.yaw = _cursor.getFloat(_cursorIndexOfYaw);
        _item_1.pitch = _cursor.getFloat(_cursorIndexOfPitch);
        _item_1.roll = _cursor.getFloat(_cursorIndexOfRoll);
        _item_1.faceFeature = _tmpFaceFeature;
        _item_1.region = _tmpRegion;
        _item_1.attrInfo = _tmpAttrInfo;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  List<DbFace> getFacesByAssetId(String assetId) {
    final String _sql = "SELECT * FROM DBFACE WHERE asset_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null `assetId` is bound as NULL. Since `asset_id = NULL` is never true in SQL, that call
    // returns an empty list rather than faces with no asset.
    if (assetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, assetId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFaceId = _cursor.getColumnIndexOrThrow("faceId");
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("asset_id");
      final int _cursorIndexOfVideoFrame = _cursor.getColumnIndexOrThrow("videoFrame");
      final int _cursorIndexOfYaw = _cursor.getColumnIndexOrThrow("yaw");
      final int _cursorIndexOfPitch = _cursor.getColumnIndexOrThrow("pitch");
      final int _cursorIndexOfRoll = _cursor.getColumnIndexOrThrow("roll");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfLeft = _cursor.getColumnIndexOrThrow("left");
      final int _cursorIndexOfRight = _cursor.getColumnIndexOrThrow("right");
      final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
      final int _cursorIndexOfBottom = _cursor.getColumnIndexOrThrow("bottom");
      final int _cursorIndexOfRealFaceProb = _cursor.getColumnIndexOrThrow("realFaceProb");
      final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("quality");
      final List<DbFace> _result = new ArrayList<DbFace>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DbFace _item;
        final DbFaceFeature _tmpFaceFeature;
        if (!(_cursor.isNull(_cursorIndexOfData))) {
          _tmpFaceFeature = new DbFaceFeature();
          _tmpFaceFeature.data = _cursor.getBlob(_cursorIndexOfData);
        }  else  {
          _tmpFaceFeature = null;
        }
        final Region _tmpRegion;
        if (_cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom)) {
          _tmpRegion = null;
        } else {
          _tmpRegion = new Region();
          _tmpRegion.left = _cursor.getFloat(_cursorIndexOfLeft);
          _tmpRegion.right = _cursor.getFloat(_cursorIndexOfRight);
          _tmpRegion.top = _cursor.getFloat(_cursorIndexOfTop);
          _tmpRegion.bottom = _cursor.getFloat(_cursorIndexOfBottom);
        }
        final FaceAttrInfo _tmpAttrInfo;
        if (_cursor.isNull(_cursorIndexOfRealFaceProb) && _cursor.isNull(_cursorIndexOfQuality)) {
          _tmpAttrInfo = null;
        } else {
          _tmpAttrInfo = new FaceAttrInfo();
          _tmpAttrInfo.realFaceProb = _cursor.getFloat(_cursorIndexOfRealFaceProb);
          _tmpAttrInfo.quality = _cursor.getFloat(_cursorIndexOfQuality);
        }
        _item = new DbFace();
        _item.faceId = _cursor.getLong(_cursorIndexOfFaceId);
        _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
        _item.videoFrame = _cursor.getInt(_cursorIndexOfVideoFrame);
        _item.yaw = _cursor.getFloat(_cursorIndexOfYaw);
        _item.pitch = _cursor.getFloat(_cursorIndexOfPitch);
        _item.roll = _cursor.getFloat(_cursorIndexOfRoll);
        _item.faceFeature = _tmpFaceFeature;
        _item.region = _tmpRegion;
        _item.attrInfo = _tmpAttrInfo;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "SELECT COUNT(*) FROM DBFACE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // `COUNT(*)` always produces one row, so the 0 fallback applies only if the cursor comes
      // back empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAssetIdsbyFaceIds(List<Long> faceIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT asset_id FROM DBFACE WHERE faceId in (");
    final int _inputSize = faceIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : faceIds) {
      // A null element is bound as NULL, which matches no row inside `IN`, so it adds nothing to
      // the result.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each matched face adds one entry, so faces that share an asset produce repeated ids, and a
      // face stored without an asset adds a null string. The order follows the cursor, not the
      // input list.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item_1;
        _item_1 = _cursor.getString(0);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
