/*
 * Implements ConfigDao over a Room database for the DbPhotoLibWhiteList table. The constructor
 * builds one insert-or-replace adapter that binds key, type and showInLib, and insert runs it for
 * the whole list inside a transaction. getAll and count each acquire a pooled query, read the
 * cursor, and release both cursor and query in finally. The boolean showInLib is stored as the
 * integer 1 or 0 and read back as true for any nonzero value.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class ConfigDao_Impl implements ConfigDao {
    private final RoomDatabase db;

    /**
     * Compiled once and reused by every insert call.
     */
    private final EntityInsertionAdapter insertionAdapterOfDbPhotoLibWhiteList;

    public ConfigDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfDbPhotoLibWhiteList = new EntityInsertionAdapter<DbPhotoLibWhiteList>(__db) {
            public String createQuery() {
                // REPLACE removes an existing row that clashes on a unique key and inserts the new
                // one, so re-inserting an entry overwrites it.
                return "INSERT OR REPLACE INTO `DbPhotoLibWhiteList`(`key`,`type`,`showInLib`) VALUES (?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, DbPhotoLibWhiteList value) {
                // bindString does not take null, so a null key is written as SQL NULL.
                if (value.key == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.key);
                }
                stmt.bindLong(2, value.type);
                final int _tmp;
                // SQLite has no boolean type, so true is stored as 1 and false as 0.
                _tmp = value.showInLib ? 1 : 0;
                stmt.bindLong(3, _tmp);
            }
        };
    }

    @Override
    public void insert(final List<DbPhotoLibWhiteList> ll) {
        // All rows commit together; if any insert throws, the transaction ends without being
        // marked successful and none are kept. An empty list commits nothing.
        db.beginTransaction();
        try {
            insertionAdapterOfDbPhotoLibWhiteList.insert(ll);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<DbPhotoLibWhiteList> getAll() {
        final String _sql = "SELECT * FROM DbPhotoLibWhiteList";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfShowInLib = _cursor.getColumnIndexOrThrow("showInLib");
            // The list is presized to the row count; an empty table gives an empty list.
            final List<DbPhotoLibWhiteList> _result = new ArrayList<DbPhotoLibWhiteList>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbPhotoLibWhiteList _item;
                _item = new DbPhotoLibWhiteList();
                _item.key = _cursor.getString(_cursorIndexOfKey);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfShowInLib);
                // Any nonzero stored value reads as true, for example 1 gives true and 0 gives
                // false.
                _item.showInLib = _tmp != 0;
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
        final String _sql = "SELECT COUNT(*) FROM DbPhotoLibWhiteList";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _result;
            // COUNT(*) returns one row; the 0 fallback covers a cursor with no row.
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
}
