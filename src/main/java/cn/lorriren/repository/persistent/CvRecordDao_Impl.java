/*
 * Persists DbCvRecord rows in SQLite through a RoomDatabase: the constructor builds one insert
 * adapter and one update adapter on the same database, insert and update run those adapters inside
 * a transaction, and query and queryBatch read rows back through a cursor. Both write adapters
 * bind the record's fields to positional parameters in the same column order, storing the three
 * flags as 1 or 0, and both readers turn any non-zero flag back into true. Cursors and query
 * objects are closed and released in finally blocks, so a failed read still frees them.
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

public class CvRecordDao_Impl extends CvRecordDao {
  /**
   * Shared by every adapter and query; the adapters are created against it in the constructor, so
   * writes and reads go to the same database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDbCvRecord;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbCvRecord;

  public CvRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbCvRecord = new EntityInsertionAdapter<DbCvRecord>(__db) {
      @Override
      public String createQuery() {
        // When a row with the same assetId already exists, OR REPLACE deletes it and inserts this
        // one, so a repeated insert overwrites instead of failing.
        return "INSERT OR REPLACE INTO `DbCvRecord`(`assetId`,`isBitmapDecodeNull`,`status`,`isPorn`,`isSimilarity`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCvRecord value) {
        // A null assetId is bound as SQL NULL instead of passed to bindString; parameter positions
        // 1 to 5 follow the column list in the query above.
        if (value.assetId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.assetId);
        }
        stmt.bindLong(2, value.isBitmapDecodeNull ? 1 : 0);
        stmt.bindLong(3, value.status);
        stmt.bindLong(4, value.isPorn ? 1 : 0);
        stmt.bindLong(5, value.isSimilarity ? 1 : 0);
      }
    };
    this.__updateAdapterOfDbCvRecord = new EntityDeletionOrUpdateAdapter<DbCvRecord>(__db) {
      @Override
      public String createQuery() {
        // assetId appears in both SET and WHERE: parameter 6 selects the row by key and parameter
        // 1 writes the same value back, so the key itself never changes.
        return "UPDATE OR REPLACE `DbCvRecord` SET `assetId` = ?,`isBitmapDecodeNull` = ?,`status` = ?,`isPorn` = ?,`isSimilarity` = ? WHERE `assetId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbCvRecord value) {
        if (value.assetId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.assetId);
        }
        stmt.bindLong(2, value.isBitmapDecodeNull ? 1 : 0);
        stmt.bindLong(3, value.status);
        stmt.bindLong(4, value.isPorn ? 1 : 0);
        stmt.bindLong(5, value.isSimilarity ? 1 : 0);
        // Binds the WHERE key; with a null assetId the condition assetId = NULL is never true in
        // SQL, so no row is updated.
        if (value.assetId == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.assetId);
        }
      }
    };
  }

  @Override
  long insert(final DbCvRecord assets) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDbCvRecord.insertAndReturnId(assets);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  void update(final DbCvRecord assets) {
    __db.beginTransaction();
    try {
      __updateAdapterOfDbCvRecord.handle(assets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  DbCvRecord query(final String assetId) {
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM DbCvRecord WHERE assetId = ?", 1);
    int _argIndex = 1;
    if (assetId == null) {
      _sql.bindNull(_argIndex);
    } else {
      _sql.bindString(_argIndex, assetId);
    }
    final Cursor _cursor = __db.query(_sql);
    try {
      // Column positions are looked up by name once before mapping; getColumnIndexOrThrow throws
      // if any of the five columns is missing from the result.
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
      final int _cursorIndexOfIsBitmapDecodeNull = _cursor.getColumnIndexOrThrow("isBitmapDecodeNull");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsPorn = _cursor.getColumnIndexOrThrow("isPorn");
      final int _cursorIndexOfIsSimilarity = _cursor.getColumnIndexOrThrow("isSimilarity");
      final DbCvRecord _result;
      if(_cursor.moveToFirst()) {
        _result = new DbCvRecord();
        _result.assetId = _cursor.getString(_cursorIndexOfAssetId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBitmapDecodeNull);
        _result.isBitmapDecodeNull = _tmp != 0;
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPorn);
        _result.isPorn = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSimilarity);
        _result.isSimilarity = _tmp_2 != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the query object handed back in
      // every case.
      _cursor.close();
      _sql.release();
    }
  }

  @Override
  List<DbCvRecord> queryBatch(final List<String> assetIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM DbCvRecord WHERE assetId in (");
    final int _inputSize = assetIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Parameter indexes start at 1 and advance once per list element, so duplicate ids each take
    // their own slot.
    int _argIndex = 1;
    for (String _item : assetIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_stmt);
    try {
      final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
      final int _cursorIndexOfIsBitmapDecodeNull = _cursor.getColumnIndexOrThrow("isBitmapDecodeNull");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfIsPorn = _cursor.getColumnIndexOrThrow("isPorn");
      final int _cursorIndexOfIsSimilarity = _cursor.getColumnIndexOrThrow("isSimilarity");
      // Sized from the cursor's row count so the list does not need to grow while rows are added.
      final List<DbCvRecord> _result = new ArrayList<DbCvRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbCvRecord _item_1;
        _item_1 = new DbCvRecord();
        _item_1.assetId = _cursor.getString(_cursorIndexOfAssetId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsBitmapDecodeNull);
        _item_1.isBitmapDecodeNull = _tmp != 0;
        _item_1.status = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsPorn);
        _item_1.isPorn = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSimilarity);
        _item_1.isSimilarity = _tmp_2 != 0;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _stmt.release();
    }
  }
}
