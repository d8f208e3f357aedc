/*
 * Maps TCWelcomeResourceEntity objects to rows of the tc_welcome_resource SQLite table through
 * greenDAO's AbstractDao. The Properties ordinals, the createTable column list, the bind positions
 * in bindValues and the cursor offsets in readEntity follow one order (idx, resourceId,
 * downloadState, filePath, downloadId, isTiming, resourceBody, mediaType), with ordinal n bound at
 * position n+1. The boolean isTiming is stored as an INTEGER 0 or 1. The Long key idx is nullable;
 * when it is null an insert lets SQLite pick the id, which updateKeyAfterInsert then copies back
 * into the entity.
 */
package com.ss.android.evvidex.common.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TCWelcomeResourceEntityDao extends AbstractDao<TCWelcomeResourceEntity, Long> {

    public static final String TABLENAME = "tc_welcome_resource";

    /**
     * Properties of entity TCWelcomeResourceEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Column names are snake_case forms of the field names; Idx is the single primary key,
         * stored in column id.
         */
        public final static Property Idx = new Property(0, Long.class, "idx", true, "id");
        public final static Property ResourceId = new Property(1, String.class, "resourceId", false, "resource_id");
        public final static Property DownloadState = new Property(2, int.class, "downloadState", false, "download_state");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "file_path");
        public final static Property DownloadId = new Property(4, int.class, "downloadId", false, "download_id");
        public final static Property IsTiming = new Property(5, boolean.class, "isTiming", false, "is_timing");
        public final static Property ResourceBody = new Property(6, String.class, "resourceBody", false, "resource_body");
        public final static Property MediaType = new Property(7, int.class, "mediaType", false, "media_type");
    }


    public TCWelcomeResourceEntityDao(DaoConfig config) {
        super(config);
    }
    
    public TCWelcomeResourceEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // resource_id, file_path and resource_body are nullable TEXT; the numeric and boolean
        // columns are NOT NULL because their fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"tc_welcome_resource\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: idx
                "\"resource_id\" TEXT," + // 1: resourceId
                "\"download_state\" INTEGER NOT NULL ," + // 2: downloadState
                "\"file_path\" TEXT," + // 3: filePath
                "\"download_id\" INTEGER NOT NULL ," + // 4: downloadId
                "\"is_timing\" INTEGER NOT NULL ," + // 5: isTiming
                "\"resource_body\" TEXT," + // 6: resourceBody
                "\"media_type\" INTEGER NOT NULL );"); // 7: mediaType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"tc_welcome_resource\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TCWelcomeResourceEntity entity) {
        // Clearing bindings first matters because the nullable strings are skipped when null, and
        // a skipped slot must read as NULL rather than the previous entity's value.
        stmt.clearBindings();

        Long idx = entity.getIdx();
        if (idx != null) {
            stmt.bindLong(1, idx);
        }
 
        String resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindString(2, resourceId);
        }
        stmt.bindLong(3, entity.getDownloadState());
 
        // filePath defaults to an empty string in the entity, so it is bound as an empty string
        // unless something set it to null.
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        stmt.bindLong(5, entity.getDownloadId());
        // Booleans become 1L or 0L, matching how readEntity turns the column back into a boolean.
        stmt.bindLong(6, entity.getIsTiming() ? 1L: 0L);
 
        String resourceBody = entity.getResourceBody();
        if (resourceBody != null) {
            stmt.bindString(7, resourceBody);
        }
        stmt.bindLong(8, entity.getMediaType());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TCWelcomeResourceEntity entity) {
        // Mirror of the DatabaseStatement variant; both must bind the same values at the same
        // positions.
        stmt.clearBindings();
 
        Long idx = entity.getIdx();
        if (idx != null) {
            stmt.bindLong(1, idx);
        }
 
        String resourceId = entity.getResourceId();
        if (resourceId != null) {
            stmt.bindString(2, resourceId);
        }
        stmt.bindLong(3, entity.getDownloadState());
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        stmt.bindLong(5, entity.getDownloadId());
        stmt.bindLong(6, entity.getIsTiming() ? 1L: 0L);
 
        String resourceBody = entity.getResourceBody();
        if (resourceBody != null) {
            stmt.bindString(7, resourceBody);
        }
        stmt.bindLong(8, entity.getMediaType());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset+0; a NULL there maps to a
        // null Long.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TCWelcomeResourceEntity readEntity(Cursor cursor, int offset) {
        // Arguments are passed in the constructor's order, which matches the columns; NOT NULL
        // columns are read without null checks, and isTiming is rebuilt as getShort != 0, so a
        // stored 1 gives true and 0 gives false.
        TCWelcomeResourceEntity entity = new TCWelcomeResourceEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idx
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // resourceId
            cursor.getInt(offset + 2), // downloadState
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
            cursor.getInt(offset + 4), // downloadId
            cursor.getShort(offset + 5) != 0, // isTiming
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // resourceBody
            cursor.getInt(offset + 7) // mediaType
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TCWelcomeResourceEntity entity, int offset) {
        // Refreshes an existing instance field by field; the cached mResource is not reset, so
        // getResource may still return an object parsed from the old body.
        entity.setIdx(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setResourceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDownloadState(cursor.getInt(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownloadId(cursor.getInt(offset + 4));
        entity.setIsTiming(cursor.getShort(offset + 5) != 0);
        entity.setResourceBody(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMediaType(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TCWelcomeResourceEntity entity, long rowId) {
        // Stores the row id SQLite assigned, so hasKey and getKey report it from then on.
        entity.setIdx(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TCWelcomeResourceEntity entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getIdx();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(TCWelcomeResourceEntity entity) {
        return entity.getIdx() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
