/*
 * Maps CourseSearchHistory entities to rows of the tc_course_search_history table, keyed by the
 * entity's text. createTable and dropTable manage the schema. bindValues writes the three fields
 * into statement slots 1 to 3, and readKey and readEntity read them back from cursor columns
 * offset+0 to offset+2 in the same order. Text is stored in the column named id, so the string key
 * and the primary key are the same value.
 */
package com.ss.android.evvidex.common.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CourseSearchHistoryDao extends AbstractDao<CourseSearchHistory, String> {

    public static final String TABLENAME = "tc_course_search_history";

    /**
     * Properties of entity CourseSearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 maps the property text to the column id and marks it as the primary key; these
         * indexes must match the cursor offsets and bind slots below.
         */
        public final static Property Text = new Property(0, String.class, "text", true, "id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "uid");
        public final static Property Time = new Property(2, long.class, "time", false, "time");
    }


    public CourseSearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public CourseSearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so the call does
        // not fail when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // time is NOT NULL and maps to a primitive long, while uid may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"tc_course_search_history\" (" + //
                "\"id\" TEXT PRIMARY KEY NOT NULL ," + // 0: text
                "\"uid\" TEXT," + // 1: uid
                "\"time\" INTEGER NOT NULL );"); // 2: time
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tc_course_search_history\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseSearchHistory entity) {
        // Clearing comes first because a null text or uid skips its bind; without it, a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(1, text);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        // time is a primitive, so it is always bound.
        stmt.bindLong(3, entity.getTime());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseSearchHistory entity) {
        // Same binding as the DatabaseStatement overload, applied to the Android SQLiteStatement.
        stmt.clearBindings();
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(1, text);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
        stmt.bindLong(3, entity.getTime());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is column offset+0, the id column holding text, or null when that column is
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public CourseSearchHistory readEntity(Cursor cursor, int offset) {
        // Columns are read by position relative to offset; with offset 0, text is at 0, uid at 1
        // and time at 2.
        CourseSearchHistory entity = new CourseSearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // text
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.getLong(offset + 2) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CourseSearchHistory entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructor
        // path.
        entity.setText(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CourseSearchHistory entity, long rowId) {
        // The key is the text itself, so the SQLite rowId is not used.
        return entity.getText();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(CourseSearchHistory entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getText();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CourseSearchHistory entity) {
        // Requires a non-null entity; an entity whose text is unset counts as having no key.
        return entity.getText() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
}
