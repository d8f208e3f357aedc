/*
 * Deletes the current user's "default" search history, then rereads the list and hands it to the
 * recommend view on the main thread.
 */
package com.ss.android.evvidex.find.controller

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.db.SearchHistoryDbManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SearchFragment.clearHistoryAndRefresh() {
    SearchHistoryDbManager.deleteAll(AccountManager.userId, "default")

    val newList = SearchHistoryDbManager.getAll(AccountManager.userId, "default")
    withContext(Dispatchers.Main) {
        mRecommendView.updateHistoryData(newList)
    }
}
