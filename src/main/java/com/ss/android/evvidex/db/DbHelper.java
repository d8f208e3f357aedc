/*
 * SQLite helper that creates and migrates the app database: a photo blog table, its image table,
 * and region tables loaded from asset SQL scripts. getInstance returns one shared helper, built
 * with the first caller's context. onCreate runs the two table statements and then the three
 * scripts in order. onUpgrade touches only the two photo tables, and an upgrade from below version
 * 18 leaves them dropped, rebuilt and empty.
 */
package com.ss.android.evvidex.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ss.android.evvidex.app.EvviDexApplication;
import com.ss.android.evvidex.applog.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 数据库辅助类
 * dbHelper.getReadableDatabase() or dbHelper.getWritableDatabase()--获取数据库
 * db.close()--关闭数据库
 * db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)
 * 返回的查询结果将存放在Cursor对象中，使用Cursor对象的相关方法即可获取查询结果；
 * insert(String table, String nullColumnHack, ContentValues values)
 * update(String table, ContentValues values, String whereClause, String[] whereArgs)
 * delete(String table, String whereClause, String[] whereArgs)
 * 以上方法皆有一个whereClause参数，用于表示SQL语句中的where子句。使用该参数时应指定占位符。
 * 返回受影响的行数
 */
public class DbHelper extends SQLiteOpenHelper {
    private final static String DB_NAME = "evvidex.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion on
     * the next open.
     */
    private final static int DB_VERSION = 18;
    public static DbHelper dbHelper;

    /**
     * Double-checked under the class lock so that concurrent first calls build one instance; later
     * calls ignore the context they pass.
     */
    public static DbHelper getInstance(Context context) {
        if(dbHelper==null){
            synchronized (DbHelper.class) {
                if (dbHelper == null) {
                    dbHelper = new DbHelper(context);
                }
            }
        }

        return dbHelper;
    }

    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static final String COMM_UID = "uid";
    public static final String FIELD_CITY_ID = "cityid";//城市id
    /**
     * Shares the column name fatherid with FIELD_AREA_PARENTID.
     */
    public static final String FIELD_CITY_PARENTID = "fatherid";//城市父id
    public static final String FIELD_CITY_NAME_CH = "city";//城市名

    public static final String FIELD_PROVICE_ID = "provinceid";//省id
    public static final String FIELD_PROVICE_NAME_CH = "province";//省名
    public static final String FIELD_AREA_ID = "areaid";//地区id
    public static final String FIELD_AREA_PARENTID = "fatherid";//地区fatherid
    public static final String FIELD_AREA_NAME_CH = "area";//地区名

    //图虫发图字段
    public static final String TABLE_PHOTO_BLOG = "photo_blog";
    public static final String FIELD_BLOG_ID = "id";
    public static final String FIELD_BLOG_USER_ID = "userid";
    public static final String FIELD_BLOG_TITLE = "title";
    public static final String FIELD_BLOG_DESCRIPTION = "description";
    public static final String FIELD_BLOG_TAG = "tag";
    public static final String FIELD_BLOG_EVENTS = "events";
    public static final String FIELD_BLOG_SUCCESS = "success";
    public static final String FIELD_BLOG_DATE = "timedate";
    /**
     * The date column has no declared type and defaults to CURRENT_TIMESTAMP, which SQLite stores
     * as UTC text in YYYY-MM-DD HH:MM:SS form. success starts at 0 unless it is given on insert.
     * IF NOT EXISTS lets onUpgrade run this again harmlessly.
     */
    private static final String CREATE_TABLE_UPLOAD_PHOTO = "create table if not exists  " +
            TABLE_PHOTO_BLOG + " ( " +
            FIELD_BLOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
            FIELD_BLOG_USER_ID + " VARCHAR NOT NULL , " +
            FIELD_BLOG_TITLE + " VARCHAR NOT NULL, " +
            FIELD_BLOG_DESCRIPTION + " TEXT , " +
            FIELD_BLOG_TAG + " VARCHAR , " +
            FIELD_BLOG_EVENTS + " VARCHAR , " +
            FIELD_BLOG_SUCCESS + " INTEGER NOT NULL default 0 , " +
            FIELD_BLOG_DATE + " NOT NULL default CURRENT_TIMESTAMP )";

    //图虫发图相关图片
    public static final String TABLE_BLOG_INFO = "photo_blog_info";
    public static final String FIELD_BLOG_INFO_ID = "id";
    /**
     * No foreign key is declared, so the schema itself does not tie these rows to photo_blog rows.
     */
    public static final String FIELD_BLOG_INFO_BLOG_ID = "blogid";
    public static final String FIELD_BLOG_INFO_IMAGEID = "imageid";//imagekey
    public static final String FIELD_BLOG_INFO_IMAGEPATH = "imagePath";//图片path
    public static final String FIELD_BLOG_INFO_IMGUPLOADID = "iamgeuploadid";//整包上传后服务器返回对应的图片id，取服务器端imageid使用
    public static final String FIELD_BLOG_INFO_DESCRIPTION = "description";//描述
    private static final String CREATE_TABLE_UPLOAD_PHOTO_INFO = "create table IF NOT EXISTS " +
            TABLE_BLOG_INFO + " ( " +
            FIELD_BLOG_INFO_ID + " INTEGER PRIMARY KEY autoincrement , " +
            FIELD_BLOG_INFO_BLOG_ID + " INTEGER NOT NULL , " +
            FIELD_BLOG_INFO_IMAGEID + " VARCHAR NOT NULL, " +
            FIELD_BLOG_INFO_IMAGEPATH + " VARCHAR NOT NULL, " +
            FIELD_BLOG_INFO_IMGUPLOADID + " VARCHAR, " +
            FIELD_BLOG_INFO_DESCRIPTION + " VARCHAR  " +
            ") ";
    //城市表
    public final static String TABLE_CITY = "t_city";
    //省表
    public final static String TABLE_PROVINCE = "t_province";
    //地区表
    public static final String TABLE_AREA = "t_area";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Any exception from the statements or scripts is logged and not rethrown, so the database
        // still opens with whatever was created before the failure.
        try {
            db.execSQL(CREATE_TABLE_UPLOAD_PHOTO);
            db.execSQL(CREATE_TABLE_UPLOAD_PHOTO_INFO);
            // These names are opened at the root of the app's assets through the application
            // context, not the one given to the constructor.
            executeAssetsSQL(db, "t_area.sql");
            executeAssetsSQL(db, "t_city.sql");
            executeAssetsSQL(db, "t_province.sql");
        } catch (Exception e) {
            LogUtil.e("create db exception " + e);
        }
    }

    /**
     * 数据库升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // For a database at version 16, both blocks run: the tables are created here and then
            // dropped and rebuilt below. At version 17, only the second block runs.
            if (oldVersion < 17) {//新建两张表
                db.execSQL(CREATE_TABLE_UPLOAD_PHOTO);
                db.execSQL(CREATE_TABLE_UPLOAD_PHOTO_INFO);
            }
            if (oldVersion  < 18) {//清除数据并重建两张表
                final String DELETE_TABLE_PHOTO_BLOG = "delete from photo_blog";
                final String DROP_TABLE_PHOTO_BLOG = "drop table if exists photo_blog";
                final String DELETE_TABLE_BLOG_INFO = "delete from  photo_blog_info";
                final String DROP_TABLE_BLOG_INFO = "drop table if exists photo_blog_info";
                // Each table is emptied before it is dropped. After this block both tables exist
                // again with no rows.
                db.execSQL(DELETE_TABLE_PHOTO_BLOG);
                db.execSQL(DROP_TABLE_PHOTO_BLOG);
                db.execSQL(DELETE_TABLE_BLOG_INFO);
                db.execSQL(DROP_TABLE_BLOG_INFO);
                //创建
                db.execSQL(CREATE_TABLE_UPLOAD_PHOTO);
                db.execSQL(CREATE_TABLE_UPLOAD_PHOTO_INFO);
            }
        }
    }

    /**
     * Runs a script one statement at a time. Lines are appended with no separator until one whose
     * trimmed text ends in a semicolon; then every semicolon in the buffer is removed and the text
     * is executed. For example, the lines "insert into t values (1," and "'a');" give "insert into
     * t values (1,'a')". Text after the last semicolon is never executed.
     */
    private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(EvviDexApplication.getInst()
                    .getApplicationContext().getAssets()
                    .open(schemaName)));
            String line;
            String buffer = "";
            while ((line = in.readLine()) != null) {
                buffer += line;
                if (line.trim().endsWith(";")) {
                    db.execSQL(buffer.replace(";", ""));
                    buffer = "";
                }
            }
        } catch (IOException e) {
            // Only read errors are caught here; SQL errors from execSQL propagate to onCreate's
            // handler.
            Log.e("db-error", e.toString());
        } finally {
            if (null != in) {
                try {
                    // Closing the reader also closes the asset stream it wraps.
                    in.close();
                } catch (IOException e) {
                    Log.e("db-error", e.toString());
                }
            }
        }
    }

}
