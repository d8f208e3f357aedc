/*
 * Creates and migrates the app's SQLite schema as greenDAO's OpenHelper. onCreate builds every
 * table, then seeds the address tables through GreenDaoDBManager.init. onUpgrade applies version
 * steps keyed only on oldVersion. onDowngrade drops every table and rebuilds the schema empty.
 * GreenDaoDBManager constructs this helper the first time its session is requested.
 */
package com.ss.android.evvidex.common.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.ss.android.evvidex.common.entity.AreaBeanDao
import com.ss.android.evvidex.common.entity.CityBeanDao
import com.ss.android.evvidex.common.entity.CourseSearchHistoryDao
import com.ss.android.evvidex.common.entity.DaoMaster
import com.ss.android.evvidex.common.entity.PhotographyCommentDraftEntityDao
import com.ss.android.evvidex.common.entity.ProvinceBeanDao
import com.ss.android.evvidex.common.entity.PublishVideoDraftEntityDao
import com.ss.android.evvidex.common.entity.SearchHistoryDao
import com.ss.android.evvidex.common.entity.TCWelcomeResourceEntityDao
import com.ss.android.evvidex.common.entity.VideoUploadEntityDao
import com.ss.android.evvidex.common.util.LogcatUtils
import org.greenrobot.greendao.database.Database

class DbOpenHelper(context: Context, name: String) : DaoMaster.OpenHelper(context, name) {
	/**
	 * Because this is true, the table creation skips any table that already exists instead of
	 * failing.
	 */
	private val ifNotExists = true
	override fun onCreate(db: Database?) {
		LogcatUtils.e("OOdb onCreate")
		createAllTables(db, ifNotExists)
		// Runs after createAllTables so the address tables exist when the asset scripts execute.
		GreenDaoDBManager.init(db)
		LogcatUtils.e("DbOpenHelper onCreate")
	}

	/**
	 * Shared by onCreate and onDowngrade. Only onCreate follows it with seeding, so after a
	 * downgrade the address tables are empty.
	 */
	private fun createAllTables(db: Database?, ifNotExists: Boolean) {
		LogcatUtils.e("OOdb onCreate create all")
		AreaBeanDao.createTable(db, ifNotExists)
		CityBeanDao.createTable(db, ifNotExists)
		ProvinceBeanDao.createTable(db, ifNotExists)
		VideoUploadEntityDao.createTable(db, ifNotExists)
		TCWelcomeResourceEntityDao.createTable(db, ifNotExists)
		SearchHistoryDao.createTable(db, ifNotExists)
		CourseSearchHistoryDao.createTable(db, ifNotExists)
		PublishVideoDraftEntityDao.createTable(db, ifNotExists)
		PhotographyCommentDraftEntityDao.createTable(db, ifNotExists)
	}

	override fun onUpgrade(db: Database?, oldVersion: Int, newVersion: Int) {
		LogcatUtils.e("OOdb onUpgrade")
		// If the ALTER fails, for example because the column already exists, the error is
		// swallowed so the later steps still run.
		if (oldVersion < 21) {
			try {
				db?.execSQL("ALTER TABLE " + GreenDaoDBManager.TABLE_WELCOME + " ADD COLUMN evvidex_url VARCHAR NOT NULL DEFAULT ''")
			} catch (e: Exception) {
				// do nothing
			}
		}

		if (oldVersion < 22) {
			val sqlBlog = "drop table if exists " + GreenDaoDBManager.TABLE_PHOTO_BLOG
			val sqlBlogInfo = "drop table if exists " + GreenDaoDBManager.TABLE_PHOTO_BLOG_INFO
			db?.execSQL(sqlBlog)
			db?.execSQL(sqlBlogInfo)
		}

		// Each step tests its own threshold, so the steps need not be sorted. Each one drops and
		// recreates a single table, discarding its rows. Example: oldVersion 38 passes the 41, 39,
		// 40 and 42 checks, which rebuilds the video upload, search history, course search history
		// and comment draft tables. The address tables are never touched here.
		if (oldVersion < 41) {
			VideoUploadEntityDao.dropTable(db, true)
			VideoUploadEntityDao.createTable(db, true)
		}

		if (oldVersion < 31) {
			TCWelcomeResourceEntityDao.dropTable(db, true)
			TCWelcomeResourceEntityDao.createTable(db, true)
		}
		if (oldVersion < 39) {
			SearchHistoryDao.dropTable(db, true)
			SearchHistoryDao.createTable(db, true)
		}
		if (oldVersion < 37) {
			PublishVideoDraftEntityDao.dropTable(db, true)
			PublishVideoDraftEntityDao.createTable(db, true)
		}
		if (oldVersion < 40) {
			CourseSearchHistoryDao.dropTable(db, true)
			CourseSearchHistoryDao.createTable(db, true)
		}
		if (oldVersion < 42) {
			PhotographyCommentDraftEntityDao.dropTable(db, true)
			PhotographyCommentDraftEntityDao.createTable(db, true)
		}
	}

	/**
	 * sqlite_sequence is excluded from the drop list because SQLite does not allow it to be
	 * dropped.
	 */
	override fun onDowngrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
		LogcatUtils.e("OOdb onDowngrade")
		LogcatUtils.e("DbOpenHelper onDowngrade")
		// Drop every table, then recreate the current schema
		var cursor: Cursor? = null
		if (db != null) {
			cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null)
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (db != null) {
					db.execSQL("DROP TABLE " + cursor.getString(0))
				}
			}
			cursor.close()
		}
		// wrap adapts the platform SQLiteDatabase to greenDAO's Database type, which the generated
		// createTable calls expect.
		createAllTables(wrap(db), true)
	}
}
