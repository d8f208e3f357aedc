package com.ss.android.evvidex.common.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 42): knows all DAOs of the app database (evvidex.db).
 * The three start-screen picture DAOs share one table, welcome_images.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 42;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AreaBeanDao.createTable(db, ifNotExists);
        CityBeanDao.createTable(db, ifNotExists);
        ProvinceBeanDao.createTable(db, ifNotExists);
        VideoUploadEntityDao.createTable(db, ifNotExists);
        TCWelcomeResourceEntityDao.createTable(db, ifNotExists);
        TCEpMomentEntityDao.createTable(db, ifNotExists);
        SearchHistoryDao.createTable(db, ifNotExists);
        CourseSearchHistoryDao.createTable(db, ifNotExists);
        PublishVideoDraftEntityDao.createTable(db, ifNotExists);
        PhotographyCommentDraftEntityDao.createTable(db, ifNotExists);
        WelcomeImgListEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AreaBeanDao.dropTable(db, ifExists);
        CityBeanDao.dropTable(db, ifExists);
        ProvinceBeanDao.dropTable(db, ifExists);
        VideoUploadEntityDao.dropTable(db, ifExists);
        TCWelcomeResourceEntityDao.dropTable(db, ifExists);
        TCEpMomentEntityDao.dropTable(db, ifExists);
        SearchHistoryDao.dropTable(db, ifExists);
        CourseSearchHistoryDao.dropTable(db, ifExists);
        PublishVideoDraftEntityDao.dropTable(db, ifExists);
        PhotographyCommentDraftEntityDao.dropTable(db, ifExists);
        WelcomeImgListEntityDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AreaBeanDao.class);
        registerDaoClass(CityBeanDao.class);
        registerDaoClass(ProvinceBeanDao.class);
        registerDaoClass(VideoUploadEntityDao.class);
        registerDaoClass(TCWelcomeResourceEntityDao.class);
        registerDaoClass(TCEpMomentEntityDao.class);
        registerDaoClass(SearchHistoryDao.class);
        registerDaoClass(CourseSearchHistoryDao.class);
        registerDaoClass(PublishVideoDraftEntityDao.class);
        registerDaoClass(PhotographyCommentDraftEntityDao.class);
        registerDaoClass(WelcomeImgEntityDao.class);
        registerDaoClass(WelcomeImgTimingEntityDao.class);
        registerDaoClass(WelcomeImgListEntityDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
