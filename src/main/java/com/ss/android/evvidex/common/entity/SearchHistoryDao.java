/*
 * Maps SearchHistory entries to the search_history SQLite table through greenDAO's AbstractDao.
 * The search text is the string primary key, stored in a column named id, alongside a NOT NULL
 * time and an optional uid. Properties ordinals are the cursor offsets and one less than the bind
 * indexes, so the table definition, both bindValues overloads and both readEntity methods must
 * keep the text, time, uid order.
 */
package com.ss.android.evvidex.common.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SearchHistoryDao extends AbstractDao<SearchHistory, String> {

    public static final String TABLENAME = "search_history";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The text property is the primary key but lives in the column id, so one row exists per
         * distinct text regardless of uid.
         */
        public final static Property Text = new Property(0, String.class, "text", true, "id");
        public final static Property Time = new Property(1, long.class, "time", false, "time");
        public final static Property Uid = new Property(2, String.class, "uid", false, "uid");
    }


    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // A null text cannot be inserted, since the primary key column is NOT NULL and bindValues
        // leaves it as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"search_history\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: text
                "\"time\" INTEGER NOT NULL ," + // 1: time
                "\"uid\" TEXT);"); // 2: uid
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"search_history\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // Resets all parameters to NULL first, so a null text or uid is not left holding a value
        // from an earlier entity.
        stmt.clearBindings();

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(1, text);
        }
        // time is a primitive long, so it is always bound.
        stmt.bindLong(2, entity.getTime());

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        stmt.clearBindings();

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(1, text);
        }
        stmt.bindLong(2, entity.getTime());

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order: text, time, uid; NULL text or uid columns
        // become null.
        SearchHistory entity = new SearchHistory( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // text
                cursor.getLong(offset + 1), // time
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // uid
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        entity.setText(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // The text is the key, so the SQLite rowId is not used.
        return entity.getText();
    }

    /** @inheritdoc */
    @Override
    public String getKey(SearchHistory entity) {
        if (entity != null) {
            return entity.getText();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SearchHistory entity) {
        // Only a null text means no key; an empty text still counts as a key.
        return entity.getText() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
