/*
 * Stores, lists and clears course search terms for whichever user AccountManager reports at the
 * moment of each call.
 */
package com.ss.android.evvidex.common.db

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.entity.CourseSearchHistory
import com.ss.android.evvidex.common.entity.CourseSearchHistoryDao

object CourseSearchHistoryDbManager {
	fun saveHistory(text: String) {
		val uid = AccountManager.instance().userId
		val history =
			CourseSearchHistory(text, uid, System.currentTimeMillis())
		// insertOrReplace overwrites a row with an existing key instead of failing.
		GreenDaoDBManager.session.courseSearchHistoryDao.insertOrReplace(history)
	}

	fun getAllHistory(): MutableList<String> {
		val uid = AccountManager.instance().userId
		// Returns at most 100 terms for the current uid, newest first. Older rows stay stored but
		// are not returned.
		val list = GreenDaoDBManager.session.courseSearchHistoryDao.queryBuilder()
			.where(CourseSearchHistoryDao.Properties.Uid.eq(uid))
			.orderDesc(CourseSearchHistoryDao.Properties.Time)
			.limit(100)
			.list()
		val textList: MutableList<String> = ArrayList(list.size)
		for (history in list) {
			textList.add(history.text)
		}
		return textList
	}

	fun clearHistory() {
		val uid = AccountManager.instance().userId
		val list = GreenDaoDBManager.session.courseSearchHistoryDao.queryBuilder()
			.where(CourseSearchHistoryDao.Properties.Uid.eq(uid))
			.list()
		// Loads all of the user's rows, then deletes them one at a time.
		for (history in list) {
			GreenDaoDBManager.session.courseSearchHistoryDao.delete(history)
		}
	}
}
