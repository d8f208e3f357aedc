/*
 * Loads the find data and the stored search history, then fills both sections of the recommend
 * view on the main thread.
 */
package com.ss.android.evvidex.find.controller

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.db.SearchHistoryDbManager
import com.ss.android.evvidex.common.entity.SearchHistory
import com.ss.android.evvidex.find.model.SearchFindResultModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SearchFragment.loadFirstPage() {
    // Logged-in users pass their last circle id as a string; anyone else passes an empty argument.
    val firstApi: SearchFindResultModel? = getFindData(if(AccountManager.instance().isLogin) AccountManager.instance().lastCircleId.toString() else "")
    val historyList: List<SearchHistory>? = SearchHistoryDbManager.getAll(AccountManager.userId, "default")

    withContext(Dispatchers.Main) {
        // A null result or null list becomes an empty ArrayList, so the view always gets two
        // lists.
        mRecommendView.updateFindData(firstApi?.firstList?.toMutableList() ?: ArrayList(), firstApi?.secondList?.toMutableList() ?: ArrayList())
        mRecommendView.updateHistoryData(historyList)
    }
}
