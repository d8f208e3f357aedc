/*
 * Implements DownloadDao on a RoomDatabase. Three statement adapters built in the constructor bind
 * DbDownloadItem fields for insert, delete and update, and each write method runs its adapter
 * inside one transaction, so a batch commits or rolls back as a whole. The three list queries
 * share the same cursor-to-object mapping and differ only in their SQL and bound arguments.
 * itemGetOb wraps a count query in an RxRoom Flowable that reruns when the DbDownloadItem table is
 * invalidated, while itemUpdateState builds its SQL at call time to fit the number of asset ids.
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

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadDao_Impl implements DownloadDao {
    /**
     * Database that every statement and transaction in this class goes through.
     */
    private final RoomDatabase __db;
    /**
     * Adapters are built once per DAO and reuse their compiled statement across calls.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDbDownloadItem;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDbDownloadItem;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDbDownloadItem;

    public DownloadDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        __insertionAdapterOfDbDownloadItem = new EntityInsertionAdapter<DbDownloadItem>(__db) {
            public String createQuery() {
                // INSERT OR IGNORE carries the DAO's IGNORE strategy: a row whose assetId already
                // exists is skipped without error.
                return "INSERT OR IGNORE INTO `DbDownloadItem`(`assetId`,`downloadId`,`sourcePath`,`state`,`errCode`,`errMsg`) VALUES (?,?,?,?,?,?)";
            }

            // Binds fields in the column order of the SQL above, positions 1 to 6; null strings
            // get bindNull and ints widen to long.
            public void bind(SupportSQLiteStatement stmt, DbDownloadItem value) {
                if (value.assetId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.assetId);
                }

                stmt.bindLong(2, (long) value.downloadId);
                if (value.sourcePath == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.sourcePath);
                }

                stmt.bindLong(4, (long) value.state);
                stmt.bindLong(5, (long) value.errCode);
                if (value.errMsg == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.errMsg);
                }

            }
        };
        this.__deletionAdapterOfDbDownloadItem = new EntityDeletionOrUpdateAdapter<DbDownloadItem>(__db) {
            public String createQuery() {
                // Delete binds only the key, so the other fields of the passed item play no part
                // in which row goes.
                return "DELETE FROM `DbDownloadItem` WHERE `assetId` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DbDownloadItem value) {
                if (value.assetId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.assetId);
                }

            }
        };
        this.__updateAdapterOfDbDownloadItem = new EntityDeletionOrUpdateAdapter<DbDownloadItem>(__db) {
            public String createQuery() {
                // UPDATE OR ABORT makes a constraint failure throw; the exception skips
                // setTransactionSuccessful, so the whole batch rolls back.
                return "UPDATE OR ABORT `DbDownloadItem` SET `assetId` = ?,`downloadId` = ?,`sourcePath` = ?,`state` = ?,`errCode` = ?,`errMsg` = ? WHERE `assetId` = ?";
            }

            // Positions 1 to 6 set the new values and position 7 binds assetId again for the WHERE
            // clause, so each item finds its row by its own key.
            public void bind(SupportSQLiteStatement stmt, DbDownloadItem value) {
                if (value.assetId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.assetId);
                }

                stmt.bindLong(2, (long) value.downloadId);
                if (value.sourcePath == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.sourcePath);
                }

                stmt.bindLong(4, (long) value.state);
                stmt.bindLong(5, (long) value.errCode);
                if (value.errMsg == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.errMsg);
                }

                // Position 7 equals position 1, so the SET never changes an existing row's
                // assetId.
                if (value.assetId == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.assetId);
                }

            }
        };
    }

    /**
     * endTransaction in finally commits only if setTransactionSuccessful was reached; any
     * exception rolls back every insert of this call.
     */
    public void itemInsert(List<DbDownloadItem> items) {
        __db.beginTransaction();

        try {
            __insertionAdapterOfDbDownloadItem.insert(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }

    }

    public void itemDelete(List<DbDownloadItem> items) {
        __db.beginTransaction();

        try {
            // handleMultiple runs the delete once per item; an item with no matching row changes
            // nothing.
            __deletionAdapterOfDbDownloadItem.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }

    }

    public void itemUpdate(List<DbDownloadItem> items) {
        __db.beginTransaction();

        try {
            // Same transaction pattern; an item whose assetId has no row updates nothing.
            __updateAdapterOfDbDownloadItem.handleMultiple(items);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }

    }

    public List<DbDownloadItem> getItems() {
        String _sql = "SELECT * FROM DbDownloadItem";
        // Acquires a pooled query with no arguments; the finally block closes the cursor and
        // returns the statement to the pool even if mapping throws.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        Cursor _cursor = __db.query(_statement);

        List _result;
        try {
            // Column positions are looked up once by name; getColumnIndexOrThrow throws if a
            // column is missing from the result.
            int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
            int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
            int _cursorIndexOfSourcePath = _cursor.getColumnIndexOrThrow("sourcePath");
            int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            int _cursorIndexOfErrCode = _cursor.getColumnIndexOrThrow("errCode");
            int _cursorIndexOfErrMsg = _cursor.getColumnIndexOrThrow("errMsg");
            // Presized to the row count; an empty table yields an empty list, never null.
            _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                DbDownloadItem _item = new DbDownloadItem();
                // String columns may come back null, matching the nullable fields written by the
                // adapters.
                _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
                _item.downloadId = _cursor.getInt(_cursorIndexOfDownloadId);
                _item.sourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                _item.errCode = _cursor.getInt(_cursorIndexOfErrCode);
                _item.errMsg = _cursor.getString(_cursorIndexOfErrMsg);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    public List<DbDownloadItem> itemQueryByLimit(int state, int limit) {
        String _sql = "SELECT * FROM DbDownloadItem WHERE state=? LIMIT ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Binds state at position 1 and limit at position 2, matching the order of the ? marks; a
        // limit of 3 with five matching rows returns three.
        _statement.bindLong(1, (long) state);
        _statement.bindLong(2, (long) limit);
        Cursor _cursor = __db.query(_statement);

        List _result;
        try {
            int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
            int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
            int _cursorIndexOfSourcePath = _cursor.getColumnIndexOrThrow("sourcePath");
            int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            int _cursorIndexOfErrCode = _cursor.getColumnIndexOrThrow("errCode");
            int _cursorIndexOfErrMsg = _cursor.getColumnIndexOrThrow("errMsg");
            // From here the mapping is the same as in getItems.
            _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                DbDownloadItem _item = new DbDownloadItem();
                _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
                _item.downloadId = _cursor.getInt(_cursorIndexOfDownloadId);
                _item.sourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                _item.errCode = _cursor.getInt(_cursorIndexOfErrCode);
                _item.errMsg = _cursor.getString(_cursorIndexOfErrMsg);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    public List<DbDownloadItem> itemQuery(int state) {
        String _sql = "SELECT * FROM DbDownloadItem WHERE state=?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Same mapping as getItems, filtered by state bound at position 1.
        _statement.bindLong(1, (long) state);
        Cursor _cursor = __db.query(_statement);

        List _result;
        try {
            int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
            int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
            int _cursorIndexOfSourcePath = _cursor.getColumnIndexOrThrow("sourcePath");
            int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            int _cursorIndexOfErrCode = _cursor.getColumnIndexOrThrow("errCode");
            int _cursorIndexOfErrMsg = _cursor.getColumnIndexOrThrow("errMsg");
            _result = new ArrayList(_cursor.getCount());

            while (_cursor.moveToNext()) {
                DbDownloadItem _item = new DbDownloadItem();
                _item.assetId = _cursor.getString(_cursorIndexOfAssetId);
                _item.downloadId = _cursor.getInt(_cursorIndexOfDownloadId);
                _item.sourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                _item.state = _cursor.getInt(_cursorIndexOfState);
                _item.errCode = _cursor.getInt(_cursorIndexOfErrCode);
                _item.errMsg = _cursor.getString(_cursorIndexOfErrMsg);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    public Flowable<Integer> itemGetOb() {
        final String _sql = "SELECT COUNT(*) FROM DbDownloadItem";
        // The statement is acquired once and reused on every re-query, so it is released only in
        // finalize, when the callable is collected, not after each call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table name array tells RxRoom which table's invalidation reruns call() and emits a
        // new count.
        return RxRoom.createFlowable(__db, new String[] { "DbDownloadItem" }, new Callable<Integer>() {
            public Integer call() throws Exception {
                Cursor _cursor = __db.query(_statement);

                Integer _count;
                try {
                    Integer _result;
                    // Yields null when there is no first row or its value is null; COUNT(*) itself
                    // returns one row, such as 0 for an empty table.
                    if (_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getInt(0);
                        }
                    } else {
                        _result = null;
                    }

                    _count = _result;
                } finally {
                    // Only the cursor is closed here; the statement must stay usable for the next
                    // emission.
                    _cursor.close();
                }

                return _count;
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    public void itemUpdateState(List<String> items, int state) {
        // Builds the IN list to match items.size(): with three ids the SQL is UPDATE
        // DbDownloadItem SET state = ? WHERE assetId in (?,?,?), with state at position 1 and the
        // ids at positions 2, 3 and 4.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE DbDownloadItem SET state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE assetId in (");
        StringUtil.appendPlaceholders(_stringBuilder, items.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, (long) state);
        // Ids start at position 2 because position 1 holds state.
        _argIndex = 2;
        Iterator<String> _iterator = items.iterator();

        while (_iterator.hasNext()) {
            String item = _iterator.next();
            // A null id is bound as NULL, which under IN equals no assetId, so it matches no row.
            if (item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, item);
            }

            ++_argIndex;
        }

        // Only the execution runs inside the transaction; compiling and binding happen before it.
        __db.beginTransaction();

        try {
            // Rows whose assetId isn't listed keep their state.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }

    }
}
