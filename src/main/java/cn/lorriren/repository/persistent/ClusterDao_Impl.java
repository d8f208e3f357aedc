/*
 * Implements the cluster DAO on a Room database, moving DbCluster objects in and out of the
 * DbCluster table. The constructor builds four reusable statement holders that the write methods
 * borrow: an insert-or-replace adapter, an update adapter and two delete statements. Each write
 * runs inside its own transaction, so a thrown exception rolls it back. Reads acquire a query,
 * walk the cursor and rebuild each DbCluster, turning the four edge columns back into a Region and
 * the center blob back into a ClusterCenter through a shared DataConverter. getChange exposes the
 * row count as a Flowable that re-queries whenever the table changes.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.lorriren.domain.people.entity.ClusterCenter;
import cn.lorriren.domain.people.entity.Region;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ClusterDao_Impl extends ClusterDao {
    /**
     * The database that runs every statement and query in this class; it also opens and closes the
     * transactions around each write.
     */
    private final RoomDatabase db;

    /**
     * Holds the INSERT OR REPLACE statement and its binder, so inserting a row that clashes with
     * an existing one replaces the old row instead of failing.
     */
    private final EntityInsertionAdapter insertionAdapterOfDbCluster;

    /**
     * Holds the UPDATE statement matched on id; handle reports how many rows changed, so an id
     * with no stored row counts as 0.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapterOfDbCluster;

    /**
     * Compiled once and lent out through acquire and release, so each caller must release the
     * statement after use.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteAll;

    /**
     * Same acquire and release rule as the delete-all statement, with one id placeholder filled
     * before each run.
     */
    private final SharedSQLiteStatement preparedStmtOfDelete;

    /**
     * Converts between the center's float array and the blob in the center column; the same
     * instance serves both the write binders and the read mapping.
     */
    private final DataConverter __dataConverter = new DataConverter();

    public ClusterDao_Impl(RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapterOfDbCluster = new EntityInsertionAdapter<DbCluster>(__db) {
            public String createQuery() {
                // Nine placeholders in column order; bind below must fill positions 1 to 9 in
                // exactly this order.
                return "INSERT OR REPLACE INTO `DbCluster`(`id`,`coverFaceId`,`coverAssetId`,`coverUri`,`left`,`right`,`top`,`bottom`,`center`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, DbCluster value) {
                // id and coverFaceId are primitives, so they are always bound as numbers and never
                // written as NULL.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.coverFaceId);
                // bindString does not take null, so a missing coverAssetId is written as SQL NULL
                // instead.
                if (value.coverAssetId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.coverAssetId);
                }
                if (value.coverUri == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.coverUri);
                }
                // The region is flattened into four float columns; a null region writes NULL into
                // all four, which getAll and get read back as a null region.
                final Region _region = value.coverRegion;
                if (_region != null) {
                    stmt.bindDouble(5, _region.left);
                    stmt.bindDouble(6, _region.right);
                    stmt.bindDouble(7, _region.top);
                    stmt.bindDouble(8, _region.bottom);
                } else {
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                }
                final ClusterCenter _clusterCenter = value.center;
                if (_clusterCenter != null) {
                    // The whole center array becomes one blob; if the converter yields null, the
                    // column is NULL, exactly as for a missing center.
                    final byte[] _tmp = __dataConverter.floatArrayToByteArray(_clusterCenter.getCenter());
                    if (_tmp == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindBlob(9, _tmp);
                    }
                } else {
                    stmt.bindNull(9);
                }
            }
        };
        this.updateAdapterOfDbCluster = new EntityDeletionOrUpdateAdapter<DbCluster>(__db) {
            public String createQuery() {
                // Sets every column, including id, and matches the row by the id bound at position
                // 10; OR ABORT makes a constraint violation fail the statement.
                return "UPDATE OR ABORT `DbCluster` SET `id` = ?,`coverFaceId` = ?,`coverAssetId` = ?,`coverUri` = ?,`left` = ?,`right` = ?,`top` = ?,`bottom` = ?,`center` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DbCluster value) {
                // Positions 1 to 9 mirror the insert binder, so inserts and updates write the same
                // column layout.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.coverFaceId);
                if (value.coverAssetId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.coverAssetId);
                }
                if (value.coverUri == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.coverUri);
                }
                final Region _region = value.coverRegion;
                if (_region != null) {
                    stmt.bindDouble(5, _region.left);
                    stmt.bindDouble(6, _region.right);
                    stmt.bindDouble(7, _region.top);
                    stmt.bindDouble(8, _region.bottom);
                } else {
                    stmt.bindNull(5);
                    stmt.bindNull(6);
                    stmt.bindNull(7);
                    stmt.bindNull(8);
                }
                final ClusterCenter _clusterCenter = value.center;
                if (_clusterCenter != null) {
                    final byte[] _tmp = __dataConverter.floatArrayToByteArray(_clusterCenter.getCenter());
                    if (_tmp == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindBlob(9, _tmp);
                    }
                } else {
                    stmt.bindNull(9);
                }
                // Fills the WHERE id; because position 1 also receives value.id, an update never
                // changes a row's key.
                stmt.bindLong(10, value.id);
            }
        };
        this.preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // SQL table names are case-insensitive, so DBCLUSTER names the same DbCluster
                // table.
                final String _query = "DELETE FROM DBCLUSTER";
                return _query;
            }
        };
        this.preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                final String _query = "DELETE FROM DBCLUSTER WHERE id=?";
                return _query;
            }
        };
    }

    @Override
    List<Long> insert(final List<DbCluster> clusters) {
        // Wrapping the batch makes it all-or-nothing: if any row throws, endTransaction runs
        // without setTransactionSuccessful and every insert in the list is rolled back.
        db.beginTransaction();
        try {
            // Yields one row id per input element, in input order.
            List<Long> _result = insertionAdapterOfDbCluster.insertAndReturnIdsList(clusters);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    long insert(final DbCluster cluster) {
        db.beginTransaction();
        try {
            // Yields the row id SQLite reports for the inserted row, including when REPLACE
            // overwrote an existing one.
            long _result = insertionAdapterOfDbCluster.insertAndReturnId(cluster);
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int update(final DbCluster cluster) {
        db.beginTransaction();
        try {
            int _total = 0;
            // handle yields the rows affected, which is 0 when no stored row has the cluster's id.
            _total += updateAdapterOfDbCluster.handle(cluster);
            db.setTransactionSuccessful();
            return _total;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int update(final List<DbCluster> clusters) {
        db.beginTransaction();
        try {
            int _total = 0;
            // handleMultiple sums the affected rows across the list; for example, three clusters
            // where one id has no row and the other two each match one row give 2.
            _total += updateAdapterOfDbCluster.handleMultiple(clusters);
            db.setTransactionSuccessful();
            return _total;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it goes back to the holder even when the delete throws.
        final SupportSQLiteStatement _stmt = preparedStmtOfDeleteAll.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void delete(final long clusterId) {
        final SupportSQLiteStatement _stmt = preparedStmtOfDelete.acquire();
        db.beginTransaction();
        try {
            // The statement is reused across calls, so the id must be bound on every call before
            // it runs.
            _stmt.bindLong(1, clusterId);
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    List<DbCluster> getAll() {
        final String _sql = "SELECT * FROM DbCluster";
        // Takes zero arguments; release in finally returns the query to Room's pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // fails if the result lacks any of these columns.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCoverFaceId = _cursor.getColumnIndexOrThrow("coverFaceId");
            final int _cursorIndexOfCoverAssetId = _cursor.getColumnIndexOrThrow("coverAssetId");
            final int _cursorIndexOfCoverUri = _cursor.getColumnIndexOrThrow("coverUri");
            final int _cursorIndexOfLeft = _cursor.getColumnIndexOrThrow("left");
            final int _cursorIndexOfRight = _cursor.getColumnIndexOrThrow("right");
            final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
            final int _cursorIndexOfBottom = _cursor.getColumnIndexOrThrow("bottom");
            final int _cursorIndexOfCenter = _cursor.getColumnIndexOrThrow("center");
            // The list is presized to the row count; an empty table gives an empty list, never
            // null.
            final List<DbCluster> _result = new ArrayList<DbCluster>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DbCluster _item;
                final Region _tmpCoverRegion;
                // The region is null only when all four edge columns are NULL; if at least one
                // holds a value, a Region is built from all four.
                if (!(_cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom))) {
                    _tmpCoverRegion = new Region();
                    _tmpCoverRegion.left = _cursor.getFloat(_cursorIndexOfLeft);
                    _tmpCoverRegion.right = _cursor.getFloat(_cursorIndexOfRight);
                    _tmpCoverRegion.top = _cursor.getFloat(_cursorIndexOfTop);
                    _tmpCoverRegion.bottom = _cursor.getFloat(_cursorIndexOfBottom);
                } else {
                    _tmpCoverRegion = null;
                }
                final ClusterCenter _tmpCenter;
                // A NULL center yields a null ClusterCenter rather than passing null to the
                // converter.
                if (!_cursor.isNull(_cursorIndexOfCenter)) {
                    final byte[] _tmp;
                    _tmp = _cursor.getBlob(_cursorIndexOfCenter);
                    _tmpCenter = new ClusterCenter(__dataConverter.byteArrayToFloatArray(_tmp));
                } else {
                    _tmpCenter = null;
                }
                _item = new DbCluster();
                // The scalar fields are set after the nested objects are built; getString yields
                // null for a NULL coverAssetId or coverUri.
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.coverFaceId = _cursor.getLong(_cursorIndexOfCoverFaceId);
                _item.coverAssetId = _cursor.getString(_cursorIndexOfCoverAssetId);
                _item.coverUri = _cursor.getString(_cursorIndexOfCoverUri);
                _item.coverRegion = _tmpCoverRegion;
                _item.center = _tmpCenter;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed before the query goes back to the pool, and both happen even
            // when mapping throws.
            _statement.release();
        }
    }

    @Override
    DbCluster get(final long id) {
        // Uses the same row mapping as getAll, but for at most one row matched by id.
        final String _sql = "SELECT * FROM DBCLUSTER WHERE id=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCoverFaceId = _cursor.getColumnIndexOrThrow("coverFaceId");
            final int _cursorIndexOfCoverAssetId = _cursor.getColumnIndexOrThrow("coverAssetId");
            final int _cursorIndexOfCoverUri = _cursor.getColumnIndexOrThrow("coverUri");
            final int _cursorIndexOfLeft = _cursor.getColumnIndexOrThrow("left");
            final int _cursorIndexOfRight = _cursor.getColumnIndexOrThrow("right");
            final int _cursorIndexOfTop = _cursor.getColumnIndexOrThrow("top");
            final int _cursorIndexOfBottom = _cursor.getColumnIndexOrThrow("bottom");
            final int _cursorIndexOfCenter = _cursor.getColumnIndexOrThrow("center");
            final DbCluster _result;
            // When no row matches, the method returns null rather than an empty DbCluster.
            if(_cursor.moveToFirst()) {
                final DbCluster _item;
                final Region _tmpCoverRegion;
                if (!(_cursor.isNull(_cursorIndexOfLeft) && _cursor.isNull(_cursorIndexOfRight) && _cursor.isNull(_cursorIndexOfTop) && _cursor.isNull(_cursorIndexOfBottom))) {
                    _tmpCoverRegion = new Region();
                    _tmpCoverRegion.left = _cursor.getFloat(_cursorIndexOfLeft);
                    _tmpCoverRegion.right = _cursor.getFloat(_cursorIndexOfRight);
                    _tmpCoverRegion.top = _cursor.getFloat(_cursorIndexOfTop);
                    _tmpCoverRegion.bottom = _cursor.getFloat(_cursorIndexOfBottom);
                } else {
                    _tmpCoverRegion = null;
                }
                final ClusterCenter _tmpCenter;
                if (!_cursor.isNull(_cursorIndexOfCenter)) {
                    final byte[] _tmp;
                    _tmp = _cursor.getBlob(_cursorIndexOfCenter);
                    _tmpCenter = new ClusterCenter(__dataConverter.byteArrayToFloatArray(_tmp));
                } else {
                    _tmpCenter = null;
                }
                _item = new DbCluster();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _item.coverFaceId = _cursor.getLong(_cursorIndexOfCoverFaceId);
                _item.coverAssetId = _cursor.getString(_cursorIndexOfCoverAssetId);
                _item.coverUri = _cursor.getString(_cursorIndexOfCoverUri);
                _item.coverRegion = _tmpCoverRegion;
                _item.center = _tmpCenter;
                _result = _item;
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
    List<Long> getFaceId(final long clusterId) {
        // Joins clusters to the face-cluster link table and returns the faceId of each link for
        // the given cluster; because of the inner join, a cluster id with no DbCluster row yields
        // an empty list.
        final String _sql = "SELECT DBFACECLUSTER.faceId FROM DbCluster INNER JOIN DBFACECLUSTER ON id=clusterId WHERE clusterId=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, clusterId);
        final Cursor _cursor = db.query(_statement);
        try {
            final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Long _item;
                // A NULL faceId is kept as a null entry, so the list size equals the number of
                // matching link rows.
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getLong(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Flowable<Integer> getChange() {
        // The query is built once and reused on every emission, so it lives as long as the
        // Callable.
        final String _sql = "SELECT COUNT(*) FROM DbCluster";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // RxRoom re-runs call whenever the DbCluster table is invalidated, so subscribers get a
        // fresh count after each insert, update or delete on it.
        return RxRoom.createFlowable(db, new String[]{"DbCluster"}, new Callable<Integer>() {
            @Override
            protected void finalize() {
                // The pooled query is returned only when the Callable is collected, because call
                // may run any number of times before then.
                _statement.release();
            }

            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = db.query(_statement);
                try {
                    final Integer _result;
                    // COUNT(*) yields one non-null row, so the emitted value is the row count, for
                    // example 0 for an empty table.
                    if(_cursor.moveToFirst()) {
                        if (_cursor.isNull(0)) {
                            _result = null;
                        } else {
                            _result = _cursor.getInt(0);
                        }
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }

    @Override
    int maxId() {
        // Reads the MAX over the id column; the else branch gives 0 when the cursor has no row.
        final String _sql = "SELECT MAX(id) FROM DbCluster";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _result;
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
    int count() {
        // Runs COUNT(*) on the same table, read once rather than observed as in getChange.
        final String _sql = "SELECT COUNT(*) FROM DBCLUSTER";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = db.query(_statement);
        try {
            final int _result;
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
