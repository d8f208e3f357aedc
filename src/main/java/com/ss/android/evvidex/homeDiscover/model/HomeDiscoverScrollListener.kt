/*
 * Turns item exposure reports from the inherited recommend scroll listener into discover-page log
 * events. When logEventByParam is called with an adapter position, the listener reads that item's
 * type and either runs the top-entry callback or logs a show event named after the matching block.
 * The page name and refer come from the page lifecycle when the listener is built. Callers can
 * replace the refer later with updateRefer, and set the callback through mTopEntryShowAction.
 * Nothing is logged unless the RecyclerView's adapter is a HomeDiscoverAdapter.
 */
package com.ss.android.evvidex.homeDiscover.model

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.main.model.DiscoverMultipleItem
import com.ss.android.evvidex.main.model.HomeDiscoverAdapter

import platform.http.PageLifecycle
import platform.util.action.Action0

class HomeDiscoverScrollListener(val mRecyclerView: RecyclerView,
                                 val pageLifecycle: PageLifecycle
) : RecommendLogScrollListener(mRecyclerView, pageLifecycle) {

    /**
     * The page name is read once at construction and cannot change afterwards; it falls back to an
     * empty string when no page refer is available.
     */
    private val mPageName = pageLifecycle.toPageRefer()?.pageName ?: ""

    /**
     * The refer starts from the lifecycle's value, and updateRefer can replace it later. Every
     * event logged after that call uses the new value.
     */
    private var mRefer = pageLifecycle.toPageRefer()?.pageRefer ?: ""

    // 顶部入口
    var mTopEntryShowAction: Action0?=null

    fun updateRefer(refer: String) {
        mRefer = refer
    }

    override fun logEventByParam(adapterPosition: Int, duration: Int) {
        val adapter = mRecyclerView.adapter
        if (adapter is HomeDiscoverAdapter) {
            // Positions outside the adapter's data, such as -1 for a detached view, are ignored
            // rather than indexed.
            if (adapterPosition<0 || adapterPosition>=adapter.data.size) {
                return
            }
            // This cast assumes every entry in the adapter data is a DiscoverMultipleItem. Any
            // other entry makes the cast throw.
            val item = adapter.data[adapterPosition] as DiscoverMultipleItem
            // item types map to the block logged as shown
            when (item.type) {
                // Type 1 logs nothing itself; it runs the callback, so nothing happens if the
                // callback was never set.
                1 -> {
                    mTopEntryShowAction?.action()
                }
                // Types 2 and 4 to 9 each log a show event with their own block name. Type 3, and
                // any type not listed, is not logged.
                2 -> {
                    // 大家都在投稿入口
                    HomeDiscoverLogHelper.findRecommendClick(mPageName, mRefer, AccountManager.userId, "contribution_block", "show")
                }
                4 -> {
                    // 推荐课程
                    HomeDiscoverLogHelper.findRecommendClick(mPageName, mRefer, AccountManager.userId, "course_block", "show")
                }
                5 -> {
                    HomeDiscoverLogHelper.findRecommendClick(mPageName, mRefer, AccountManager.userId, "crowd_task_block", "show")
                }
                6 -> {
                    HomeDiscoverLogHelper.findRecommendClick(mPageName, mRefer, AccountManager.userId, "L_genius_block", "show")
                }
                7 -> {
                    HomeDiscoverLogHelper.findRecommendClick(mPageName, mRefer, AccountManager.userId, "review_article_block", "show")
                }
                8 -> {
                    HomeDiscoverLogHelper.findRecommendClick(mPageName, mRefer, AccountManager.userId, "topic_block", "show")
                }
                9 -> {
                    // 壁纸
                    HomeDiscoverLogHelper.findRecommendClick(mPageName, mRefer, AccountManager.userId, "wallpaper_block", "show")
                }
            }
        }
    }
}
