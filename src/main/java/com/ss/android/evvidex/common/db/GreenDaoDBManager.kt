/*
 * Holds the database table names and a single lazily opened greenDAO session. The first read of
 * session opens the database through DbOpenHelper, creating or migrating it as needed. Every later
 * read returns the cached session.
 */
package com.ss.android.evvidex.common.db

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.entity.DaoMaster
import com.ss.android.evvidex.common.entity.DaoSession
import com.ss.android.evvidex.common.util.LogcatUtils
import kotlin.jvm.JvmStatic
import org.greenrobot.greendao.database.Database

object GreenDaoDBManager {
	val TABLE_WELCOME = "welcome_images"
	val TABLE_PROVINCE = "t_province"
	val TABLE_CITY = "t_city"
	val TABLE_AREA = "t_area"
	val TABLE_PHOTO_BLOG = "photo_blog"
	val TABLE_PHOTO_BLOG_INFO = "photo_blog_info"
	val DB_NAME = "evvidex.db"

	@JvmStatic
	fun getInstance(): GreenDaoDBManager = this

	@Volatile
	private var cachedSession: DaoSession? = null

	/**
	 * Uses double-checked locking. The volatile field is read without the lock, then checked again
	 * under it, so only one thread opens the database. Any other thread waits, then logs how long
	 * it waited.
	 */
	val session: DaoSession
		get() {
			if (cachedSession != null) {
				return cachedSession!!
			}
			val start = System.currentTimeMillis()
			synchronized(this) {
				if (cachedSession != null) {
					LogcatUtils.e("getSession wait used time " + (System.currentTimeMillis() - start) + " ms")
				} else {
					val openHelper: DaoMaster.OpenHelper = DbOpenHelper(EvviDexApplication.instance(), DB_NAME)
					// Opening the database here is what runs onCreate, onUpgrade or onDowngrade,
					// and cachedSession is still null at that point. So code reached from those
					// callbacks, such as init below, must use the database it is given rather than
					// session.
					val db = openHelper.writableDatabase
					val daoMaster = DaoMaster(db)
					cachedSession = daoMaster.newSession()
					LogcatUtils.e("getSession used time " + (System.currentTimeMillis() - start) + " ms")
				}
			}
			return cachedSession!!
		}

	/**
	 * Called from DbOpenHelper.onCreate to seed the address tables.
	 */
	fun init(writableDb: Database?) {
		AddressDbManager.init(writableDb)
	}
}
