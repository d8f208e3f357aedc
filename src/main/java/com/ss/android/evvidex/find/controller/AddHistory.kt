/*
 * Saves a search term as a timestamped history entry for the current user, then rereads that
 * user's "default" history and passes it to the recommend view.
 */
package com.ss.android.evvidex.find.controller

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.db.SearchHistoryDbManager
import com.ss.android.evvidex.common.entity.SearchHistory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SearchFragment.saveHistoryAndRefresh(keySearchText: String) {
    SearchHistoryDbManager.saveSearchHistory(
        SearchHistory(
            SearchHistoryDbManager.textToKey(
                keySearchText,
                "default"
            ),
            System.currentTimeMillis(),
            AccountManager.userId
        )
    )

    val newList = SearchHistoryDbManager.getAll(AccountManager.userId, "default")
    // Only the view update moves to the main thread; both database calls run on the caller's
    // dispatcher.
    withContext(Dispatchers.Main) {
        mRecommendView.updateHistoryData(newList)
    }
}
