/*
 * Persists VideoUploadEntity objects as rows of the SQLite table video_upload through the greenDAO
 * AbstractDao base class, keyed by a Long id that SQLite assigns. The static createTable and
 * dropTable methods manage the schema. The two bindValues overloads copy an entity's 34 fields
 * into a prepared insert or update statement, and readKey and both readEntity overloads rebuild
 * fields from a cursor row. After an insert, updateKeyAfterInsert writes the new row id back into
 * the entity. One ordering ties all of this together: Property ordinal n is column n in the CREATE
 * statement, bind index n+1 and cursor position offset+n, so adding or moving a column means
 * changing all of them together.
 */
package com.ss.android.evvidex.common.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, and the entity is identified by its id column, the only entry in
 * Properties flagged as primary key.
 */
public class VideoUploadEntityDao extends AbstractDao<VideoUploadEntity, Long> {

    /**
     * Must equal the quoted table name in createTable and dropTable, because those methods build
     * their SQL from literals rather than from this constant.
     */
    public static final String TABLENAME = "video_upload";

    /**
     * Column descriptors used when building queries; each entry gives the ordinal, Java type,
     * field name, primary-key flag and database column name.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary-key property; its Long type lets an unsaved entity carry
         * null until an insert assigns a row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property Vid = new Property(1, String.class, "vid", false, "vid");
        public final static Property VideoType = new Property(2, String.class, "videoType", false, "video_type");
        /**
         * Fields of primitive type (int, boolean) map to NOT NULL columns in createTable, while
         * String, Long and Boolean fields map to nullable columns.
         */
        public final static Property PhotoCount = new Property(3, int.class, "photoCount", false, "photo_count");
        public final static Property MusicId = new Property(4, String.class, "musicId", false, "music_id");
        public final static Property MusicName = new Property(5, String.class, "musicName", false, "music_name");
        public final static Property TemplateName = new Property(6, String.class, "templateName", false, "template_name");
        public final static Property LogBeatVideoName = new Property(7, String.class, "logBeatVideoName", false, "log_beat_video_name");
        /**
         * Booleans are stored as INTEGER 1 or 0: bindValues converts them on the way in, and
         * readEntity treats any nonzero value as true on the way out.
         */
        public final static Property IsSaveToLocal = new Property(8, boolean.class, "isSaveToLocal", false, "is_save_to_local");
        public final static Property LoggedFailedRate = new Property(9, boolean.class, "loggedFailedRate", false, "logged_failed_rate");
        public final static Property EnterFrom = new Property(10, String.class, "enterFrom", false, "enter_from");
        public final static Property IsAuthorize = new Property(11, boolean.class, "isAuthorize", false, "is_authorize");
        /**
         * The column name is effectId exactly as written, unlike the snake_case names elsewhere,
         * so queries and createTable must use this spelling.
         */
        public final static Property EffectId = new Property(12, String.class, "effectId", false, "effectId");
        public final static Property ImageIdString = new Property(13, String.class, "imageIdString", false, "image_id_string");
        public final static Property IsSelf = new Property(14, boolean.class, "isSelf", false, "is_self");
        public final static Property Title = new Property(15, String.class, "title", false, "title");
        /**
         * From here on, the Java field name and the column name differ by more than case style;
         * for example, field tagJsonStr is stored in column tag, so raw SQL must use the column
         * name.
         */
        public final static Property TagJsonStr = new Property(16, String.class, "tagJsonStr", false, "tag");
        public final static Property CategoryJsonStr = new Property(17, String.class, "categoryJsonStr", false, "category");
        public final static Property EventJsonStr = new Property(18, String.class, "eventJsonStr", false, "event");
        public final static Property EventIdJsonStr = new Property(19, String.class, "eventIdJsonStr", false, "event_ids");
        public final static Property UserId = new Property(20, String.class, "userId", false, "user_id");
        public final static Property FilePath = new Property(21, String.class, "filePath", false, "file_path");
        public final static Property CoverPath = new Property(22, String.class, "coverPath", false, "cover_path");
        public final static Property UploadStatus = new Property(23, int.class, "uploadStatus", false, "upload_status");
        public final static Property VideoInfo = new Property(24, String.class, "videoInfo", false, "video_info");
        /**
         * Timestamps are nullable Long columns, so an entity may be saved without them and is read
         * back with null rather than zero.
         */
        public final static Property CreateTime = new Property(25, Long.class, "createTime", false, "create_time");
        public final static Property UpdateTime = new Property(26, Long.class, "updateTime", false, "update_time");
        /**
         * A wrapper Boolean, unlike the primitive flags above, so this column can hold NULL, 1 or
         * 0, and reading it back keeps all three states.
         */
        public final static Property SyncToToutiao = new Property(27, Boolean.class, "syncToToutiao", false, "sync_to_toutiao");
        public final static Property SyncToDouyin = new Property(28, Boolean.class, "syncToDouyin", false, "sync_to_douyin");
        public final static Property CircleCount = new Property(29, int.class, "circleCount", false, "circle_count");
        public final static Property PublishFromCircleId = new Property(30, String.class, "publishFromCircleId", false, "publish_from_circle_id");
        public final static Property PublishFromCircleName = new Property(31, String.class, "publishFromCircleName", false, "publish_from_circle_name");
        public final static Property OtherInfoString = new Property(32, String.class, "otherInfoString", false, "other_info_string");
        public final static Property Device = new Property(33, String.class, "device", false, "device");
    }


    /**
     * Builds the DAO from a config alone, with no session attached.
     */
    public VideoUploadEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Builds the DAO tied to a DaoSession, which is handed to the base class along with the
     * config.
     */
    public VideoUploadEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here defines positions 0 to 33 that readEntity uses. INTEGER PRIMARY
        // KEY AUTOINCREMENT makes id an alias of the SQLite rowid, so inserting with id unbound
        // yields a new id that is never reused after a delete.
        db.execSQL("CREATE TABLE " + constraint + "\"video_upload\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"vid\" TEXT," + // 1: vid
                "\"video_type\" TEXT," + // 2: videoType
                "\"photo_count\" INTEGER NOT NULL ," + // 3: photoCount
                "\"music_id\" TEXT," + // 4: musicId
                "\"music_name\" TEXT," + // 5: musicName
                "\"template_name\" TEXT," + // 6: templateName
                "\"log_beat_video_name\" TEXT," + // 7: logBeatVideoName
                "\"is_save_to_local\" INTEGER NOT NULL ," + // 8: isSaveToLocal
                "\"logged_failed_rate\" INTEGER NOT NULL ," + // 9: loggedFailedRate
                "\"enter_from\" TEXT," + // 10: enterFrom
                "\"is_authorize\" INTEGER NOT NULL ," + // 11: isAuthorize
                "\"effectId\" TEXT," + // 12: effectId
                "\"image_id_string\" TEXT," + // 13: imageIdString
                "\"is_self\" INTEGER NOT NULL ," + // 14: isSelf
                "\"title\" TEXT," + // 15: title
                "\"tag\" TEXT," + // 16: tagJsonStr
                "\"category\" TEXT," + // 17: categoryJsonStr
                "\"event\" TEXT," + // 18: eventJsonStr
                "\"event_ids\" TEXT," + // 19: eventIdJsonStr
                "\"user_id\" TEXT," + // 20: userId
                "\"file_path\" TEXT," + // 21: filePath
                "\"cover_path\" TEXT," + // 22: coverPath
                "\"upload_status\" INTEGER NOT NULL ," + // 23: uploadStatus
                "\"video_info\" TEXT," + // 24: videoInfo
                "\"create_time\" INTEGER," + // 25: createTime
                "\"update_time\" INTEGER," + // 26: updateTime
                "\"sync_to_toutiao\" INTEGER," + // 27: syncToToutiao
                "\"sync_to_douyin\" INTEGER," + // 28: syncToDouyin
                "\"circle_count\" INTEGER NOT NULL ," + // 29: circleCount
                "\"publish_from_circle_id\" TEXT," + // 30: publishFromCircleId
                "\"publish_from_circle_name\" TEXT," + // 31: publishFromCircleName
                "\"other_info_string\" TEXT," + // 32: otherInfoString
                "\"device\" TEXT);"); // 33: device
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error from
        // execSQL instead of being ignored.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"video_upload\"";
        db.execSQL(sql);
    }

    /**
     * Fills a greenDAO DatabaseStatement for an insert or update. Bind indexes are 1-based, so the
     * value of Property ordinal n goes to index n+1; for example, photoCount (ordinal 3) binds at
     * 4. This method must stay in step with the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoUploadEntity entity) {
        // Clearing first matters because statements are reused: a nullable field skipped below
        // must end up NULL rather than keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so it is written as NULL and SQLite picks the next
        // id; a non-null id targets that exact row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }
 
        String videoType = entity.getVideoType();
        if (videoType != null) {
            stmt.bindString(3, videoType);
        }
        // Primitive fields are bound without a null check because they can never be null, which
        // matches their NOT NULL columns.
        stmt.bindLong(4, entity.getPhotoCount());
 
        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(5, musicId);
        }
 
        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(6, musicName);
        }
 
        String templateName = entity.getTemplateName();
        if (templateName != null) {
            stmt.bindString(7, templateName);
        }
 
        String logBeatVideoName = entity.getLogBeatVideoName();
        if (logBeatVideoName != null) {
            stmt.bindString(8, logBeatVideoName);
        }
        // true becomes 1 and false becomes 0, the same encoding that readEntity decodes with
        // getShort != 0.
        stmt.bindLong(9, entity.getIsSaveToLocal() ? 1L: 0L);
        stmt.bindLong(10, entity.getLoggedFailedRate() ? 1L: 0L);
 
        String enterFrom = entity.getEnterFrom();
        if (enterFrom != null) {
            stmt.bindString(11, enterFrom);
        }
        stmt.bindLong(12, entity.getIsAuthorize() ? 1L: 0L);
 
        String effectId = entity.getEffectId();
        if (effectId != null) {
            stmt.bindString(13, effectId);
        }
 
        String imageIdString = entity.getImageIdString();
        if (imageIdString != null) {
            stmt.bindString(14, imageIdString);
        }
        stmt.bindLong(15, entity.getIsSelf() ? 1L: 0L);
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(16, title);
        }
 
        String tagJsonStr = entity.getTagJsonStr();
        if (tagJsonStr != null) {
            stmt.bindString(17, tagJsonStr);
        }
 
        String categoryJsonStr = entity.getCategoryJsonStr();
        if (categoryJsonStr != null) {
            stmt.bindString(18, categoryJsonStr);
        }
 
        String eventJsonStr = entity.getEventJsonStr();
        if (eventJsonStr != null) {
            stmt.bindString(19, eventJsonStr);
        }
 
        String eventIdJsonStr = entity.getEventIdJsonStr();
        if (eventIdJsonStr != null) {
            stmt.bindString(20, eventIdJsonStr);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(21, userId);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(22, filePath);
        }
 
        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(23, coverPath);
        }
        // uploadStatus is stored as the raw int; this DAO assigns no meaning to its values.
        stmt.bindLong(24, entity.getUploadStatus());
 
        String videoInfo = entity.getVideoInfo();
        if (videoInfo != null) {
            stmt.bindString(25, videoInfo);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(26, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(27, updateTime);
        }
 
        // Auto-unboxing happens only after the null check, so a null Boolean stays NULL in the
        // column instead of throwing.
        Boolean syncToToutiao = entity.getSyncToToutiao();
        if (syncToToutiao != null) {
            stmt.bindLong(28, syncToToutiao ? 1L: 0L);
        }
 
        Boolean syncToDouyin = entity.getSyncToDouyin();
        if (syncToDouyin != null) {
            stmt.bindLong(29, syncToDouyin ? 1L: 0L);
        }
        // circleCount is a primitive int bound as a long, so an entity that never set it stores 0.
        stmt.bindLong(30, entity.getCircleCount());
 
        String publishFromCircleId = entity.getPublishFromCircleId();
        if (publishFromCircleId != null) {
            stmt.bindString(31, publishFromCircleId);
        }
 
        String publishFromCircleName = entity.getPublishFromCircleName();
        if (publishFromCircleName != null) {
            stmt.bindString(32, publishFromCircleName);
        }
 
        String otherInfoString = entity.getOtherInfoString();
        if (otherInfoString != null) {
            stmt.bindString(33, otherInfoString);
        }
 
        // Index 34 is the last column; a new column would take index 35 here and in the other
        // overload, and position offset+34 when reading.
        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(34, device);
        }
    }

    /**
     * Applies the same mapping as the DatabaseStatement overload, but to a raw Android
     * SQLiteStatement. Any change to one overload's indexes or null handling has to be repeated in
     * the other, or the two write paths store different rows.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoUploadEntity entity) {
        // Resets every parameter to NULL so that skipped nullable fields do not inherit values
        // from the last entity bound.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }
 
        String videoType = entity.getVideoType();
        if (videoType != null) {
            stmt.bindString(3, videoType);
        }
        stmt.bindLong(4, entity.getPhotoCount());
 
        String musicId = entity.getMusicId();
        if (musicId != null) {
            stmt.bindString(5, musicId);
        }
 
        String musicName = entity.getMusicName();
        if (musicName != null) {
            stmt.bindString(6, musicName);
        }
 
        String templateName = entity.getTemplateName();
        if (templateName != null) {
            stmt.bindString(7, templateName);
        }
 
        String logBeatVideoName = entity.getLogBeatVideoName();
        if (logBeatVideoName != null) {
            stmt.bindString(8, logBeatVideoName);
        }
        stmt.bindLong(9, entity.getIsSaveToLocal() ? 1L: 0L);
        stmt.bindLong(10, entity.getLoggedFailedRate() ? 1L: 0L);
 
        String enterFrom = entity.getEnterFrom();
        if (enterFrom != null) {
            stmt.bindString(11, enterFrom);
        }
        stmt.bindLong(12, entity.getIsAuthorize() ? 1L: 0L);
 
        String effectId = entity.getEffectId();
        if (effectId != null) {
            stmt.bindString(13, effectId);
        }
 
        String imageIdString = entity.getImageIdString();
        if (imageIdString != null) {
            stmt.bindString(14, imageIdString);
        }
        stmt.bindLong(15, entity.getIsSelf() ? 1L: 0L);
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(16, title);
        }
 
        String tagJsonStr = entity.getTagJsonStr();
        if (tagJsonStr != null) {
            stmt.bindString(17, tagJsonStr);
        }
 
        String categoryJsonStr = entity.getCategoryJsonStr();
        if (categoryJsonStr != null) {
            stmt.bindString(18, categoryJsonStr);
        }
 
        String eventJsonStr = entity.getEventJsonStr();
        if (eventJsonStr != null) {
            stmt.bindString(19, eventJsonStr);
        }
 
        String eventIdJsonStr = entity.getEventIdJsonStr();
        if (eventIdJsonStr != null) {
            stmt.bindString(20, eventIdJsonStr);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(21, userId);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(22, filePath);
        }
 
        String coverPath = entity.getCoverPath();
        if (coverPath != null) {
            stmt.bindString(23, coverPath);
        }
        stmt.bindLong(24, entity.getUploadStatus());
 
        String videoInfo = entity.getVideoInfo();
        if (videoInfo != null) {
            stmt.bindString(25, videoInfo);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(26, createTime);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(27, updateTime);
        }
 
        Boolean syncToToutiao = entity.getSyncToToutiao();
        if (syncToToutiao != null) {
            stmt.bindLong(28, syncToToutiao ? 1L: 0L);
        }
 
        Boolean syncToDouyin = entity.getSyncToDouyin();
        if (syncToDouyin != null) {
            stmt.bindLong(29, syncToDouyin ? 1L: 0L);
        }
        stmt.bindLong(30, entity.getCircleCount());
 
        String publishFromCircleId = entity.getPublishFromCircleId();
        if (publishFromCircleId != null) {
            stmt.bindString(31, publishFromCircleId);
        }
 
        String publishFromCircleName = entity.getPublishFromCircleName();
        if (publishFromCircleName != null) {
            stmt.bindString(32, publishFromCircleName);
        }
 
        String otherInfoString = entity.getOtherInfoString();
        if (otherInfoString != null) {
            stmt.bindString(33, otherInfoString);
        }
 
        String device = entity.getDevice();
        if (device != null) {
            stmt.bindString(34, device);
        }
    }

    /**
     * Reads only the primary key from position offset, so the base class can get an entity's key
     * without decoding the whole row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor; it is 0 for a plain query
        // and larger when the row follows other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Creates a new entity from the row at the cursor's current position. Positions offset+0 to
     * offset+33 follow createTable's order and must match the entity constructor's parameter order
     * exactly, since every argument is positional.
     */
    @Override
    public VideoUploadEntity readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so that NULL becomes Java null, while NOT
        // NULL columns are read directly. Flag columns use getShort != 0, so a stored 1 gives true
        // and 0 gives false.
        VideoUploadEntity entity = new VideoUploadEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // videoType
            cursor.getInt(offset + 3), // photoCount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // musicId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // musicName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // templateName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // logBeatVideoName
            cursor.getShort(offset + 8) != 0, // isSaveToLocal
            cursor.getShort(offset + 9) != 0, // loggedFailedRate
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // enterFrom
            cursor.getShort(offset + 11) != 0, // isAuthorize
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // effectId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // imageIdString
            cursor.getShort(offset + 14) != 0, // isSelf
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // title
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // tagJsonStr
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // categoryJsonStr
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // eventJsonStr
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // eventIdJsonStr
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // userId
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // filePath
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // coverPath
            cursor.getInt(offset + 23), // uploadStatus
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // videoInfo
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // createTime
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // updateTime
            cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0, // syncToToutiao
            cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0, // syncToDouyin
            cursor.getInt(offset + 29), // circleCount
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // publishFromCircleId
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // publishFromCircleName
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // otherInfoString
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33) // device
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the row, including the id, to reload an
     * object in place. It follows the same positions and null rules as the constructor-based
     * readEntity above, so the two must change together.
     */
    @Override
    public void readEntity(Cursor cursor, VideoUploadEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhotoCount(cursor.getInt(offset + 3));
        entity.setMusicId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMusicName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTemplateName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLogBeatVideoName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Primitive flags read 0 as false and any other stored value as true.
        entity.setIsSaveToLocal(cursor.getShort(offset + 8) != 0);
        entity.setLoggedFailedRate(cursor.getShort(offset + 9) != 0);
        entity.setEnterFrom(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setIsAuthorize(cursor.getShort(offset + 11) != 0);
        entity.setEffectId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setImageIdString(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsSelf(cursor.getShort(offset + 14) != 0);
        entity.setTitle(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setTagJsonStr(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCategoryJsonStr(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setEventJsonStr(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setEventIdJsonStr(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setUserId(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setFilePath(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCoverPath(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUploadStatus(cursor.getInt(offset + 23));
        entity.setVideoInfo(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setCreateTime(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setUpdateTime(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        // The ternary keeps a NULL column as a null Boolean; only a non-null value goes through
        // the != 0 test.
        entity.setSyncToToutiao(cursor.isNull(offset + 27) ? null : cursor.getShort(offset + 27) != 0);
        entity.setSyncToDouyin(cursor.isNull(offset + 28) ? null : cursor.getShort(offset + 28) != 0);
        entity.setCircleCount(cursor.getInt(offset + 29));
        entity.setPublishFromCircleId(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setPublishFromCircleName(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setOtherInfoString(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        // Position offset+33 is the last column read; it pairs with bind index 34 in both
        // bindValues overloads.
        entity.setDevice(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
     }
    
    /**
     * Called after an insert with the row id SQLite returned. Because id aliases the rowid, that
     * value is the new key, and it is stored in the entity so that later updates and deletes
     * address the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(VideoUploadEntity entity, long rowId) {
        // Without this, the entity would still hold a null id and hasKey would report it as
        // unsaved.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity that has not been inserted yet.
     */
    @Override
    public Long getKey(VideoUploadEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    /**
     * Unlike getKey, this calls getId directly, so the entity must not be null; true means the
     * entity has a key, either from an insert or set by the caller.
     */
    @Override
    public boolean hasKey(VideoUploadEntity entity) {
        return entity.getId() != null;
    }

    /**
     * Always reports to the base class that loaded entities of this type may be changed and
     * written back.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
