package com.ss.android.evvidex.common.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps WelcomeImgEntity to welcome_images, the start-screen pictures; the picture id (column v_id) is the
 * key.
 */
public class WelcomeImgEntityDao extends AbstractDao<WelcomeImgEntity, String> {

    public static final String TABLENAME = "welcome_images";

    /**
     * Properties of entity WelcomeImgEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Vid = new Property(0, String.class, "id", true, "v_id");
        public final static Property Type = new Property(1, int.class, "type", false, "type");
        public final static Property Title = new Property(2, String.class, "title", false, "title");
        public final static Property Author_name = new Property(3, String.class, "author_name", false, "author_name");
        public final static Property Image_url = new Property(4, String.class, "image_url", false, "image_url");
        public final static Property Start_at = new Property(5, String.class, "start_at", false, "start_at");
        public final static Property End_at = new Property(6, String.class, "end_at", false, "end_at");
        public final static Property Download_state = new Property(7, int.class, "download_state", false, "dowload_status");
        public final static Property Evvidex_url = new Property(8, String.class, "evvidex_url", false, "evvidex_url");
        public final static Property UpdateTime = new Property(9, long.class, "updateTime", false, "update_time");
    }

    public WelcomeImgEntityDao(DaoConfig config) {
        super(config);
    }

    public WelcomeImgEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"welcome_images\" (" +
                "\"v_id\" TEXT PRIMARY KEY NOT NULL," +
                "\"type\" INTEGER NOT NULL," +
                "\"title\" TEXT," +
                "\"author_name\" TEXT," +
                "\"image_url\" TEXT," +
                "\"start_at\" TEXT," +
                "\"end_at\" TEXT," +
                "\"dowload_status\" INTEGER NOT NULL," +
                "\"evvidex_url\" TEXT," +
                "\"update_time\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"welcome_images\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WelcomeImgEntity entity) {
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindString(1, entity.id);
        }
        stmt.bindLong(2, 0);
        if (entity.title != null) {
            stmt.bindString(3, entity.title);
        }
        if (entity.author_name != null) {
            stmt.bindString(4, entity.author_name);
        }
        if (entity.image_url != null) {
            stmt.bindString(5, entity.image_url);
        }
        stmt.bindLong(8, entity.download_state == null ? 0 : entity.download_state);
        if (entity.evvidex_url != null) {
            stmt.bindString(9, entity.evvidex_url);
        }
        stmt.bindLong(10, System.currentTimeMillis());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WelcomeImgEntity entity) {
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindString(1, entity.id);
        }
        stmt.bindLong(2, 0);
        if (entity.title != null) {
            stmt.bindString(3, entity.title);
        }
        if (entity.author_name != null) {
            stmt.bindString(4, entity.author_name);
        }
        if (entity.image_url != null) {
            stmt.bindString(5, entity.image_url);
        }
        stmt.bindLong(8, entity.download_state == null ? 0 : entity.download_state);
        if (entity.evvidex_url != null) {
            stmt.bindString(9, entity.evvidex_url);
        }
        stmt.bindLong(10, System.currentTimeMillis());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public WelcomeImgEntity readEntity(Cursor cursor, int offset) {
        WelcomeImgEntity entity = new WelcomeImgEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WelcomeImgEntity entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.title = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.author_name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.image_url = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.download_state = cursor.getInt(offset + 7);
        entity.evvidex_url = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
    }

    @Override
    protected final String updateKeyAfterInsert(WelcomeImgEntity entity, long rowId) {
        return entity.id;
    }

    @Override
    public String getKey(WelcomeImgEntity entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(WelcomeImgEntity entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
