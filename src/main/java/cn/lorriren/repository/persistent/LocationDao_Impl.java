/*
 * Implements LocationDao over a RoomDatabase. Writes go through one insertion adapter that
 * flattens a DbLocation's nested Location into seven columns, and the three reads rebuild that
 * nested object from each cursor row. Each write runs inside its own transaction. Each read
 * acquires a pooled RoomSQLiteQuery, runs it, and in a finally block closes the cursor and
 * releases the statement. The business list is the only column that is not a plain string: it
 * passes through DataConverter.saveList on the way in and DataConverter.restoreList on the way
 * out, so changing one needs the matching change in the other.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.lorriren.domain.core.entity.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationDao_Impl extends LocationDao {
  private final RoomDatabase __db;

  /**
   * Shared by both insert overloads; it holds the INSERT OR IGNORE statement and the mapping from
   * a DbLocation to its seven placeholders.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDbLocation;

  public LocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDbLocation = new EntityInsertionAdapter<DbLocation>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes placeholder indexes 1 to 7 in bind, so adding or reordering
        // a column means changing both together. OR IGNORE makes a row that breaks a constraint
        // get skipped instead of failing the statement.
        return "INSERT OR IGNORE INTO `DbLocation`(`id`,`country`,`province`,`city`,`district`,`street`,`business`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DbLocation value) {
        final Location _tmpLocation;
        _tmpLocation = value.location;
        // A DbLocation with no Location still inserts, but as a row of seven NULLs, as the else
        // branch shows.
        if (_tmpLocation != null) {
          if (_tmpLocation.id == null) {
            stmt.bindNull(1);
          } else {
            stmt.bindString(1, _tmpLocation.id);
          }
          if (_tmpLocation.country == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, _tmpLocation.country);
          }
          if (_tmpLocation.province == null) {
            stmt.bindNull(3);
          } else {
            stmt.bindString(3, _tmpLocation.province);
          }
          if (_tmpLocation.city == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpLocation.city);
          }
          if (_tmpLocation.district == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpLocation.district);
          }
          if (_tmpLocation.street == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpLocation.street);
          }
          final String _tmp;
          // The whole list is stored as one string. The null check turns a null from saveList into
          // SQL NULL, since bindString rejects null.
          _tmp = DataConverter.saveList(_tmpLocation.business);
          if (_tmp == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmp);
          }
        } else {
          stmt.bindNull(1);
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
      }
    };
  }

  @Override
  long insert(final DbLocation dbLocation) {
    // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction in the
    // finally rolls the insert back.
    __db.beginTransaction();
    try {
      // Yields the new row id, or -1 when OR IGNORE skipped the row.
      long _result = __insertionAdapterOfDbLocation.insertAndReturnId(dbLocation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  List<Long> insert(final List<DbLocation> dbLocation) {
    __db.beginTransaction();
    try {
      // The whole list shares one transaction, so an exception on any element rolls back every
      // earlier insert of this call. Ignored rows do not throw; they appear as -1 in the returned
      // list, which has one entry per input in input order.
      List<Long> _result = __insertionAdapterOfDbLocation.insertAndReturnIdsList(dbLocation);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  DbLocation queryLocation(String locationId) {
    final String _sql = "SELECT * FROM DBLOCATION WHERE id=?";
    // Takes a statement from a shared pool, sized for one argument; the finally below closes the
    // cursor and then releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL, and id=NULL is never true in SQL, so the method then returns
    // null.
    if (locationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, locationId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are resolved by name once. getColumnIndexOrThrow throws IllegalArgumentException
      // if a column is missing, so a schema mismatch fails here instead of reading the wrong
      // column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
      final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfDistrict = _cursor.getColumnIndexOrThrow("district");
      final int _cursorIndexOfStreet = _cursor.getColumnIndexOrThrow("street");
      final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
      final DbLocation _result;
      // Only the first row is read; an empty cursor gives null, not an empty DbLocation.
      if(_cursor.moveToFirst()) {
        final Location _tmpLocation;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        final String _tmpDistrict;
        _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
        final String _tmpStreet;
        _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        final List<String> _tmpBusiness;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBusiness);
        // Rebuilds the list from the string that saveList wrote on insert.
        _tmpBusiness = DataConverter.restoreList(_tmp);
        _tmpLocation = new Location();
        _tmpLocation.id = _tmpId;
        _tmpLocation.country = _tmpCountry;
        _tmpLocation.province = _tmpProvince;
        _tmpLocation.city = _tmpCity;
        _tmpLocation.district = _tmpDistrict;
        _tmpLocation.street = _tmpStreet;
        _tmpLocation.business = _tmpBusiness;
        _result = new DbLocation();
        _result.location = _tmpLocation;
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
  List<DbLocation> queryLocationBatch(List<String> locationIds) {
    // The IN list needs one placeholder per id, so the SQL is built per call: three ids give
    // "SELECT * FROM DBLOCATION WHERE id in (?,?,?)". A null locationIds throws
    // NullPointerException at size().
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM DBLOCATION WHERE id in (");
    final int _inputSize = locationIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // No fixed arguments come before the list, so the argument count equals the number of ids and
    // matches the placeholders.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Bind indexes start at 1 and follow list order; a null entry binds NULL and matches no row.
    for (String _item : locationIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
      final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfDistrict = _cursor.getColumnIndexOrThrow("district");
      final int _cursorIndexOfStreet = _cursor.getColumnIndexOrThrow("street");
      final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
      // Rows arrive in the order SQLite returns them, not the order of locationIds. A repeated id
      // still yields its row once, and ids with no row are absent, so the result can be shorter
      // than the input.
      final List<DbLocation> _result = new ArrayList<DbLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbLocation _item_1;
        final Location _tmpLocation;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        final String _tmpDistrict;
        _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
        final String _tmpStreet;
        _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        final List<String> _tmpBusiness;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBusiness);
        _tmpBusiness = DataConverter.restoreList(_tmp);
        _tmpLocation = new Location();
        _tmpLocation.id = _tmpId;
        _tmpLocation.country = _tmpCountry;
        _tmpLocation.province = _tmpProvince;
        _tmpLocation.city = _tmpCity;
        _tmpLocation.district = _tmpDistrict;
        _tmpLocation.street = _tmpStreet;
        _tmpLocation.business = _tmpBusiness;
        _item_1 = new DbLocation();
        _item_1.location = _tmpLocation;
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DbLocation> getAll() {
    // Uses the same row-to-object mapping as queryLocationBatch, with no arguments; an empty table
    // gives an empty list, not null.
    final String _sql = "SELECT * FROM DBLOCATION";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
      final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfDistrict = _cursor.getColumnIndexOrThrow("district");
      final int _cursorIndexOfStreet = _cursor.getColumnIndexOrThrow("street");
      final int _cursorIndexOfBusiness = _cursor.getColumnIndexOrThrow("business");
      final List<DbLocation> _result = new ArrayList<DbLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DbLocation _item;
        final Location _tmpLocation;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCountry;
        _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
        final String _tmpProvince;
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        final String _tmpDistrict;
        _tmpDistrict = _cursor.getString(_cursorIndexOfDistrict);
        final String _tmpStreet;
        _tmpStreet = _cursor.getString(_cursorIndexOfStreet);
        final List<String> _tmpBusiness;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfBusiness);
        _tmpBusiness = DataConverter.restoreList(_tmp);
        _tmpLocation = new Location();
        _tmpLocation.id = _tmpId;
        _tmpLocation.country = _tmpCountry;
        _tmpLocation.province = _tmpProvince;
        _tmpLocation.city = _tmpCity;
        _tmpLocation.district = _tmpDistrict;
        _tmpLocation.street = _tmpStreet;
        _tmpLocation.business = _tmpBusiness;
        _item = new DbLocation();
        _item.location = _tmpLocation;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
