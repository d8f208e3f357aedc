/*
 * Maps TCEpMomentEntity objects to rows of the tc_ep_moment SQLite table through greenDAO's
 * AbstractDao, which calls these hooks to build the schema, bind statements and read cursors.
 * Properties, createTable, bindValues and readEntity share one column order (idx, momentId,
 * lastedContentTime, priority, usedByBeat, createTime, type, epMomentInfo): ordinals 0 to 7, bind
 * positions 1 to 8 and cursor offsets offset+0 to offset+7, so a change to one must be mirrored in
 * all. The key is the nullable Long idx, stored in the id column and filled in from the row id
 * after an insert.
 */
package com.ss.android.evvidex.common.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TCEpMomentEntityDao extends AbstractDao<TCEpMomentEntity, Long> {

    public static final String TABLENAME = "tc_ep_moment";

    /**
     * Properties of entity TCEpMomentEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each entry gives ordinal, Java type, field name, primary-key flag and column name; Idx
         * is the only primary key, and query builders use these objects to name columns.
         */
        public final static Property Idx = new Property(0, Long.class, "idx", true, "id");
        public final static Property MomentId = new Property(1, String.class, "momentId", false, "moment_id");
        public final static Property LastedContentTime = new Property(2, long.class, "lastedContentTime", false, "lasted_content_time");
        public final static Property Priority = new Property(3, int.class, "priority", false, "priority");
        public final static Property UsedByBeat = new Property(4, long.class, "usedByBeat", false, "used_by_beat");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "create_time");
        public final static Property Type = new Property(6, int.class, "type", false, "type");
        public final static Property EpMomentInfo = new Property(7, String.class, "epMomentInfo", false, "ep_moment_info");
    }


    public TCEpMomentEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TCEpMomentEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns backed by primitive fields are NOT NULL, while moment_id and ep_moment_info are
        // plain TEXT and may hold NULL, matching the null checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"tc_ep_moment\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idx
                "\"moment_id\" TEXT," + // 1: momentId
                "\"lasted_content_time\" INTEGER NOT NULL ," + // 2: lastedContentTime
                "\"priority\" INTEGER NOT NULL ," + // 3: priority
                "\"used_by_beat\" INTEGER NOT NULL ," + // 4: usedByBeat
                "\"create_time\" INTEGER NOT NULL ," + // 5: createTime
                "\"type\" INTEGER NOT NULL ," + // 6: type
                "\"ep_moment_info\" TEXT);"); // 7: epMomentInfo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example ifExists false yields DROP TABLE "tc_ep_moment", which raises an SQL error
        // if the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tc_ep_moment\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TCEpMomentEntity entity) {
        // Clearing first keeps a reused statement from carrying a previous entity's value into a
        // slot this entity leaves unbound; an unbound slot is NULL.
        stmt.clearBindings();

        // A null idx leaves position 1 as NULL, so on insert SQLite assigns a new id to the
        // INTEGER PRIMARY KEY column.
        Long idx = entity.getIdx();
        if (idx != null) {
            stmt.bindLong(1, idx);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(2, momentId);
        }
        // Primitive fields are always bound; the int fields priority and type are widened to long
        // for bindLong.
        stmt.bindLong(3, entity.getLastedContentTime());
        stmt.bindLong(4, entity.getPriority());
        stmt.bindLong(5, entity.getUsedByBeat());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getType());
 
        String epMomentInfo = entity.getEpMomentInfo();
        if (epMomentInfo != null) {
            stmt.bindString(8, epMomentInfo);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TCEpMomentEntity entity) {
        // Same bindings as the DatabaseStatement variant above; the two must stay in step so both
        // statement types write identical rows.
        stmt.clearBindings();
 
        Long idx = entity.getIdx();
        if (idx != null) {
            stmt.bindLong(1, idx);
        }
 
        String momentId = entity.getMomentId();
        if (momentId != null) {
            stmt.bindString(2, momentId);
        }
        stmt.bindLong(3, entity.getLastedContentTime());
        stmt.bindLong(4, entity.getPriority());
        stmt.bindLong(5, entity.getUsedByBeat());
        stmt.bindLong(6, entity.getCreateTime());
        stmt.bindLong(7, entity.getType());
 
        String epMomentInfo = entity.getEpMomentInfo();
        if (epMomentInfo != null) {
            stmt.bindString(8, epMomentInfo);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TCEpMomentEntity readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; only the nullable columns are
        // null-checked, while the NOT NULL ones are read directly.
        TCEpMomentEntity entity = new TCEpMomentEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idx
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // momentId
            cursor.getLong(offset + 2), // lastedContentTime
            cursor.getInt(offset + 3), // priority
            cursor.getLong(offset + 4), // usedByBeat
            cursor.getLong(offset + 5), // createTime
            cursor.getInt(offset + 6), // type
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // epMomentInfo
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TCEpMomentEntity entity, int offset) {
        // Refills an existing instance in place instead of allocating one; isSelected is not
        // touched and keeps its in-memory value.
        entity.setIdx(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMomentId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastedContentTime(cursor.getLong(offset + 2));
        entity.setPriority(cursor.getInt(offset + 3));
        entity.setUsedByBeat(cursor.getLong(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        entity.setEpMomentInfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TCEpMomentEntity entity, long rowId) {
        // Writes the insert's row id back into the entity so later updates and deletes through
        // getKey find the same row.
        entity.setIdx(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TCEpMomentEntity entity) {
        if(entity != null) {
            return entity.getIdx();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(TCEpMomentEntity entity) {
        return entity.getIdx() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
