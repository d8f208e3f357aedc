/*
 * Maps PhotographyCommentDraftEntity to the photography_comment_draft_entity SQLite table through
 * greenDAO. Writes go through bindValues, which binds the key and the two models, with the models
 * turned into JSON by the converter fields. Reads go through readEntity, which turns non-null
 * columns back into objects. The Properties ordinals, the CREATE TABLE column order, the bind
 * indexes and the cursor offsets must all change together. Rows are identified by a string key set
 * by the caller, not by a generated row id.
 */
package com.ss.android.evvidex.common.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ss.android.evvidex.publish.model.PhotographyCommentDraftExtraInfo;
import com.ss.android.evvidex.publish.model.PhotographyCommentWorkListModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "photography_comment_draft_entity".
 */
public class PhotographyCommentDraftEntityDao extends AbstractDao<PhotographyCommentDraftEntity, String> {

    public static final String TABLENAME = "photography_comment_draft_entity";

    /**
     * Properties of entity PhotographyCommentDraftEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Key = new Property(0, String.class, "key", true, "key");
        public final static Property CommentWorkModel = new Property(1, String.class, "commentWorkModel", false, "comment_work_model");
        /**
         * The stored column is photography_comment_draft_extra_info, not a name derived from the
         * field, and queries built from this Property use that column name.
         */
        public final static Property ExtraInfo = new Property(2, String.class, "extraInfo", false, "photography_comment_draft_extra_info");
    }

    /**
     * One converter of each kind per DAO instance, reused for every row that is bound or read.
     */
    private final PhotographyCommentWorkListModelConverter commentWorkModelConverter = new PhotographyCommentWorkListModelConverter();
    private final PhotographyCommentDraftExtraInfoConverter extraInfoConverter = new PhotographyCommentDraftExtraInfoConverter();

    public PhotographyCommentDraftEntityDao(DaoConfig config) {
        super(config);
    }

    public PhotographyCommentDraftEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it, creating a
        // table that already exists fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"photography_comment_draft_entity\" (" +
                "\"key\" TEXT PRIMARY KEY NOT NULL ," + // 0: key
                "\"comment_work_model\" TEXT," + // 1: commentWorkModel
                "\"photography_comment_draft_extra_info\" TEXT);"); // 2: extraInfo
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"photography_comment_draft_entity\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PhotographyCommentDraftEntity entity) {
        // Bindings are cleared first because the statement is reused. A null field is skipped
        // below, and clearing leaves that column NULL instead of holding the previous entity's
        // value.
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            // Bind indexes are 1-based, so each one is the Properties ordinal plus one.
            stmt.bindString(1, key);
        }

        PhotographyCommentWorkListModel commentWorkModel = entity.getCommentWorkModel();
        if (commentWorkModel != null) {
            stmt.bindString(2, commentWorkModelConverter.convertToDatabaseValue(commentWorkModel));
        }

        PhotographyCommentDraftExtraInfo extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(3, extraInfoConverter.convertToDatabaseValue(extraInfo));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PhotographyCommentDraftEntity entity) {
        stmt.clearBindings();

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(1, key);
        }

        PhotographyCommentWorkListModel commentWorkModel = entity.getCommentWorkModel();
        if (commentWorkModel != null) {
            stmt.bindString(2, commentWorkModelConverter.convertToDatabaseValue(commentWorkModel));
        }

        PhotographyCommentDraftExtraInfo extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(3, extraInfoConverter.convertToDatabaseValue(extraInfo));
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so the key is at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public PhotographyCommentDraftEntity readEntity(Cursor cursor, int offset) {
        PhotographyCommentDraftEntity entity = new PhotographyCommentDraftEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // key
                cursor.isNull(offset + 1) ? null : commentWorkModelConverter.convertToEntityProperty(cursor.getString(offset + 1)), // commentWorkModel
                cursor.isNull(offset + 2) ? null : extraInfoConverter.convertToEntityProperty(cursor.getString(offset + 2)) // extraInfo
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, PhotographyCommentDraftEntity entity, int offset) {
        // Refills an existing entity in place, following the same column rules as the
        // constructor-based read.
        entity.setKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCommentWorkModel(cursor.isNull(offset + 1) ? null : commentWorkModelConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setExtraInfo(cursor.isNull(offset + 2) ? null : extraInfoConverter.convertToEntityProperty(cursor.getString(offset + 2)));
    }

    @Override
    protected final String updateKeyAfterInsert(PhotographyCommentDraftEntity entity, long rowId) {
        // The caller assigns the key, so the SQLite row id is ignored and the entity's own key is
        // returned.
        return entity.getKey();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(PhotographyCommentDraftEntity entity) {
        if (entity != null) {
            return entity.getKey();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(PhotographyCommentDraftEntity entity) {
        // An entity whose key is null has no row to update or delete by.
        return entity.getKey() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
