/*
 * Creates and migrates the app's local SQLite database. It holds welcome images, photo blog
 * uploads with their per-image rows, and area, city and province tables loaded from SQL scripts in
 * the assets folder. getInstance hands out one shared helper, and Android calls onCreate on first
 * open. onUpgrade runs when the stored version is below DB_VERSION, and onDowngrade runs when it
 * is above, which drops every table and reruns onCreate.
 */
package com.ss.android.evvidex.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ss.android.evvidex.application.EvviDexApplication;
import com.ss.android.evvidex.common.applog.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DbHelper extends SQLiteOpenHelper {
	public static final String FIELD_AREA_NAME_CH = "area";
	public static final String FIELD_AREA_ID = "areaid";
	public static final String FIELD_AREA_PARENTID = "fatherid";

	public static final String FIELD_CITY_NAME_CH = "city";
	public static final String FIELD_CITY_ID = "cityid";
	public static final String FIELD_CITY_PARENTID = "fatherid";

	public static final String FIELD_PROVICE_NAME_CH = "province";
	public static final String FIELD_PROVICE_ID = "provinceid";

	public static final String TABLE_AREA = "t_area";
	public static final String TABLE_CITY = "t_city";
	public static final String TABLE_PROVINCE = "t_province";
	public static final String TABLE_PHOTO_BLOG = "photo_blog";
	public static final String TABLE_BLOG_INFO = "photo_blog_info";
	public static final String TABLE_WELCOME_IMAGES = "welcome_images";

	public static final String FIELD_BLOG_ID = "id";
	public static final String FIELD_BLOG_USER_ID = "userid";
	public static final String FIELD_BLOG_TITLE = "title";
	public static final String FIELD_BLOG_DESCRIPTION = "description";
	public static final String FIELD_BLOG_TAG = "tag";
	public static final String FIELD_BLOG_EVENTS = "events";
	public static final String FIELD_BLOG_FILE_PATH = "path";
	public static final String FIELD_BLOG_SUCCESS = "success";
	public static final String FIELD_BLOG_DATE = "timedate";

	public static final String FIELD_BLOG_INFO_ID = "id";
	public static final String FIELD_BLOG_INFO_BLOG_ID = "blogid";
	public static final String FIELD_BLOG_INFO_IMAGEID = "imageid";
	public static final String FIELD_BLOG_INFO_IMAGEPATH = "imagePath";
	/**
	 * The string is the column name stored in existing databases, so changing its spelling would
	 * make queries miss the column already created on devices.
	 */
	public static final String FIELD_BLOG_INFO_IMGUPLOADID = "iamgeuploadid";
	public static final String FIELD_BLOG_INFO_DESCRIPTION = "description";

	public static final String FIELD_WELCOME_IMAGES_ID = "id";
	public static final String FIELD_WELCOME_IMAGES_VID ="v_id";
	public static final String FIELD_WELCOME_IMAGES_TYPE = "type";
	public static final String FIELD_WELCOME_IMAGES_TITLE ="title";
	public static final String FIELD_WELCOME_IMAGES_AUTHOR_NAME = "author_name";
	public static final String FIELD_WELCOME_IMAGES_IMAGE_URL = "image_url";
	public static final String FIELD_WELCOME_IMAGES_START_AT = "start_at";
	public static final String FIELD_WELCOME_IMAGES_END_AT = "end_at";
	/**
	 * Like the upload id column, this spelling is the stored column name and must stay as written.
	 */
	public static final String FIELD_WELCOME_IMAGES_DOWLOAD_STATUS = "dowload_status";
	public static final String FIELD_WELCOME_IMAGES_UPDATE_TIME = "update_time";
	public static final String FIELD_WELCOME_IMAGES_EVVIDEX_URL = "evvidex_url";
	
	public static final String COMM_UID = "uid";
	private static final String DB_NAME = "evvidex.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers; each
	 * migration step there is keyed on oldVersion.
	 */
	private static final int DB_VERSION = 21;
	public static DbHelper dbHelper = null;

	/**
	 * Only the first call builds the helper, with that call's context; later calls return the same
	 * instance and ignore the context they pass.
	 */
	public static DbHelper getInstance(Context context) {
		if (dbHelper == null) {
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

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Exceptions are logged, not rethrown, so the open still completes with whatever
		// statements ran before the failure.
		try {
			db.execSQL(CREATE_TABLE_WELCOME_IMAGES);
			db.execSQL(CREATE_TABLE_UPLOAD_PHOTO);
			db.execSQL(CREATE_TABLE_UPLOAD_PHOTO_INFO);
			executeAssetsSQL(db, "t_area.sql");
			executeAssetsSQL(db, "t_city.sql");
			executeAssetsSQL(db, "t_province.sql");
		} catch (Exception e) {
			LogUtil.e("create db exception " + e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps are cumulative: from 18 to 21, the 19 step creates welcome_images with
		// evvidex_url already in it, and the 20 step rebuilds the blog tables. The ALTER is
		// skipped because 18 is below 19.
		if (oldVersion < newVersion) {
			// A database at 16 passes this and the two later blog steps, so these tables are
			// created, then dropped and recreated empty twice.
			if (oldVersion < 17) {
				db.execSQL(CREATE_TABLE_UPLOAD_PHOTO);
				db.execSQL(CREATE_TABLE_UPLOAD_PHOTO_INFO);
			}
			if (oldVersion < 18) {
				String DELETE_TABLE_PHOTO_BLOG = "delete from " + TABLE_PHOTO_BLOG;
				String DROP_TABLE_PHOTO_BLOG = "drop table if exists " + TABLE_PHOTO_BLOG;
				String DELETE_TABLE_BLOG_INFO = "delete from  " + TABLE_BLOG_INFO;
				String DROP_TABLE_BLOG_INFO = "drop table if exists " + TABLE_BLOG_INFO;
				db.execSQL(DELETE_TABLE_PHOTO_BLOG);
				db.execSQL(DROP_TABLE_PHOTO_BLOG);
				db.execSQL(DELETE_TABLE_BLOG_INFO);
				db.execSQL(DROP_TABLE_BLOG_INFO);
				db.execSQL(CREATE_TABLE_UPLOAD_PHOTO);
				db.execSQL(CREATE_TABLE_UPLOAD_PHOTO_INFO);
			}
			if (oldVersion < 19) {
				db.execSQL(CREATE_TABLE_WELCOME_IMAGES);
			}
			// Every stored row in both blog tables is lost for any database older than 20.
			if (oldVersion < 20) {
				String DELETE_TABLE_PHOTO_BLOG = "delete from " + TABLE_PHOTO_BLOG;
				String DROP_TABLE_PHOTO_BLOG = "drop table if exists " + TABLE_PHOTO_BLOG;
				String DELETE_TABLE_BLOG_INFO = "delete from  " + TABLE_BLOG_INFO;
				String DROP_TABLE_BLOG_INFO = "drop table if exists " + TABLE_BLOG_INFO;
				db.execSQL(DELETE_TABLE_PHOTO_BLOG);
				db.execSQL(DROP_TABLE_PHOTO_BLOG);
				db.execSQL(DELETE_TABLE_BLOG_INFO);
				db.execSQL(DROP_TABLE_BLOG_INFO);
				db.execSQL(CREATE_TABLE_UPLOAD_PHOTO);
				db.execSQL(CREATE_TABLE_UPLOAD_PHOTO_INFO);
			}
			// The lower bound matters because databases older than 19 got this table from the full
			// CREATE above, where the column already exists; adding it again would fail with a
			// duplicate column error.
			if (oldVersion >= 19 && oldVersion < 21) {
				// SQLite only accepts ADD COLUMN with NOT NULL when a non-null default is given,
				// hence DEFAULT ''.
				db.execSQL("ALTER TABLE "+TABLE_WELCOME_IMAGES+" ADD COLUMN "+FIELD_WELCOME_IMAGES_EVVIDEX_URL+" VARCHAR NOT NULL DEFAULT ''");
			}
		}

	}
	

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every table except sqlite_sequence, which SQLite maintains itself. onCreate then
		// recreates the tables.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'",
				null);
		if (c != null) {
			while (c.moveToNext()) {
				db.execSQL("DROP TABLE " + c.getString(0));
			}
		}
		if (c != null) {
			c.close();
		}
		// After the drops, onCreate rebuilds the tables empty and reloads the region data from
		// assets.
		onCreate(db);
	}

	/**
	 * Lines are joined with no separator until a line whose trimmed end is ';'. Every ';' is then
	 * stripped and the buffer executed. For example, "insert into t values(1," followed by "'a');"
	 * runs as "insert into t values(1,'a')". Text after the last ';' is never executed.
	 */
	private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
		BufferedReader reader = null;
		try {
			// The file is opened through the application singleton's context rather than a context
			// passed in, so that instance must already exist.
			reader = new BufferedReader(new InputStreamReader(EvviDexApplication.instance().getApplicationContext()
					.getAssets().open(schemaName)));
			String line;
			String buffer = "";
			while ((line = reader.readLine()) != null) {
				buffer += line;
				if (line.trim().endsWith(";")) {
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
		} catch (IOException e) {
			// Only read errors are caught here; a failing statement throws out to onCreate's
			// handler and stops the remaining scripts.
			Log.e("db-error", e.toString());
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					Log.e("db-error", e.toString());
				}
			}
		}
	}
	
	/**
	 * v_id is UNIQUE, so inserting a second row with the same v_id fails with a constraint error.
	 * update_time has no declared type and is filled with the current UTC timestamp when omitted.
	 */
	private static final String CREATE_TABLE_WELCOME_IMAGES = "create table IF NOT EXISTS "
			+ TABLE_WELCOME_IMAGES+" ( "
			+ FIELD_WELCOME_IMAGES_ID+" INTEGER PRIMARY KEY autoincrement , "
			+ FIELD_WELCOME_IMAGES_VID+" VARCHAR NOT NULL UNIQUE , "
			+ FIELD_WELCOME_IMAGES_TYPE+" INTEGER NOT NULL default 0, "
			+ FIELD_WELCOME_IMAGES_TITLE+" VARCHAR, "
			+ FIELD_WELCOME_IMAGES_AUTHOR_NAME+" VARCHAR, "
			+ FIELD_WELCOME_IMAGES_IMAGE_URL+" VARCHAR, "
			+ FIELD_WELCOME_IMAGES_START_AT+" VARCHAR, "
			+ FIELD_WELCOME_IMAGES_END_AT+" VARCHAR, "
			+ FIELD_WELCOME_IMAGES_DOWLOAD_STATUS+" INTEGER NOT NULL default 0 , "
			+ FIELD_WELCOME_IMAGES_UPDATE_TIME+" NOT NULL default CURRENT_TIMESTAMP, "
			+ FIELD_WELCOME_IMAGES_EVVIDEX_URL+" VARCHAR NOT NULL default '' "
			+") ";
	
	/**
	 * success defaults to 0 and timedate to the insert time, so an insert needs only userid and
	 * title among the NOT NULL columns.
	 */
	private static final String CREATE_TABLE_UPLOAD_PHOTO = "create table if not exists  "
			+ TABLE_PHOTO_BLOG
			+ " ( "
			+ FIELD_BLOG_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT , "
			+ FIELD_BLOG_USER_ID
			+ " VARCHAR NOT NULL , "
			+ FIELD_BLOG_TITLE
			+ " VARCHAR NOT NULL, "
			+ FIELD_BLOG_DESCRIPTION
			+ " TEXT , "
			+ FIELD_BLOG_TAG
			+ " VARCHAR , "
			+ FIELD_BLOG_EVENTS
			+ " VARCHAR , "
			+ FIELD_BLOG_FILE_PATH
			+ " VARCHAR , "
			+ FIELD_BLOG_SUCCESS
			+ " INTEGER NOT NULL default 0 , "
			+ FIELD_BLOG_DATE
			+ " NOT NULL default CURRENT_TIMESTAMP "
			+ ")";
	/**
	 * No foreign key links blogid to photo_blog, so deleting a blog row leaves its image rows here
	 * unless they are deleted separately.
	 */
	private static final String CREATE_TABLE_UPLOAD_PHOTO_INFO = "create table IF NOT EXISTS " 
			+ TABLE_BLOG_INFO
			+ " ( "
			+ FIELD_BLOG_INFO_ID
			+ " INTEGER PRIMARY KEY autoincrement , "
			+ FIELD_BLOG_INFO_BLOG_ID
			+ " INTEGER NOT NULL , "
			+ FIELD_BLOG_INFO_IMAGEID
			+ " VARCHAR NOT NULL, "
			+ FIELD_BLOG_INFO_IMAGEPATH
			+ " VARCHAR NOT NULL, "
			+ FIELD_BLOG_INFO_IMGUPLOADID
			+ " VARCHAR, "
			+ FIELD_BLOG_INFO_DESCRIPTION
			+ " VARCHAR "
			+ " ) ";

}
