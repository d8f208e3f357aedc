/*
 * Maps PublishVideoDraftEntity rows to and from the publish_video_draft SQLite table through
 * greenDAO's AbstractDao. Each Properties ordinal is both the cursor offset used when reading and
 * one less than the statement index used when binding. So the column list in createTable, the
 * Properties, both bindValues overloads and both readEntity methods must stay in the same order.
 * The string key is the primary key, so the database row id plays no part in identity, and the two
 * selection objects travel as text through converter instances held by each DAO.
 */
package com.ss.android.evvidex.common.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ss.android.evvidex.publish.model.PublishDraftSelectedParam;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class PublishVideoDraftEntityDao extends AbstractDao<PublishVideoDraftEntity, String> {

    /**
     * Must match the table name literal used in createTable and dropTable.
     */
    public static final String TABLENAME = "publish_video_draft";

    /**
     * Properties of entity PublishVideoDraftEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "key");
        public final static Property UserId = new Property(1, String.class, "userId", false, "user_id");
        /**
         * The column name is photo_select_pram, which differs from the property name; SQL built
         * from this Property uses the column name.
         */
        public final static Property PhotoSelectedPram = new Property(2, String.class, "photoSelectedPram", false, "photo_select_pram");
        public final static Property Type = new Property(3, String.class, "type", false, "type");
        /**
         * Stored in an INTEGER column holding 1 or 0.
         */
        public final static Property CanShowInMainDialog = new Property(4, boolean.class, "canShowInMainDialog", false, "can_show_in_main_dialog");
        public final static Property PublishDraftSelectedParam = new Property(5, String.class, "publishDraftSelectedParam", false, "publish_draft_select_param");
    }

    /**
     * Both converters are plain instances created per DAO and used only in bindValues and
     * readEntity.
     */
    private final PhotoSelectedPramConverter photoSelectedPramConverter = new PhotoSelectedPramConverter();
    private final PublishDraftSelectedParamConverter publishDraftSelectedParamConverter = new PublishDraftSelectedParamConverter();


    public PublishVideoDraftEntityDao(DaoConfig config) {
        super(config);
    }

    public PublishVideoDraftEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only key and can_show_in_main_dialog are NOT NULL; inserting an entity with a null key
        // therefore fails, since bindValues leaves that parameter as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"publish_video_draft\" (" + //
                "\"key\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"user_id\" TEXT," + // 1: userId
                "\"photo_select_pram\" TEXT," + // 2: photoSelectedPram
                "\"type\" TEXT," + // 3: type
                "\"can_show_in_main_dialog\" INTEGER NOT NULL ," + // 4: canShowInMainDialog
                "\"publish_draft_select_param\" TEXT);"); // 5: publishDraftSelectedParam
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"publish_video_draft\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PublishVideoDraftEntity entity) {
        // Clearing first makes every parameter NULL, so a field skipped below for being null is
        // stored as NULL rather than keeping a value bound for a previous entity.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        PhotoSelectedPram photoSelectedPram = entity.getPhotoSelectedPram();
        if (photoSelectedPram != null) {
            stmt.bindString(3, photoSelectedPramConverter.convertToDatabaseValue(photoSelectedPram));
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        // Always bound, as 1 for true and 0 for false, because the column is NOT NULL.
        stmt.bindLong(5, entity.getCanShowInMainDialog() ? 1L : 0L);

        PublishDraftSelectedParam publishDraftSelectedParam = entity.getPublishDraftSelectedParam();
        if (publishDraftSelectedParam != null) {
            // The JSON written here is read back by PublishDraftSelectedParamConverter, which
            // turns unparsable text into an empty object.
            stmt.bindString(6, publishDraftSelectedParamConverter.convertToDatabaseValue(publishDraftSelectedParam));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PublishVideoDraftEntity entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        PhotoSelectedPram photoSelectedPram = entity.getPhotoSelectedPram();
        if (photoSelectedPram != null) {
            stmt.bindString(3, photoSelectedPramConverter.convertToDatabaseValue(photoSelectedPram));
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
        stmt.bindLong(5, entity.getCanShowInMainDialog() ? 1L : 0L);

        PublishDraftSelectedParam publishDraftSelectedParam = entity.getPublishDraftSelectedParam();
        if (publishDraftSelectedParam != null) {
            stmt.bindString(6, publishDraftSelectedParamConverter.convertToDatabaseValue(publishDraftSelectedParam));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public PublishVideoDraftEntity readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+5 in Properties order; a NULL text column becomes a
        // null field, and the selection columns are converted only when present.
        PublishVideoDraftEntity entity = new PublishVideoDraftEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : photoSelectedPramConverter.convertToEntityProperty(cursor.getString(offset + 2)), // photoSelectedPram
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
                cursor.getShort(offset + 4) != 0, // canShowInMainDialog
                cursor.isNull(offset + 5) ? null : publishDraftSelectedParamConverter.convertToEntityProperty(cursor.getString(offset + 5)) // publishDraftSelectedParam
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PublishVideoDraftEntity entity, int offset) {
        // Fills an existing instance with the same column mapping as the constructor-based
        // readEntity, overwriting every field, including with nulls.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhotoSelectedPram(cursor.isNull(offset + 2) ? null : photoSelectedPramConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCanShowInMainDialog(cursor.getShort(offset + 4) != 0);
        entity.setPublishDraftSelectedParam(cursor.isNull(offset + 5) ? null : publishDraftSelectedParamConverter.convertToEntityProperty(cursor.getString(offset + 5)));
    }

    @Override
    protected final String updateKeyAfterInsert(PublishVideoDraftEntity entity, long rowId) {
        // The primary key is the entity's own string, so the SQLite rowId is ignored and the key
        // is returned unchanged.
        return entity.getKey();
    }

    /** @inheritdoc */
    @Override
    public String getKey(PublishVideoDraftEntity entity) {
        // A null entity yields a null key.
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PublishVideoDraftEntity entity) {
        // An entity counts as having a key only when its key string is non-null; an empty string
        // still counts.
        return entity.getKey() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Lets greenDAO update existing rows, matched by key.
        return true;
    }

}
