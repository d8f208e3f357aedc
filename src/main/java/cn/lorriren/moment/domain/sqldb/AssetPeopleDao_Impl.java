/*
 * Implements AssetPeople table access on a RoomDatabase. The constructor prepares two reusable
 * objects tied to the database: an insertion adapter that writes an AssetPeople's four fields into
 * statement parameters, and a shared DELETE statement. insertAll and clear run inside a
 * transaction that commits only if setTransactionSuccessful is reached, so an exception rolls the
 * work back. getAll runs a plain query and copies each cursor row into a new AssetPeople, finding
 * columns by name.
 */
package cn.lorriren.moment.domain.sqldb;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.lorriren.moment.domain.entity.AssetPeople;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class AssetPeopleDao_Impl extends AssetPeopleDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfAssetPeople;

    private final SharedSQLiteStatement __preparedStmtOfClear;

    public AssetPeopleDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAssetPeople = new EntityInsertionAdapter<AssetPeople>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a row that breaks a table constraint makes the statement throw.
                // The exception leaves insertAll before setTransactionSuccessful, so the whole
                // batch is rolled back.
                return "INSERT OR ABORT INTO `AssetPeople`(`assetId`,`peopleId`,`peopleName`,`peopleType`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AssetPeople value) {
                // Parameter positions 1 to 4 follow the column order in createQuery. Null assetId
                // and peopleName are bound as SQL NULL, while peopleId and peopleType are bound
                // directly with no null check.
                if (value.assetId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.assetId);
                }
                stmt.bindLong(2, value.peopleId);
                if (value.peopleName == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.peopleName);
                }
                stmt.bindLong(4, value.peopleType);
            }
        };
        // The DELETE is compiled once and reused across clear calls; acquire and release hand it
        // to one caller at a time.
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM AssetPeople";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(List<AssetPeople> assetPeople) {
        // One transaction makes the batch all-or-nothing: endTransaction in the finally block
        // commits only when setTransactionSuccessful has run.
        __db.beginTransaction();
        try {
            __insertionAdapterOfAssetPeople.insert(assetPeople);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void clear() {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement is released after the transaction ends, even on failure, so a later
            // clear can reuse it.
            __preparedStmtOfClear.release(_stmt);
        }
    }

    @Override
    public List<AssetPeople> getAll() {
        final String _sql = "SELECT * FROM AssetPeople";
        // The bind-argument count is zero because the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // IllegalArgumentException instead of reading the wrong data.
            final int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
            final int _cursorIndexOfPeopleId = _cursor.getColumnIndexOrThrow("peopleId");
            final int _cursorIndexOfPeopleName = _cursor.getColumnIndexOrThrow("peopleName");
            final int _cursorIndexOfPeopleType = _cursor.getColumnIndexOrThrow("peopleType");
            // The list is sized to the row count up front; an empty table yields an empty list,
            // not null.
            final List<AssetPeople> _result = new ArrayList<AssetPeople>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AssetPeople _item;
                _item = new AssetPeople();
                _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
                _item.peopleId = _cursor.getLong(_cursorIndexOfPeopleId);
                _item.peopleName = _cursor.getString(_cursorIndexOfPeopleName);
                _item.peopleType = _cursor.getInt(_cursorIndexOfPeopleType);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled query are released on every path, including an exception
            // thrown by a column lookup.
            _cursor.close();
            _statement.release();
        }
    }
}
