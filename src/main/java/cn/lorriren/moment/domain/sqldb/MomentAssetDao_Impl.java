/*
 * Stores and reads MomentAsset rows in a Room-managed SQLite table of 36 columns: an identifier,
 * mime, creation time, size, score, location text and a run of boolean flags kept as 0/1 integers.
 * Writes go through a shared insertion adapter or one of two reusable prepared DELETE statements.
 * Each write is wrapped in a begin, mark-successful, end transaction, so a failure rolls the
 * change back. Reads either map the whole table with strict column lookups, or run caller-supplied
 * queries that are mapped leniently by column name, returned as a single meta record, or handed
 * back as open cursors. The column list is repeated in the INSERT text, the bind order, the strict
 * reader and the lenient converter, so a schema change must touch all four.
 */
package cn.lorriren.moment.domain.sqldb;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.lorriren.moment.domain.entity.DbMomentMeta;
import cn.lorriren.moment.domain.entity.MomentAsset;

import java.util.ArrayList;
import java.util.List;

public class MomentAssetDao_Impl extends MomentAssetDao {
    /**
     * Adapter that holds the INSERT statement and its 36 bindings; insert and insertAll both use
     * it, so one compiled statement is reused when it is free.
     */
    private final EntityInsertionAdapter __insertionAdapterOfMomentAsset;
    /**
     * Shared DELETE statements are created once and acquired and released around each call, so the
     * compiled statement is reused rather than rebuilt.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAssets;
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    /**
     * Database handle used for every transaction and query; the three helpers built in the
     * constructor are bound to this same instance.
     */
    private final RoomDatabase __db;

    /**
     * Builds the three statement helpers once against the given database; each takes its SQL from
     * createQuery and compiles it the first time it is acquired.
     */
    public MomentAssetDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfMomentAsset = new MomentAssetInsertionAdapter(roomDatabase);
        this.__preparedStmtOfClearAssets = new ClearAssetsStatement(roomDatabase);
        this.__preparedStmtOfDelete = new DeleteStatement(roomDatabase);
    }

    @Override
    long insert(MomentAsset momentAsset) {
        // The insert runs in its own transaction. setTransactionSuccessful is reached only after
        // insertAndReturnId returns, so a conflict thrown under OR ABORT skips it and
        // endTransaction rolls the row back. The returned value is the new row's ID as the adapter
        // reports it.
        this.__db.beginTransaction();
        try {
            long insertedId = this.__insertionAdapterOfMomentAsset.insertAndReturnId(momentAsset);
            this.__db.setTransactionSuccessful();
            return insertedId;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<MomentAsset> list) {
        // All rows share one transaction. If the third of five assets conflicts, the two already
        // inserted are rolled back too, and the exception reaches the caller. An empty list
        // commits an empty transaction.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfMomentAsset.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    void clearAssets() {
        SharedSQLiteStatement sharedSQLiteStatement = this.__preparedStmtOfClearAssets;
        // The statement is acquired before the transaction begins and released in finally after
        // the transaction ends, so the pooled statement is returned even when the delete throws.
        SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
        this.__db.beginTransaction();
        try {
            // Removes every row; the count of deleted rows is discarded, so callers cannot tell
            // whether the table was already empty.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            sharedSQLiteStatement.release(statement);
        }
    }

    @Override
    public void delete(String assetId) {
        SharedSQLiteStatement sharedSQLiteStatement = this.__preparedStmtOfDelete;
        SupportSQLiteStatement statement = sharedSQLiteStatement.acquire();
        this.__db.beginTransaction();
        try {
            // A null id is bound as NULL rather than passed to bindString. Because assetId=NULL is
            // never true in SQL, a null id removes no rows, just as an id that matches nothing
            // does.
            if (assetId == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, assetId);
            }
            // The number of rows removed is not returned, so deleting an absent id looks the same
            // to the caller as deleting a present one.
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            sharedSQLiteStatement.release(statement);
        }
    }

    @Override
    List<MomentAsset> getAll() {
        // Takes a pooled RoomSQLiteQuery with zero arguments; the finally block releases it after
        // closing the cursor.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM MomentAsset", 0);
        Cursor query = this.__db.query(roomQuery);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so a
            // table missing any of these 36 names fails the whole read instead of returning
            // partial objects. Looking columns up by name keeps the result independent of the
            // table's column order.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("assetId");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("mime");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("creationTime");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("width");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("height");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("score");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("country");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("province");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("city");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("hasMe");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("hasTagScreenshot");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("hasTagBaby");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("hasTagBeach");
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("hasTagBuilding");
            int columnIndexOrThrow15 = query.getColumnIndexOrThrow("hasTagCar");
            int columnIndexOrThrow16 = query.getColumnIndexOrThrow("hasTagCartoon");
            int columnIndexOrThrow17 = query.getColumnIndexOrThrow("hasTagCat");
            int columnIndexOrThrow18 = query.getColumnIndexOrThrow("hasTagDog");
            int columnIndexOrThrow19 = query.getColumnIndexOrThrow("hasTagFlower");
            int columnIndexOrThrow20 = query.getColumnIndexOrThrow("hasTagFood");
            int columnIndexOrThrow21 = query.getColumnIndexOrThrow("hasTagGroup");
            int columnIndexOrThrow22 = query.getColumnIndexOrThrow("hasTagHill");
            int columnIndexOrThrow23 = query.getColumnIndexOrThrow("hasTagIndoor");
            int columnIndexOrThrow24 = query.getColumnIndexOrThrow("hasTagLake");
            int columnIndexOrThrow25 = query.getColumnIndexOrThrow("hasTagNightscape");
            int columnIndexOrThrow26 = query.getColumnIndexOrThrow("hasTagSelfie");
            int columnIndexOrThrow27 = query.getColumnIndexOrThrow("hasTagSky");
            int columnIndexOrThrow28 = query.getColumnIndexOrThrow("hasTagStatue");
            int columnIndexOrThrow29 = query.getColumnIndexOrThrow("hasTagStreet");
            int columnIndexOrThrow30 = query.getColumnIndexOrThrow("hasTagSunset");
            int columnIndexOrThrow31 = query.getColumnIndexOrThrow("hasTagText");
            int columnIndexOrThrow32 = query.getColumnIndexOrThrow("hasTagTree");
            int columnIndexOrThrow33 = query.getColumnIndexOrThrow("hasTagOther");
            int columnIndexOrThrow34 = query.getColumnIndexOrThrow("hasTagIdCard");
            int columnIndexOrThrow35 = query.getColumnIndexOrThrow("hasTagBankCard");
            int columnIndexOrThrow36 = query.getColumnIndexOrThrow("hasTagBigFace");
            // getCount sizes the list up front. On an empty table it is 0, the loop never runs,
            // and an empty list rather than null is returned.
            List<MomentAsset> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                MomentAsset momentAsset = new MomentAsset();
                momentAsset.assetId = query.getString(columnIndexOrThrow);
                momentAsset.mime = query.getString(columnIndexOrThrow2);
                // The stored text is whatever Converters.offsetDateTimeToStr produced in bind, so
                // this reader and that writer must stay paired for the value to round-trip.
                momentAsset.creationTime = Converters.offsetDateTimeFromDateStr(query.getString(columnIndexOrThrow3));
                momentAsset.width = query.getInt(columnIndexOrThrow4);
                momentAsset.height = query.getInt(columnIndexOrThrow5);
                // score was written with bindDouble after widening the float, and that widening is
                // exact, so getFloat narrows it back to the same float: 0.75f is stored as 0.75
                // and read back as 0.75f.
                momentAsset.score = query.getFloat(columnIndexOrThrow6);
                momentAsset.country = query.getString(columnIndexOrThrow7);
                momentAsset.province = query.getString(columnIndexOrThrow8);
                momentAsset.city = query.getString(columnIndexOrThrow9);
                // Flags are written as 1 or 0 by bind. Any non-zero integer reads back as true, so
                // a 2 written by other SQL also becomes true.
                momentAsset.hasMe = query.getInt(columnIndexOrThrow10) != 0;
                momentAsset.hasTagScreenshot = query.getInt(columnIndexOrThrow11) != 0;
                momentAsset.hasTagBaby = query.getInt(columnIndexOrThrow12) != 0;
                momentAsset.hasTagBeach = query.getInt(columnIndexOrThrow13) != 0;
                momentAsset.hasTagBuilding = query.getInt(columnIndexOrThrow14) != 0;
                momentAsset.hasTagCar = query.getInt(columnIndexOrThrow15) != 0;
                momentAsset.hasTagCartoon = query.getInt(columnIndexOrThrow16) != 0;
                momentAsset.hasTagCat = query.getInt(columnIndexOrThrow17) != 0;
                momentAsset.hasTagDog = query.getInt(columnIndexOrThrow18) != 0;
                momentAsset.hasTagFlower = query.getInt(columnIndexOrThrow19) != 0;
                momentAsset.hasTagFood = query.getInt(columnIndexOrThrow20) != 0;
                momentAsset.hasTagGroup = query.getInt(columnIndexOrThrow21) != 0;
                momentAsset.hasTagHill = query.getInt(columnIndexOrThrow22) != 0;
                momentAsset.hasTagIndoor = query.getInt(columnIndexOrThrow23) != 0;
                momentAsset.hasTagLake = query.getInt(columnIndexOrThrow24) != 0;
                momentAsset.hasTagNightscape = query.getInt(columnIndexOrThrow25) != 0;
                momentAsset.hasTagSelfie = query.getInt(columnIndexOrThrow26) != 0;
                momentAsset.hasTagSky = query.getInt(columnIndexOrThrow27) != 0;
                momentAsset.hasTagStatue = query.getInt(columnIndexOrThrow28) != 0;
                momentAsset.hasTagStreet = query.getInt(columnIndexOrThrow29) != 0;
                momentAsset.hasTagSunset = query.getInt(columnIndexOrThrow30) != 0;
                momentAsset.hasTagText = query.getInt(columnIndexOrThrow31) != 0;
                momentAsset.hasTagTree = query.getInt(columnIndexOrThrow32) != 0;
                momentAsset.hasTagOther = query.getInt(columnIndexOrThrow33) != 0;
                momentAsset.hasTagIdCard = query.getInt(columnIndexOrThrow34) != 0;
                momentAsset.hasTagBankCard = query.getInt(columnIndexOrThrow35) != 0;
                momentAsset.hasTagBigFace = query.getInt(columnIndexOrThrow36) != 0;
                arrayList.add(momentAsset);
            }
            return arrayList;
        } finally {
            // The cursor is closed and the pooled query released in finally, so a missing column
            // or a failed conversion still frees both.
            query.close();
            roomQuery.release();
        }
    }

    @Override
    public List<MomentAsset> execSql(SupportSQLiteQuery supportSQLiteQuery) {
        // Runs a caller-built query with no transaction. Each row goes through the lenient
        // converter, so a projection such as SELECT assetId, score yields objects whose other
        // fields stay as a new MomentAsset holds them.
        Cursor query = this.__db.query(supportSQLiteQuery);
        try {
            List<MomentAsset> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(__entityCursorConverter_cnLorrirenMomentDomainEntityMomentAsset(query));
            }
            return arrayList;
        } finally {
            // Only the cursor is closed here; the query object belongs to the caller, unlike the
            // pooled query in getAll.
            query.close();
        }
    }

    @Override
    public Cursor group(SupportSQLiteQuery supportSQLiteQuery) {
        // Returns the open cursor as it is. The caller owns it, must close it, and must map the
        // columns itself, since no row conversion happens here.
        return this.__db.query(supportSQLiteQuery);
    }

    @Override
    public Cursor queryAssets(SupportSQLiteQuery supportSQLiteQuery) {
        // Same pass-through as group: the caller receives an unread, open cursor and is
        // responsible for closing it.
        return this.__db.query(supportSQLiteQuery);
    }

    @Override
    public DbMomentMeta momentMeta(SupportSQLiteQuery supportSQLiteQuery) {
        Cursor query = this.__db.query(supportSQLiteQuery);
        try {
            // getColumnIndex returns -1 for an absent column, so a query that selects only id and
            // title leaves type and the other seven fields as a new DbMomentMeta holds them.
            int columnIndex = query.getColumnIndex("id");
            int columnIndex2 = query.getColumnIndex("type");
            int columnIndex3 = query.getColumnIndex("title");
            int columnIndex4 = query.getColumnIndex("subTitle");
            int columnIndex5 = query.getColumnIndex("composeType");
            int columnIndex6 = query.getColumnIndex("country");
            int columnIndex7 = query.getColumnIndex("province");
            int columnIndex8 = query.getColumnIndex("city");
            int columnIndex9 = query.getColumnIndex("person");
            DbMomentMeta dbMomentMeta = null;
            // Only the first row is read and any further rows are ignored. With no rows,
            // moveToFirst is false and null is returned, so callers must handle null.
            if (query.moveToFirst()) {
                DbMomentMeta meta = new DbMomentMeta();
                if (columnIndex != -1) {
                    meta.id = query.getString(columnIndex);
                }
                if (columnIndex2 != -1) {
                    meta.type = query.getInt(columnIndex2);
                }
                if (columnIndex3 != -1) {
                    meta.title = query.getString(columnIndex3);
                }
                if (columnIndex4 != -1) {
                    meta.subTitle = query.getString(columnIndex4);
                }
                if (columnIndex5 != -1) {
                    meta.composeType = query.getString(columnIndex5);
                }
                if (columnIndex6 != -1) {
                    meta.country = query.getString(columnIndex6);
                }
                if (columnIndex7 != -1) {
                    meta.province = query.getString(columnIndex7);
                }
                if (columnIndex8 != -1) {
                    meta.city = query.getString(columnIndex8);
                }
                if (columnIndex9 != -1) {
                    meta.person = query.getString(columnIndex9);
                }
                dbMomentMeta = meta;
            }
            return dbMomentMeta;
        } finally {
            query.close();
        }
    }

    // Columns missing from the cursor are skipped, so arbitrary projections can be mapped.
    private MomentAsset __entityCursorConverter_cnLorrirenMomentDomainEntityMomentAsset(Cursor cursor) {
        // Column indices are resolved again on every call, which is once per row in execSql. The
        // cursor must already be positioned on a row, which the caller's moveToNext ensures.
        int columnIndex = cursor.getColumnIndex("assetId");
        int columnIndex2 = cursor.getColumnIndex("mime");
        int columnIndex3 = cursor.getColumnIndex("creationTime");
        int columnIndex4 = cursor.getColumnIndex("width");
        int columnIndex5 = cursor.getColumnIndex("height");
        int columnIndex6 = cursor.getColumnIndex("score");
        int columnIndex7 = cursor.getColumnIndex("country");
        int columnIndex8 = cursor.getColumnIndex("province");
        int columnIndex9 = cursor.getColumnIndex("city");
        int columnIndex10 = cursor.getColumnIndex("hasMe");
        int columnIndex11 = cursor.getColumnIndex("hasTagScreenshot");
        int columnIndex12 = cursor.getColumnIndex("hasTagBaby");
        int columnIndex13 = cursor.getColumnIndex("hasTagBeach");
        int columnIndex14 = cursor.getColumnIndex("hasTagBuilding");
        int columnIndex15 = cursor.getColumnIndex("hasTagCar");
        int columnIndex16 = cursor.getColumnIndex("hasTagCartoon");
        int columnIndex17 = cursor.getColumnIndex("hasTagCat");
        int columnIndex18 = cursor.getColumnIndex("hasTagDog");
        int columnIndex19 = cursor.getColumnIndex("hasTagFlower");
        int columnIndex20 = cursor.getColumnIndex("hasTagFood");
        int columnIndex21 = cursor.getColumnIndex("hasTagGroup");
        int columnIndex22 = cursor.getColumnIndex("hasTagHill");
        int columnIndex23 = cursor.getColumnIndex("hasTagIndoor");
        int columnIndex24 = cursor.getColumnIndex("hasTagLake");
        int columnIndex25 = cursor.getColumnIndex("hasTagNightscape");
        int columnIndex26 = cursor.getColumnIndex("hasTagSelfie");
        int columnIndex27 = cursor.getColumnIndex("hasTagSky");
        int columnIndex28 = cursor.getColumnIndex("hasTagStatue");
        int columnIndex29 = cursor.getColumnIndex("hasTagStreet");
        int columnIndex30 = cursor.getColumnIndex("hasTagSunset");
        int columnIndex31 = cursor.getColumnIndex("hasTagText");
        int columnIndex32 = cursor.getColumnIndex("hasTagTree");
        int columnIndex33 = cursor.getColumnIndex("hasTagOther");
        int columnIndex34 = cursor.getColumnIndex("hasTagIdCard");
        int columnIndex35 = cursor.getColumnIndex("hasTagBankCard");
        int columnIndex36 = cursor.getColumnIndex("hasTagBigFace");
        MomentAsset momentAsset = new MomentAsset();
        // For a cursor holding only assetId and hasMe, columnIndex is 0, columnIndex10 is 1 and
        // the other 34 indices are -1, so just those two fields are set.
        if (columnIndex != -1) {
            momentAsset.assetId = cursor.getString(columnIndex);
        }
        if (columnIndex2 != -1) {
            momentAsset.mime = cursor.getString(columnIndex2);
        }
        if (columnIndex3 != -1) {
            // creationTime goes through the same converter as in getAll, so both read paths turn
            // stored text into the same value.
            momentAsset.creationTime = Converters.offsetDateTimeFromDateStr(cursor.getString(columnIndex3));
        }
        if (columnIndex4 != -1) {
            momentAsset.width = cursor.getInt(columnIndex4);
        }
        if (columnIndex5 != -1) {
            momentAsset.height = cursor.getInt(columnIndex5);
        }
        if (columnIndex6 != -1) {
            momentAsset.score = cursor.getFloat(columnIndex6);
        }
        if (columnIndex7 != -1) {
            momentAsset.country = cursor.getString(columnIndex7);
        }
        if (columnIndex8 != -1) {
            momentAsset.province = cursor.getString(columnIndex8);
        }
        if (columnIndex9 != -1) {
            momentAsset.city = cursor.getString(columnIndex9);
        }
        if (columnIndex10 != -1) {
            momentAsset.hasMe = cursor.getInt(columnIndex10) != 0;
        }
        if (columnIndex11 != -1) {
            momentAsset.hasTagScreenshot = cursor.getInt(columnIndex11) != 0;
        }
        if (columnIndex12 != -1) {
            momentAsset.hasTagBaby = cursor.getInt(columnIndex12) != 0;
        }
        if (columnIndex13 != -1) {
            momentAsset.hasTagBeach = cursor.getInt(columnIndex13) != 0;
        }
        if (columnIndex14 != -1) {
            momentAsset.hasTagBuilding = cursor.getInt(columnIndex14) != 0;
        }
        if (columnIndex15 != -1) {
            momentAsset.hasTagCar = cursor.getInt(columnIndex15) != 0;
        }
        if (columnIndex16 != -1) {
            momentAsset.hasTagCartoon = cursor.getInt(columnIndex16) != 0;
        }
        if (columnIndex17 != -1) {
            momentAsset.hasTagCat = cursor.getInt(columnIndex17) != 0;
        }
        if (columnIndex18 != -1) {
            momentAsset.hasTagDog = cursor.getInt(columnIndex18) != 0;
        }
        if (columnIndex19 != -1) {
            momentAsset.hasTagFlower = cursor.getInt(columnIndex19) != 0;
        }
        if (columnIndex20 != -1) {
            momentAsset.hasTagFood = cursor.getInt(columnIndex20) != 0;
        }
        if (columnIndex21 != -1) {
            momentAsset.hasTagGroup = cursor.getInt(columnIndex21) != 0;
        }
        if (columnIndex22 != -1) {
            momentAsset.hasTagHill = cursor.getInt(columnIndex22) != 0;
        }
        if (columnIndex23 != -1) {
            momentAsset.hasTagIndoor = cursor.getInt(columnIndex23) != 0;
        }
        if (columnIndex24 != -1) {
            momentAsset.hasTagLake = cursor.getInt(columnIndex24) != 0;
        }
        if (columnIndex25 != -1) {
            momentAsset.hasTagNightscape = cursor.getInt(columnIndex25) != 0;
        }
        if (columnIndex26 != -1) {
            momentAsset.hasTagSelfie = cursor.getInt(columnIndex26) != 0;
        }
        if (columnIndex27 != -1) {
            momentAsset.hasTagSky = cursor.getInt(columnIndex27) != 0;
        }
        if (columnIndex28 != -1) {
            momentAsset.hasTagStatue = cursor.getInt(columnIndex28) != 0;
        }
        if (columnIndex29 != -1) {
            momentAsset.hasTagStreet = cursor.getInt(columnIndex29) != 0;
        }
        if (columnIndex30 != -1) {
            momentAsset.hasTagSunset = cursor.getInt(columnIndex30) != 0;
        }
        if (columnIndex31 != -1) {
            momentAsset.hasTagText = cursor.getInt(columnIndex31) != 0;
        }
        if (columnIndex32 != -1) {
            momentAsset.hasTagTree = cursor.getInt(columnIndex32) != 0;
        }
        if (columnIndex33 != -1) {
            momentAsset.hasTagOther = cursor.getInt(columnIndex33) != 0;
        }
        if (columnIndex34 != -1) {
            momentAsset.hasTagIdCard = cursor.getInt(columnIndex34) != 0;
        }
        if (columnIndex35 != -1) {
            momentAsset.hasTagBankCard = cursor.getInt(columnIndex35) != 0;
        }
        if (columnIndex36 != -1) {
            momentAsset.hasTagBigFace = cursor.getInt(columnIndex36) != 0;
        }
        return momentAsset;
    }

    /**
     * Supplies Room with the INSERT text and the binding of one MomentAsset. For a list, Room
     * binds and executes the one acquired statement once per entity, so inserting n assets binds n
     * times.
     */
    class MomentAssetInsertionAdapter extends EntityInsertionAdapter<MomentAsset> {
        MomentAssetInsertionAdapter(RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public String createQuery() {
            // OR ABORT makes a constraint conflict abort this statement with an exception, which
            // leaves insert or insertAll before the transaction is marked successful. The 36
            // placeholders must stay in step with the 36 binds below, whose positions are 1-based.
            return "INSERT OR ABORT INTO `MomentAsset`(`assetId`,`mime`,`creationTime`,`width`,`height`,`score`,`country`,`province`,`city`,`hasMe`,`hasTagScreenshot`,`hasTagBaby`,`hasTagBeach`,`hasTagBuilding`,`hasTagCar`,`hasTagCartoon`,`hasTagCat`,`hasTagDog`,`hasTagFlower`,`hasTagFood`,`hasTagGroup`,`hasTagHill`,`hasTagIndoor`,`hasTagLake`,`hasTagNightscape`,`hasTagSelfie`,`hasTagSky`,`hasTagStatue`,`hasTagStreet`,`hasTagSunset`,`hasTagText`,`hasTagTree`,`hasTagOther`,`hasTagIdCard`,`hasTagBankCard`,`hasTagBigFace`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }

        @Override
        public void bind(SupportSQLiteStatement supportSQLiteStatement, MomentAsset momentAsset) {
            // Nullable strings get an explicit NULL binding, since bindString rejects null.
            // Positions 1 to 9 follow the column order written in createQuery.
            if (momentAsset.assetId == null) {
                supportSQLiteStatement.bindNull(1);
            } else {
                supportSQLiteStatement.bindString(1, momentAsset.assetId);
            }
            if (momentAsset.mime == null) {
                supportSQLiteStatement.bindNull(2);
            } else {
                supportSQLiteStatement.bindString(2, momentAsset.mime);
            }
            // creationTime is converted to text first; when the converter yields null, column 3 is
            // bound as NULL.
            String offsetDateTimeToStr = Converters.offsetDateTimeToStr(momentAsset.creationTime);
            if (offsetDateTimeToStr == null) {
                supportSQLiteStatement.bindNull(3);
            } else {
                supportSQLiteStatement.bindString(3, offsetDateTimeToStr);
            }
            // width and height widen from int to long without loss, and score widens from float to
            // double exactly, which is what lets getFloat in the readers restore the same value.
            supportSQLiteStatement.bindLong(4, (long) momentAsset.width);
            supportSQLiteStatement.bindLong(5, (long) momentAsset.height);
            supportSQLiteStatement.bindDouble(6, (double) momentAsset.score);
            if (momentAsset.country == null) {
                supportSQLiteStatement.bindNull(7);
            } else {
                supportSQLiteStatement.bindString(7, momentAsset.country);
            }
            if (momentAsset.province == null) {
                supportSQLiteStatement.bindNull(8);
            } else {
                supportSQLiteStatement.bindString(8, momentAsset.province);
            }
            if (momentAsset.city == null) {
                supportSQLiteStatement.bindNull(9);
            } else {
                supportSQLiteStatement.bindString(9, momentAsset.city);
            }
            // Each flag becomes 1 for true and 0 for false, matching the readers' != 0 test;
            // positions 10 to 36 follow the flag order in createQuery.
            supportSQLiteStatement.bindLong(10, momentAsset.hasMe ? 1 : 0);
            supportSQLiteStatement.bindLong(11, momentAsset.hasTagScreenshot ? 1 : 0);
            supportSQLiteStatement.bindLong(12, momentAsset.hasTagBaby ? 1 : 0);
            supportSQLiteStatement.bindLong(13, momentAsset.hasTagBeach ? 1 : 0);
            supportSQLiteStatement.bindLong(14, momentAsset.hasTagBuilding ? 1 : 0);
            supportSQLiteStatement.bindLong(15, momentAsset.hasTagCar ? 1 : 0);
            supportSQLiteStatement.bindLong(16, momentAsset.hasTagCartoon ? 1 : 0);
            supportSQLiteStatement.bindLong(17, momentAsset.hasTagCat ? 1 : 0);
            supportSQLiteStatement.bindLong(18, momentAsset.hasTagDog ? 1 : 0);
            supportSQLiteStatement.bindLong(19, momentAsset.hasTagFlower ? 1 : 0);
            supportSQLiteStatement.bindLong(20, momentAsset.hasTagFood ? 1 : 0);
            supportSQLiteStatement.bindLong(21, momentAsset.hasTagGroup ? 1 : 0);
            supportSQLiteStatement.bindLong(22, momentAsset.hasTagHill ? 1 : 0);
            supportSQLiteStatement.bindLong(23, momentAsset.hasTagIndoor ? 1 : 0);
            supportSQLiteStatement.bindLong(24, momentAsset.hasTagLake ? 1 : 0);
            supportSQLiteStatement.bindLong(25, momentAsset.hasTagNightscape ? 1 : 0);
            supportSQLiteStatement.bindLong(26, momentAsset.hasTagSelfie ? 1 : 0);
            supportSQLiteStatement.bindLong(27, momentAsset.hasTagSky ? 1 : 0);
            supportSQLiteStatement.bindLong(28, momentAsset.hasTagStatue ? 1 : 0);
            supportSQLiteStatement.bindLong(29, momentAsset.hasTagStreet ? 1 : 0);
            supportSQLiteStatement.bindLong(30, momentAsset.hasTagSunset ? 1 : 0);
            supportSQLiteStatement.bindLong(31, momentAsset.hasTagText ? 1 : 0);
            supportSQLiteStatement.bindLong(32, momentAsset.hasTagTree ? 1 : 0);
            supportSQLiteStatement.bindLong(33, momentAsset.hasTagOther ? 1 : 0);
            supportSQLiteStatement.bindLong(34, momentAsset.hasTagIdCard ? 1 : 0);
            supportSQLiteStatement.bindLong(35, momentAsset.hasTagBankCard ? 1 : 0);
            supportSQLiteStatement.bindLong(36, momentAsset.hasTagBigFace ? 1 : 0);
        }
    }

    class ClearAssetsStatement extends androidx.room.SharedSQLiteStatement {
        ClearAssetsStatement(androidx.room.RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public String createQuery() {
            // Has no WHERE clause and no parameters, so it removes every row and clearAssets binds
            // nothing before executing it.
            return "DELETE FROM MomentAsset";
        }
    }

    class DeleteStatement extends androidx.room.SharedSQLiteStatement {
        DeleteStatement(androidx.room.RoomDatabase roomDatabase) {
            super(roomDatabase);
        }

        @Override
        public String createQuery() {
            // The single placeholder is position 1, bound by delete; a NULL binding makes
            // assetId=? never true, so nothing is deleted.
            return "DELETE FROM MomentAsset WHERE assetId=?";
        }
    }
}
