/*
 * Stores and loads DbAssetExtra rows in the DBASSETEXTRA table through a RoomDatabase. Writes go
 * through one insertion adapter that binds all seventeen columns, and reads copy every column of
 * each cursor row into a new DbAssetExtra. Each write starts a transaction on __db and marks it
 * successful only after the statement returns. The transaction is ended in a finally block, so a
 * thrown exception leaves it unmarked and rolls it back. Pooled statements and queries are
 * released in finally blocks so they return to their pools even when a call fails. Booleans are
 * written as 1/0 and read back as true for any nonzero value.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class AssetExtraDao_Impl implements AssetExtraDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by both insert overloads; it binds fields in the same
   * order as the column list of its INSERT statement.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbAssetExtra;

  /**
   * Shared statement for the reset update; each call acquires it and must release it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetAllSimilarId;

  public AssetExtraDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbAssetExtra = new EntityInsertionAdapter<DbAssetExtra>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness constraint is deleted and replaced
        // instead of failing the insert, which is why the repository calls these inserts upserts.
        return "INSERT OR REPLACE INTO `DbAssetExtra`(`assetId`,`faceScore`,`qualityScore`,`sharpnessScore`,`totalScore`,`isPorn`,`hasBigBrother`,`internalAsset`,`similarId`,`manufacturer`,`model`,`fNumber`,`exposureTime`,`iso`,`focalLength`,`flash`,`sourcePath`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbAssetExtra value) {
        // Nullable string fields are bound with bindNull instead of being passed to bindString, so
        // they are stored as SQL NULL.
        if (value.assetId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.assetId);
        }
        stmt.bindDouble(2, value.faceScore);
        stmt.bindDouble(3, value.qualityScore);
        stmt.bindDouble(4, value.sharpnessScore);
        stmt.bindDouble(5, value.totalScore);
        final int _tmp;
        // The three boolean flags are stored as integers, 1 for true and 0 for false, and get()
        // reads them back with != 0.
        _tmp = value.isPorn ? 1 : 0;
        stmt.bindLong(6, _tmp);
        final int _tmp_1;
        _tmp_1 = value.hasBigBrother ? 1 : 0;
        stmt.bindLong(7, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.internalAsset ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.similarId);
        if (value.manufacturer == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.manufacturer);
        }
        if (value.model == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.model);
        }
        // fNumber, focalLength and flash are bound as doubles, while iso and similarId go in as
        // longs.
        stmt.bindDouble(12, value.fNumber);
        if (value.exposureTime == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.exposureTime);
        }
        stmt.bindLong(14, value.iso);
        stmt.bindDouble(15, value.focalLength);
        stmt.bindDouble(16, value.flash);
        if (value.sourcePath == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.sourcePath);
        }
      }
    };
    this.__preparedStmtOfResetAllSimilarId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row's similarId becomes 0.
        final String _query = "UPDATE DBASSETEXTRA SET similarId=0";
        return _query;
      }
    };
  }

  @Override
  public long insert(final DbAssetExtra assetExtra) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDbAssetExtra.insertAndReturnId(assetExtra);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Long> insert(final List<DbAssetExtra> extras) {
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfDbAssetExtra.insertAndReturnIdsList(extras);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int resetAllSimilarId() {
    // The statement is acquired before the transaction begins and released only after the
    // transaction has ended, inside the same finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetAllSimilarId.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows changed, which here is every row in the
      // table.
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetAllSimilarId.release(_stmt);
    }
  }

  @Override
  public DbAssetExtra get(final String assetId) {
    final String _sql = "SELECT * FROM DBASSETEXTRA WHERE DBASSETEXTRA.assetId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (assetId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, assetId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before reading any row; getColumnIndexOrThrow
      // fails if the table lacks one of these columns.
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
      final int _cursorIndexOfFaceScore = _cursor.getColumnIndexOrThrow("faceScore");
      final int _cursorIndexOfQualityScore = _cursor.getColumnIndexOrThrow("qualityScore");
      final int _cursorIndexOfSharpnessScore = _cursor.getColumnIndexOrThrow("sharpnessScore");
      final int _cursorIndexOfTotalScore = _cursor.getColumnIndexOrThrow("totalScore");
      final int _cursorIndexOfIsPorn = _cursor.getColumnIndexOrThrow("isPorn");
      final int _cursorIndexOfHasBigBrother = _cursor.getColumnIndexOrThrow("hasBigBrother");
      final int _cursorIndexOfInternalAsset = _cursor.getColumnIndexOrThrow("internalAsset");
      final int _cursorIndexOfSimilarId = _cursor.getColumnIndexOrThrow("similarId");
      final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("manufacturer");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfFNumber = _cursor.getColumnIndexOrThrow("fNumber");
      final int _cursorIndexOfExposureTime = _cursor.getColumnIndexOrThrow("exposureTime");
      final int _cursorIndexOfIso = _cursor.getColumnIndexOrThrow("iso");
      final int _cursorIndexOfFocalLength = _cursor.getColumnIndexOrThrow("focalLength");
      final int _cursorIndexOfFlash = _cursor.getColumnIndexOrThrow("flash");
      final int _cursorIndexOfSourcePath = _cursor.getColumnIndexOrThrow("sourcePath");
      final DbAssetExtra _result;
      // Only the first matching row is read; any further rows are ignored.
      if(_cursor.moveToFirst()) {
        _result = new DbAssetExtra();
        _result.assetId = _cursor.getString(_cursorIndexOfAssetId);
        _result.faceScore = _cursor.getFloat(_cursorIndexOfFaceScore);
        _result.qualityScore = _cursor.getFloat(_cursorIndexOfQualityScore);
        _result.sharpnessScore = _cursor.getFloat(_cursorIndexOfSharpnessScore);
        _result.totalScore = _cursor.getFloat(_cursorIndexOfTotalScore);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPorn);
        _result.isPorn = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasBigBrother);
        _result.hasBigBrother = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfInternalAsset);
        _result.internalAsset = _tmp_2 != 0;
        // similarId is read with getInt, so only its int range comes back, even though bind writes
        // it with bindLong.
        _result.similarId = _cursor.getInt(_cursorIndexOfSimilarId);
        _result.manufacturer = _cursor.getString(_cursorIndexOfManufacturer);
        _result.model = _cursor.getString(_cursorIndexOfModel);
        _result.fNumber = _cursor.getDouble(_cursorIndexOfFNumber);
        _result.exposureTime = _cursor.getString(_cursorIndexOfExposureTime);
        _result.iso = _cursor.getLong(_cursorIndexOfIso);
        _result.focalLength = _cursor.getDouble(_cursorIndexOfFocalLength);
        _result.flash = _cursor.getDouble(_cursorIndexOfFlash);
        _result.sourcePath = _cursor.getString(_cursorIndexOfSourcePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released back to the RoomSQLiteQuery pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbAssetExtra> getBatch(final List<String> assetId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM DBASSETEXTRA WHERE DBASSETEXTRA.assetId in (");
    final int _inputSize = assetId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // A null id binds SQL NULL, which IN never matches, so it adds no row.
    for (String _item : assetId) {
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
      final int _cursorIndexOfFaceScore = _cursor.getColumnIndexOrThrow("faceScore");
      final int _cursorIndexOfQualityScore = _cursor.getColumnIndexOrThrow("qualityScore");
      final int _cursorIndexOfSharpnessScore = _cursor.getColumnIndexOrThrow("sharpnessScore");
      final int _cursorIndexOfTotalScore = _cursor.getColumnIndexOrThrow("totalScore");
      final int _cursorIndexOfIsPorn = _cursor.getColumnIndexOrThrow("isPorn");
      final int _cursorIndexOfHasBigBrother = _cursor.getColumnIndexOrThrow("hasBigBrother");
      final int _cursorIndexOfInternalAsset = _cursor.getColumnIndexOrThrow("internalAsset");
      final int _cursorIndexOfSimilarId = _cursor.getColumnIndexOrThrow("similarId");
      final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("manufacturer");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfFNumber = _cursor.getColumnIndexOrThrow("fNumber");
      final int _cursorIndexOfExposureTime = _cursor.getColumnIndexOrThrow("exposureTime");
      final int _cursorIndexOfIso = _cursor.getColumnIndexOrThrow("iso");
      final int _cursorIndexOfFocalLength = _cursor.getColumnIndexOrThrow("focalLength");
      final int _cursorIndexOfFlash = _cursor.getColumnIndexOrThrow("flash");
      final int _cursorIndexOfSourcePath = _cursor.getColumnIndexOrThrow("sourcePath");
      // The list is sized up front to the cursor's row count.
      final List<DbAssetExtra> _result = new ArrayList<DbAssetExtra>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbAssetExtra _item_1;
        _item_1 = new DbAssetExtra();
        _item_1.assetId = _cursor.getString(_cursorIndexOfAssetId);
        _item_1.faceScore = _cursor.getFloat(_cursorIndexOfFaceScore);
        _item_1.qualityScore = _cursor.getFloat(_cursorIndexOfQualityScore);
        _item_1.sharpnessScore = _cursor.getFloat(_cursorIndexOfSharpnessScore);
        _item_1.totalScore = _cursor.getFloat(_cursorIndexOfTotalScore);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPorn);
        _item_1.isPorn = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasBigBrother);
        _item_1.hasBigBrother = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfInternalAsset);
        _item_1.internalAsset = _tmp_2 != 0;
        _item_1.similarId = _cursor.getInt(_cursorIndexOfSimilarId);
        _item_1.manufacturer = _cursor.getString(_cursorIndexOfManufacturer);
        _item_1.model = _cursor.getString(_cursorIndexOfModel);
        _item_1.fNumber = _cursor.getDouble(_cursorIndexOfFNumber);
        _item_1.exposureTime = _cursor.getString(_cursorIndexOfExposureTime);
        _item_1.iso = _cursor.getLong(_cursorIndexOfIso);
        _item_1.focalLength = _cursor.getDouble(_cursorIndexOfFocalLength);
        _item_1.flash = _cursor.getDouble(_cursorIndexOfFlash);
        _item_1.sourcePath = _cursor.getString(_cursorIndexOfSourcePath);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbAssetExtra> getAll() {
    // Reads the whole table with no arguments, using the same column mapping as get and getBatch.
    final String _sql = "SELECT * FROM DBASSETEXTRA";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
      final int _cursorIndexOfFaceScore = _cursor.getColumnIndexOrThrow("faceScore");
      final int _cursorIndexOfQualityScore = _cursor.getColumnIndexOrThrow("qualityScore");
      final int _cursorIndexOfSharpnessScore = _cursor.getColumnIndexOrThrow("sharpnessScore");
      final int _cursorIndexOfTotalScore = _cursor.getColumnIndexOrThrow("totalScore");
      final int _cursorIndexOfIsPorn = _cursor.getColumnIndexOrThrow("isPorn");
      final int _cursorIndexOfHasBigBrother = _cursor.getColumnIndexOrThrow("hasBigBrother");
      final int _cursorIndexOfInternalAsset = _cursor.getColumnIndexOrThrow("internalAsset");
      final int _cursorIndexOfSimilarId = _cursor.getColumnIndexOrThrow("similarId");
      final int _cursorIndexOfManufacturer = _cursor.getColumnIndexOrThrow("manufacturer");
      final int _cursorIndexOfModel = _cursor.getColumnIndexOrThrow("model");
      final int _cursorIndexOfFNumber = _cursor.getColumnIndexOrThrow("fNumber");
      final int _cursorIndexOfExposureTime = _cursor.getColumnIndexOrThrow("exposureTime");
      final int _cursorIndexOfIso = _cursor.getColumnIndexOrThrow("iso");
      final int _cursorIndexOfFocalLength = _cursor.getColumnIndexOrThrow("focalLength");
      final int _cursorIndexOfFlash = _cursor.getColumnIndexOrThrow("flash");
      final int _cursorIndexOfSourcePath = _cursor.getColumnIndexOrThrow("sourcePath");
      final List<DbAssetExtra> _result = new ArrayList<DbAssetExtra>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbAssetExtra _item;
        _item = new DbAssetExtra();
        _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
        _item.faceScore = _cursor.getFloat(_cursorIndexOfFaceScore);
        _item.qualityScore = _cursor.getFloat(_cursorIndexOfQualityScore);
        _item.sharpnessScore = _cursor.getFloat(_cursorIndexOfSharpnessScore);
        _item.totalScore = _cursor.getFloat(_cursorIndexOfTotalScore);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsPorn);
        _item.isPorn = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasBigBrother);
        _item.hasBigBrother = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfInternalAsset);
        _item.internalAsset = _tmp_2 != 0;
        _item.similarId = _cursor.getInt(_cursorIndexOfSimilarId);
        _item.manufacturer = _cursor.getString(_cursorIndexOfManufacturer);
        _item.model = _cursor.getString(_cursorIndexOfModel);
        _item.fNumber = _cursor.getDouble(_cursorIndexOfFNumber);
        _item.exposureTime = _cursor.getString(_cursorIndexOfExposureTime);
        _item.iso = _cursor.getLong(_cursorIndexOfIso);
        _item.focalLength = _cursor.getDouble(_cursorIndexOfFocalLength);
        _item.flash = _cursor.getDouble(_cursorIndexOfFlash);
        _item.sourcePath = _cursor.getString(_cursorIndexOfSourcePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int updateSimilarId(final List<String> assetId, final int id) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE DBASSETEXTRA SET similarId=");
    _stringBuilder.append("?");
    _stringBuilder.append(" WHERE assetId in (");
    final int _inputSize = assetId.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Unlike the reset, this statement is compiled fresh on each call, because its text depends on
    // the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    _argIndex = 2;
    for (String _item : assetId) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Returns how many rows matched one of the given asset ids and were updated.
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
