/*
 * Wraps one SQLite full-text (fts3) virtual table that stores searchable text beside the fields
 * needed to rebuild a result. An inner SQLiteOpenHelper creates the table on first open and drops
 * and recreates it when the stored version differs, so an upgrade discards the index. addRow
 * inserts a row, clear deletes every row, and getMatches runs a prefix MATCH on the prime-text
 * column. getMatches returns a cursor already on its first row, or null.
 */
package cn.lorriren.searchengine.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;

import cn.lorriren.utils.LogUtils;

public class DbTable {
    private static final String TAG = "DbTable";

    /**
     * These names are both ContentValues keys in addRow and cursor column names that
     * SqliteSearcher reads back. They are fixed into the table when it is created, and only
     * onUpgrade recreates the table.
     */
    public static final String COL_PRIME_TEXT = "PRIME_TEXT";//用于搜索的字段1
    public static final String COL_SECONDARY_TEXT = "SECONDARY_TEXT";//用于搜索的字段2
    public static final String COL_DOC_TYPE = "DOC_TYPE";  //类型
    public static final String COL_DOC_ID_LONG = "DOC_ID_LONG";  //关联id long
    public static final String COL_DOC_ID_STR = "DOC_ID_STR";  //关联id str
    public static final String COL_DOC_TITLE = "DOC_TITLE";   //用于显示标题

    private static final String DATABASE_NAME = "FTS_DB";
    private static final String FTS_VIRTUAL_TABLE = "FTS_TABLE";
    /**
     * Changing this makes SQLiteOpenHelper call onUpgrade on an existing database, which wipes the
     * index.
     */
    private static final int DATABASE_VERSION = 2;

    private final DatabaseOpenHelper databaseOpenHelper;

    static class DatabaseOpenHelper extends SQLiteOpenHelper {

        private final Context helperContext;
        private SQLiteDatabase mDatabase;

        /**
         * Every column belongs to the full-text table, but getMatches limits MATCH to the
         * prime-text column.
         */
        private static final String FTS_TABLE_CREATE =
                "CREATE VIRTUAL TABLE " + FTS_VIRTUAL_TABLE +
                        " USING fts3 (" +
                        COL_PRIME_TEXT + ", " + COL_SECONDARY_TEXT + ", " + COL_DOC_TITLE + ", " + COL_DOC_TYPE + ", " + COL_DOC_ID_LONG + ", " + COL_DOC_ID_STR + ")";

        DatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            helperContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            mDatabase = db;
            mDatabase.execSQL(FTS_TABLE_CREATE);
        }


        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            LogUtils.e(TAG, "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Drops the table instead of migrating it, so every indexed row is lost and documents
            // have to be indexed again.
            db.execSQL("DROP TABLE IF EXISTS " + FTS_VIRTUAL_TABLE);
            onCreate(db);
        }

    }


    /**
     * No database is opened here; SQLiteOpenHelper creates or upgrades the file on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public DbTable(Context context) {
        databaseOpenHelper = new DatabaseOpenHelper(context);
    }

    public long addRow(String primeText, String title, int type, long idLong, String idStr) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(COL_PRIME_TEXT, primeText);
        initialValues.put(COL_DOC_TYPE, type);
        initialValues.put(COL_DOC_ID_LONG, idLong);
        initialValues.put(COL_DOC_ID_STR, idStr);
        initialValues.put(COL_DOC_TITLE, title);
        SQLiteDatabase db = databaseOpenHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new rowid, or -1 on failure instead of throwing.
        return db.insert(FTS_VIRTUAL_TABLE, null, initialValues);
    }


    public void clear() {
        SQLiteDatabase db = databaseOpenHelper.getWritableDatabase();
        // Removes every row but keeps the table, so later addRow calls work without recreating it.
        db.execSQL("delete from " + FTS_VIRTUAL_TABLE);
    }

    public Cursor getMatches(String query, String[] columns) {
        String selection = COL_PRIME_TEXT + " MATCH ?";
        // Appending * makes the last term a prefix: "foo bar" becomes "foo bar*" and matches rows
        // with foo and a word starting with bar. A null query becomes the literal "null*" through
        // string concatenation.
        String[] selectionArgs = new String[]{query + "*"};
        // A null columns array selects every column of the table.
        return query(selection, selectionArgs, columns);
    }

    // Returns null when nothing matches; otherwise the cursor is already on the first row
    private Cursor query(String selection, String[] selectionArgs, String[] columns) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(FTS_VIRTUAL_TABLE);

        // Runs on the readable database with no grouping or sort order, so rows come back in the
        // order SQLite returns them.
        Cursor cursor = builder.query(databaseOpenHelper.getReadableDatabase(),
                columns, selection, selectionArgs, null, null, null);

        if (cursor == null) {
            return null;
        } else if (!cursor.moveToFirst()) {
            // The empty cursor is closed here because the caller receives only null and could not
            // close it.
            cursor.close();
            return null;
        }
        return cursor;
    }
}
