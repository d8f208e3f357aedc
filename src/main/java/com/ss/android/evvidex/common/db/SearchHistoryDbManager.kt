/*
 * Keeps per-user search history in the shared GreenDao session: rows are saved by
 * insert-or-replace and read back newest first, at most 100, where the text starts with the type.
 * deleteAll removes only the rows that query returns.
 */
package com.ss.android.evvidex.common.db

import com.ss.android.evvidex.common.entity.SearchHistory
import com.ss.android.evvidex.common.entity.SearchHistoryDao

object SearchHistoryDbManager {

    fun saveSearchHistory(searchHistory: SearchHistory) {
        GreenDaoDBManager.session.searchHistoryDao.insertOrReplace(searchHistory)
    }

    fun deleteAll(uid: String, type: String) {
        val searchHistoryList = getAll(uid, type)
        searchHistoryList?.forEach {
            GreenDaoDBManager.session.searchHistoryDao.delete(it)
        }
    }

    fun getAll(uid: String, type: String): MutableList<SearchHistory>? {
        return GreenDaoDBManager.session.searchHistoryDao.queryBuilder()
            .where(SearchHistoryDao.Properties.Uid.eq(uid), SearchHistoryDao.Properties.Text.like("$type%"))
            .orderDesc(SearchHistoryDao.Properties.Time)
            .limit(100)
            .list()
    }

    fun textToKey(text: String, type: String): String = "${type}_$text"

    /**
     * Returns only the part between the first and second underscore, e.g. "song_a_b" gives "a".
     */
    fun keyToText(key: String): String = key.split("_")[1]
}
