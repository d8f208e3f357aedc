/*
 * Implements AutoBackupDao over the Room table DbAutoBackup. Writes go through an insertion
 * adapter inside a transaction. Reads run raw queries and turn each cursor row into a DbAutoBackup
 * object by hand. Room pools the query objects, so every read closes its cursor and releases its
 * query in a finally block, even when reading throws.
 */
package cn.lorriren.repository.persistent;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class AutoBackupDao_Impl implements AutoBackupDao {
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused for every insert. Because the statement is INSERT
     * OR REPLACE, a row that conflicts on a unique key replaces the stored row instead of failing.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDbAutoBackup;

    public AutoBackupDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfDbAutoBackup = new EntityInsertionAdapter<DbAutoBackup>(roomDatabase) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `DbAutoBackup`(`id`,`type`,`autoBackup`) VALUES (?,?,?)";
            }

            public void bind(SupportSQLiteStatement supportSQLiteStatement, DbAutoBackup dbAutoBackup) {
                // A null id is bound with bindNull rather than passed to bindString, so the row is
                // written with a NULL id.
                if (dbAutoBackup.id == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, dbAutoBackup.id);
                }
                supportSQLiteStatement.bindLong(2, (long) dbAutoBackup.type);
                // The boolean is stored as 1 or 0, and getAll reads any non-zero value back as
                // true.
                supportSQLiteStatement.bindLong(3, dbAutoBackup.autoBackup ? 1 : 0);
            }
        };
    }

    @Override
    public void insert(List<DbAutoBackup> list) {
        // The whole list is written in one transaction. If an insert throws, endTransaction in the
        // finally block runs without setTransactionSuccessful having been called, and none of the
        // rows are kept.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfDbAutoBackup.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<DbAutoBackup> getAll() {
        DbAutoBackup dbAutoBackup;
        // SQLite table names are case-insensitive, so DBAUTOBACKUP reads the same DbAutoBackup
        // table that the insert writes.
        RoomSQLiteQuery sqliteQuery = RoomSQLiteQuery.acquire("SELECT * FROM DBAUTOBACKUP", 0);
        Cursor query = this.__db.query(sqliteQuery);
        try {
            // Column indexes are looked up by name once, before the loop. A missing column throws
            // before any row is read.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("type");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("autoBackup");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (true) {
                if (!query.moveToNext()) {
                    break;
                }
                dbAutoBackup = new DbAutoBackup();
                dbAutoBackup.id = query.getString(columnIndexOrThrow);
                dbAutoBackup.type = query.getInt(columnIndexOrThrow2);
                dbAutoBackup.autoBackup = query.getInt(columnIndexOrThrow3) != 0;
                arrayList.add(dbAutoBackup);
            }
            return arrayList;
        } finally {
            query.close();
            sqliteQuery.release();
        }
    }

    @Override
    public int count() {
        RoomSQLiteQuery sqliteQuery = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM DBAUTOBACKUP", 0);
        Cursor query = this.__db.query(sqliteQuery);
        try {
            // COUNT(*) yields a row even for an empty table. The 0 fallback only covers a cursor
            // that has no row at all.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            sqliteQuery.release();
        }
    }
}
