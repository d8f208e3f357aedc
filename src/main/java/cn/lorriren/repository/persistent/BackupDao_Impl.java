/*
 * Implements BackupDao over a Room database with three tables: backup tasks, backup items stored
 * by asset id, and relation rows that link a task id to an asset id. The constructor builds
 * insertion, deletion and update adapters plus four shared statements, all bound to the same
 * database. Each write method wraps one adapter or statement call in a transaction that commits
 * only when that call returns normally. Read methods take a pooled query, map cursor rows into
 * DbBackupTask, DbBackupItem or DbBackupItemRelation objects, and close the cursor and release the
 * query in finally blocks. Three methods return Flowables that re-run their query whenever Room
 * reports a change to the watched table.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BackupDao_Impl implements BackupDao {
    /**
     * Every adapter, shared statement, query and transaction in this class runs against this one
     * database, so a transaction begun here also covers the adapter writes made inside it.
     */
    private final RoomDatabase db;
    /**
     * Writes a whole task row; on a uniqueness conflict the existing row is replaced, so inserting
     * a task that is already stored overwrites its type, state, hold reason and event.
     */
    private final EntityInsertionAdapter<DbBackupTask> taskInsertionAdapter;
    /**
     * Inserts item rows but skips any item that conflicts with an existing row, so re-inserting a
     * known asset keeps its stored state, error code and message.
     */
    private final EntityInsertionAdapter<DbBackupItem> itemInsertionAdapter;
    /**
     * Relation rows are inserted with REPLACE, so a conflicting relation is overwritten rather
     * than skipped.
     */
    private final EntityInsertionAdapter<DbBackupItemRelation> relationInsertionAdapter;
    /**
     * The deletion adapters match rows by id or assetId alone, and the update adapters also locate
     * the row by that key, so every other field of the passed entity is ignored for matching.
     */
    private final EntityDeletionOrUpdateAdapter<DbBackupTask> taskDeletionAdapter;
    private final EntityDeletionOrUpdateAdapter<DbBackupItem> itemDeletionAdapter;
    private final EntityDeletionOrUpdateAdapter<DbBackupTask> taskUpdateAdapter;
    private final EntityDeletionOrUpdateAdapter<DbBackupItem> itemUpdateAdapter;
    /**
     * Shared statements are handed out through acquire and must be returned with release after
     * each use, because the same statement object is reused across calls.
     */
    private final SharedSQLiteStatement taskDeleteStatement;
    private final SharedSQLiteStatement itemDeleteStatement;
    private final SharedSQLiteStatement relationDeleteStatement;
    private final SharedSQLiteStatement updateStateStatement;

    /**
     * Each adapter pairs an SQL string from createQuery with a bind method that fills the
     * placeholders from an entity, in the order the columns are listed in that SQL.
     */
    public BackupDao_Impl(RoomDatabase database) {
        this.db = database;
        this.taskInsertionAdapter = new EntityInsertionAdapter<DbBackupTask>(database) {

            public String createQuery() {
                return "INSERT OR REPLACE INTO `DbBackupTask`(`id`,`type`,`state`,`holdReason`,`event`) VALUES (?,?,?,?,?)";
            }

            // Positions 1 to 5 follow the column list id, type, state, holdReason, event of the
            // INSERT above.
            public void bind(SupportSQLiteStatement stmt, DbBackupTask value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.type);
                stmt.bindLong(3, value.state);
                stmt.bindLong(4, value.holdReason);
                stmt.bindLong(5, value.event);
            }
        };
        this.itemInsertionAdapter = new EntityInsertionAdapter<DbBackupItem>(database) {

            public String createQuery() {
                return "INSERT OR IGNORE INTO `DbBackupItem`(`assetId`,`state`,`errorCode`,`errMsg`) VALUES (?,?,?,?)";
            }

            // A null assetId or errMsg is bound as SQL NULL instead of being passed to bindString;
            // state and errorCode are ints and are always bound as longs.
            public void bind(SupportSQLiteStatement stmt, DbBackupItem value) {
                if (value.assetId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.assetId);
                }
                stmt.bindLong(2, value.state);
                stmt.bindLong(3, value.errorCode);
                if (value.errMsg == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.errMsg);
                }
            }
        };
        this.relationInsertionAdapter = new EntityInsertionAdapter<DbBackupItemRelation>(database) {

            public String createQuery() {
                return "INSERT OR REPLACE INTO `DbBackupItemRelation`(`taskId`,`assetId`) VALUES (?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, DbBackupItemRelation value) {
                stmt.bindLong(1, value.taskId);
                if (value.assetId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.assetId);
                }
            }
        };
        // Only id is bound, so a DbBackupTask that carries nothing but the right id deletes the
        // stored row.
        this.taskDeletionAdapter = new EntityDeletionOrUpdateAdapter<DbBackupTask>(database) {

            public String createQuery() {
                return "DELETE FROM `DbBackupTask` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DbBackupTask value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.itemDeletionAdapter = new EntityDeletionOrUpdateAdapter<DbBackupItem>(database) {

            public String createQuery() {
                // A null assetId binds NULL, and in SQL `= NULL` is never true, so deleting an
                // item whose assetId is null removes no row.
                return "DELETE FROM `DbBackupItem` WHERE `assetId` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DbBackupItem value) {
                if (value.assetId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.assetId);
                }
            }
        };
        this.taskUpdateAdapter = new EntityDeletionOrUpdateAdapter<DbBackupTask>(database) {

            public String createQuery() {
                // The sixth placeholder repeats id for the WHERE clause, so the row is found by
                // the entity's own id and id is rewritten with the same value. An id with no row
                // updates nothing. OR ABORT makes a constraint conflict throw, which leaves the
                // caller's transaction unmarked so it rolls back.
                return "UPDATE OR ABORT `DbBackupTask` SET `id` = ?,`type` = ?,`state` = ?,`holdReason` = ?,`event` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DbBackupTask value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.type);
                stmt.bindLong(3, value.state);
                stmt.bindLong(4, value.holdReason);
                stmt.bindLong(5, value.event);
                stmt.bindLong(6, value.id);
            }
        };
        this.itemUpdateAdapter = new EntityDeletionOrUpdateAdapter<DbBackupItem>(database) {

            public String createQuery() {
                return "UPDATE OR ABORT `DbBackupItem` SET `assetId` = ?,`state` = ?,`errorCode` = ?,`errMsg` = ? WHERE `assetId` = ?";
            }

            // Positions 1 and 5 both take assetId: the first rewrites the key column with the same
            // value, the last selects the row, so an item is never moved to a different assetId
            // through this adapter.
            public void bind(SupportSQLiteStatement stmt, DbBackupItem value) {
                if (value.assetId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.assetId);
                }
                stmt.bindLong(2, value.state);
                stmt.bindLong(3, value.errorCode);
                if (value.errMsg == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.errMsg);
                }
                if (value.assetId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.assetId);
                }
            }
        };
        this.taskDeleteStatement = new SharedSQLiteStatement(database) {

            public String createQuery() {
                // Deletes a task by bare id, without building a DbBackupTask first.
                return "DELETE FROM DbBackupTask WHERE id =?";
            }
        };
        this.itemDeleteStatement = new SharedSQLiteStatement(database) {

            public String createQuery() {
                return "DELETE FROM DbBackupItem WHERE assetId =?";
            }
        };
        this.relationDeleteStatement = new SharedSQLiteStatement(database) {

            public String createQuery() {
                // Clears every relation of one asset, whatever task the rows point to.
                return "DELETE FROM DbBackupItemRelation WHERE assetId =?";
            }
        };
        this.updateStateStatement = new SharedSQLiteStatement(database) {

            public String createQuery() {
                // The first placeholder is the new state and the second the old state to match;
                // updateState binds them in that order.
                return "UPDATE DbBackupItem SET state = ? WHERE state =?";
            }
        };
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void taskInsert(DbBackupTask task) {
        // Order is begin, write, mark successful, end: if the insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the write back.
        this.db.beginTransaction();
        try {
            this.taskInsertionAdapter.insert(task);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void itemInsert(List<DbBackupItem> items) {
        this.db.beginTransaction();
        try {
            // The whole list goes through one transaction, so either every non-conflicting item is
            // written or, if any insert throws, none of them are.
            this.itemInsertionAdapter.insert(items);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void relationInsert(List<DbBackupItemRelation> relations) {
        this.db.beginTransaction();
        try {
            // As with items, all relations in the list commit together or not at all.
            this.relationInsertionAdapter.insert(relations);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void taskDelete(DbBackupTask task) {
        this.db.beginTransaction();
        try {
            // handle returns the number of deleted rows, which this method discards, so deleting a
            // missing task passes silently.
            this.taskDeletionAdapter.handle(task);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void itemDelete(DbBackupItem item) {
        this.db.beginTransaction();
        try {
            this.itemDeletionAdapter.handle(item);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void taskUpdate(DbBackupTask task) {
        this.db.beginTransaction();
        try {
            // A task with no matching id changes nothing and raises no error.
            this.taskUpdateAdapter.handle(task);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void itemUpdate(DbBackupItem item) {
        this.db.beginTransaction();
        try {
            this.itemUpdateAdapter.handle(item);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void itemsUpdate(List<DbBackupItem> items) {
        this.db.beginTransaction();
        try {
            // handleMultiple runs the update once per item inside this single transaction, so a
            // conflict on any item aborts and rolls back the updates of all earlier items in the
            // list.
            this.itemUpdateAdapter.handleMultiple(items);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void taskDelete(long id) {
        // The statement is acquired before the transaction begins and released in finally after
        // endTransaction, so it goes back to its shared slot even when the delete throws.
        SupportSQLiteStatement stmt = this.taskDeleteStatement.acquire();
        this.db.beginTransaction();
        try {
            stmt.bindLong(1, id);
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.taskDeleteStatement.release(stmt);
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void itemDelete(String assetId) {
        SupportSQLiteStatement stmt = this.itemDeleteStatement.acquire();
        this.db.beginTransaction();
        try {
            // A null id binds NULL, which matches no row, so the call deletes nothing.
            if (assetId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, assetId);
            }
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.itemDeleteStatement.release(stmt);
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void relationDelete(String assetId) {
        // Removes only relation rows; the item row in DbBackupItem is left in place.
        SupportSQLiteStatement stmt = this.relationDeleteStatement.acquire();
        this.db.beginTransaction();
        try {
            if (assetId == null) {
                stmt.bindNull(1);
            } else {
                stmt.bindString(1, assetId);
            }
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.relationDeleteStatement.release(stmt);
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void updateState(int stateOld, int stateNew) {
        SupportSQLiteStatement stmt = this.updateStateStatement.acquire();
        this.db.beginTransaction();
        try {
            // New state goes to position 1 and old state to position 2; for example updateState(2,
            // 5) runs "SET state = 5 WHERE state = 2" and moves every item in state 2 to state 5
            // in one statement.
            stmt.bindLong(1, stateNew);
            stmt.bindLong(2, stateOld);
            stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.updateStateStatement.release(stmt);
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public DbBackupTask taskGet(long id) {
        DbBackupTask _result;
        // A pooled query sized for one argument; it must be released after use, which the finally
        // block does once the cursor is closed.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbBackupTask WHERE id =?", 1);
        _statement.bindLong(1, id);
        Cursor _cursor = this.db.query(_statement);
        try {
            // Column indices are looked up by name once, before any row is read, and an absent
            // column throws here.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            int _cursorIndexOfHoldReason = _cursor.getColumnIndexOrThrow("holdReason");
            int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
            // Only the first row is read; when no task has this id the method returns null rather
            // than throwing.
            if (_cursor.moveToFirst()) {
                _result = new DbBackupTask(_cursor.getLong(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfType), _cursor.getInt(_cursorIndexOfState), _cursor.getInt(_cursorIndexOfHoldReason), _cursor.getInt(_cursorIndexOfEvent));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public List<DbBackupTask> taskGet() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbBackupTask", 0);
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            int _cursorIndexOfHoldReason = _cursor.getColumnIndexOrThrow("holdReason");
            int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
            // The list is sized from the cursor's row count; an empty table yields an empty list,
            // never null.
            List<DbBackupTask> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new DbBackupTask(_cursor.getLong(_cursorIndexOfId), _cursor.getInt(_cursorIndexOfType), _cursor.getInt(_cursorIndexOfState), _cursor.getInt(_cursorIndexOfHoldReason), _cursor.getInt(_cursorIndexOfEvent)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public List<DbBackupItem> itemGet() {
        // Reads every item row with no filter and no order.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbBackupItem", 0);
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
            int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            int _cursorIndexOfErrorCode = _cursor.getColumnIndexOrThrow("errorCode");
            int _cursorIndexOfErrMsg = _cursor.getColumnIndexOrThrow("errMsg");
            List<DbBackupItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new DbBackupItem(_cursor.getString(_cursorIndexOfAssetId), _cursor.getInt(_cursorIndexOfState), _cursor.getInt(_cursorIndexOfErrorCode), _cursor.getString(_cursorIndexOfErrMsg)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public DbBackupItem itemGet(String assetId) {
        DbBackupItem _result;
        // A null assetId binds NULL, which no row matches, so itemGet(null) returns null.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbBackupItem WHERE assetId = ?", 1);
        if (assetId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, assetId);
        }
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
            int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            int _cursorIndexOfErrorCode = _cursor.getColumnIndexOrThrow("errorCode");
            int _cursorIndexOfErrMsg = _cursor.getColumnIndexOrThrow("errMsg");
            // Returns the first matching row, or null when the asset has no item row.
            if (_cursor.moveToFirst()) {
                _result = new DbBackupItem(_cursor.getString(_cursorIndexOfAssetId), _cursor.getInt(_cursorIndexOfState), _cursor.getInt(_cursorIndexOfErrorCode), _cursor.getString(_cursorIndexOfErrMsg));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public Flowable<List<DbBackupItem>> itemGetOb() {
        // The query is acquired and bound once when the Flowable is built, and every later run of
        // the callable reuses that same statement.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbBackupItem", 0);
        // RxRoom re-invokes the callable whenever DbBackupItem is invalidated by a write through
        // this database, so subscribers receive a fresh full list after each change.
        return RxRoom.createFlowable(this.db, new String[]{"DbBackupItem"}, new Callable<List<DbBackupItem>>() {

            public List<DbBackupItem> call() throws Exception {
                Cursor _cursor = BackupDao_Impl.this.db.query(_statement);
                try {
                    int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
                    int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    int _cursorIndexOfErrorCode = _cursor.getColumnIndexOrThrow("errorCode");
                    int _cursorIndexOfErrMsg = _cursor.getColumnIndexOrThrow("errMsg");
                    List<DbBackupItem> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new DbBackupItem(_cursor.getString(_cursorIndexOfAssetId), _cursor.getInt(_cursorIndexOfState), _cursor.getInt(_cursorIndexOfErrorCode), _cursor.getString(_cursorIndexOfErrMsg)));
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the statement stays held because later
                    // runs still need it.
                    _cursor.close();
                }
            }

            protected void finalize() {
                // The shared query is released when this callable object is finalized, after which
                // no further run may use it.
                _statement.release();
            }
        });
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public Flowable<List<DbBackupItem>> itemGetOb(int state) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbBackupItem WHERE state=?", 1);
        // The state is fixed at this point; watching a different state needs a new call and a new
        // Flowable.
        _statement.bindLong(1, state);
        return RxRoom.createFlowable(this.db, new String[]{"DbBackupItem"}, new Callable<List<DbBackupItem>>() {

            public List<DbBackupItem> call() throws Exception {
                Cursor _cursor = BackupDao_Impl.this.db.query(_statement);
                try {
                    int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
                    int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
                    int _cursorIndexOfErrorCode = _cursor.getColumnIndexOrThrow("errorCode");
                    int _cursorIndexOfErrMsg = _cursor.getColumnIndexOrThrow("errMsg");
                    List<DbBackupItem> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new DbBackupItem(_cursor.getString(_cursorIndexOfAssetId), _cursor.getInt(_cursorIndexOfState), _cursor.getInt(_cursorIndexOfErrorCode), _cursor.getString(_cursorIndexOfErrMsg)));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public List<DbBackupItem> itemQuery(int state, int limit) {
        // itemQuery(0, 50) returns at most 50 items in state 0; there is no ORDER BY, so the query
        // does not fix which 50 rows come back. In SQLite a negative LIMIT removes the limit.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbBackupItem WHERE state=? LIMIT ?", 2);
        _statement.bindLong(1, state);
        _statement.bindLong(2, limit);
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
            int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            int _cursorIndexOfErrorCode = _cursor.getColumnIndexOrThrow("errorCode");
            int _cursorIndexOfErrMsg = _cursor.getColumnIndexOrThrow("errMsg");
            List<DbBackupItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new DbBackupItem(_cursor.getString(_cursorIndexOfAssetId), _cursor.getInt(_cursorIndexOfState), _cursor.getInt(_cursorIndexOfErrorCode), _cursor.getString(_cursorIndexOfErrMsg)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public int itemCount(int state) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DbBackupItem WHERE state=?", 1);
        _statement.bindLong(1, state);
        Cursor _cursor = this.db.query(_statement);
        try {
            // COUNT(*) always yields one row, so the 0 fallback only covers a cursor that cannot
            // move to its first row.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public Flowable<List<DbBackupItemRelation>> relationGetOb() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbBackupItemRelation", 0);
        return RxRoom.createFlowable(this.db, new String[]{"DbBackupItemRelation"}, new Callable<List<DbBackupItemRelation>>() {

            public List<DbBackupItemRelation> call() throws Exception {
                Cursor _cursor = BackupDao_Impl.this.db.query(_statement);
                try {
                    int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
                    int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
                    List<DbBackupItemRelation> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new DbBackupItemRelation(_cursor.getLong(_cursorIndexOfTaskId), _cursor.getString(_cursorIndexOfAssetId)));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public List<String> getTaskAssets(long taskId) {
        // Reads the single selected column by index 0; a task with no relations yields an empty
        // list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT assetId FROM DbBackupItemRelation WHERE taskId =?", 1);
        _statement.bindLong(1, taskId);
        Cursor _cursor = this.db.query(_statement);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public long getAssetTasks(String assetId) {
        // Looks up the task id through the relation table, not the item table.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT taskId FROM DbBackupItemRelation WHERE assetId =?", 1);
        if (assetId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, assetId);
        }
        Cursor _cursor = this.db.query(_statement);
        try {
            // Only the first row is used, and with no ORDER BY the query does not fix which task
            // is returned when the asset has several relations. A result of 0 means either no
            // relation row or a task whose id is 0.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public List<String> selectNoTaskAssets() {
        // Returns items that no relation row points to; since NULL never equals anything, an item
        // whose assetId is NULL always falls into this result.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT assetId FROM DbBackupItem WHERE not EXISTS (select assetId from DbBackupItemRelation where DbBackupItem.assetId =DbBackupItemRelation.assetId)", 0);
        Cursor _cursor = this.db.query(_statement);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public List<DbBackupItem> getTaskItems(long taskId) {
        // The inner join keeps only items linked to the given task, and an item appears once for
        // each relation row that links it to that task.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DbBackupItem INNER JOIN DbBackupItemRelation ON DbBackupItem.assetId = DbBackupItemRelation.assetId WHERE  DbBackupItemRelation.taskId = ?", 1);
        _statement.bindLong(1, taskId);
        Cursor _cursor = this.db.query(_statement);
        try {
            int _cursorIndexOfAssetId = _cursor.getColumnIndexOrThrow("assetId");
            int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
            int _cursorIndexOfErrorCode = _cursor.getColumnIndexOrThrow("errorCode");
            int _cursorIndexOfErrMsg = _cursor.getColumnIndexOrThrow("errMsg");
            int _cursorIndexOfAssetId2 = _cursor.getColumnIndexOrThrow("assetId");
            List<DbBackupItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String assetId = _cursor.getString(_cursorIndexOfAssetId);
                int state = _cursor.getInt(_cursorIndexOfState);
                int errorCode = _cursor.getInt(_cursorIndexOfErrorCode);
                String errMsg = _cursor.getString(_cursorIndexOfErrMsg);
                _cursor.getString(_cursorIndexOfAssetId2);
                // Each result row is built from the item columns alone; the relation's taskId is
                // not copied into it.
                _result.add(new DbBackupItem(assetId, state, errorCode, errMsg));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void itemDelete(List<String> assetIds) {
        // For assetIds ["a", "b", "c"] the builder produces "DELETE FROM DbBackupItem WHERE
        // assetId in (?,?,?)" and binds a, b, c at positions 1 to 3.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM DbBackupItem WHERE assetId in (");
        StringUtil.appendPlaceholders(_stringBuilder, assetIds.size());
        _stringBuilder.append(")");
        // The statement is compiled on each call because the placeholder count depends on the list
        // size, so it cannot be a shared statement.
        SupportSQLiteStatement _stmt = this.db.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        for (String _item : assetIds) {
            // A null entry binds NULL, which matches no row, so that entry deletes nothing while
            // the other ids still apply.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // Binding finishes before the transaction begins; only the single execute runs inside it.
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void relationDelete(List<String> assetIds) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Removes the relation rows of the listed assets, leaving their item rows untouched.
        _stringBuilder.append("DELETE FROM DbBackupItemRelation WHERE assetId in (");
        StringUtil.appendPlaceholders(_stringBuilder, assetIds.size());
        _stringBuilder.append(")");
        SupportSQLiteStatement _stmt = this.db.compileStatement(_stringBuilder.toString());
        int _argIndex = 1;
        for (String _item : assetIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override // cn.lorriren.repository.persistent.BackupDao
    public void itemUpdateState(List<String> assetIds, int state) {
        // For state 3 and ids ["a", "b"] the SQL becomes "UPDATE DbBackupItem SET state = ? WHERE
        // assetId in (?,?)", with 3 bound at position 1 and a, b at positions 2 and 3.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE DbBackupItem SET state = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" WHERE assetId in (");
        StringUtil.appendPlaceholders(_stringBuilder, assetIds.size());
        _stringBuilder.append(")");
        SupportSQLiteStatement _stmt = this.db.compileStatement(_stringBuilder.toString());
        _stmt.bindLong(1, state);
        // Asset ids start at index 2 because index 1 already holds the new state.
        int _argIndex = 2;
        for (String _item : assetIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.db.beginTransaction();
        try {
            // The whole batch is one statement, so every listed item changes state together or, if
            // it throws, none does.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }
}
