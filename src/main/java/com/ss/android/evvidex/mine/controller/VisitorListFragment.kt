/*
 * Lists the recent visitors of a user's home page, with a header giving the total visit count and
 * each item showing its visit time. getListData asks for page 1 on refresh, or for the page after
 * mCurrentPage on load more, and passes mBeforeTimeStamp. The response handler then replaces or
 * appends items, moves the page counter and stores the returned timestamp for the next request.
 * Loading more stops when the server reports no more data or when the list reaches 100 entries.
 */
package com.ss.android.evvidex.mine.controller

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.entity.FollowersEntity
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.mine.view.RecentVisitorHeaderView

import java.text.NumberFormat

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

class VisitorListFragment : SiteEntityListFragment() {

    private var recentVisitorHeaderView: RecentVisitorHeaderView? = null

    override val pageName: String get() {
        return "page_visitor"
    }

    companion object {
        fun make(userId: String): SiteEntityListFragment {
            val fragment = VisitorListFragment()
            val args = Bundle()
            args.putInt("page_type", 4)
            args.putString("id", userId)
            fragment.arguments = args
            return fragment
        }
    }

    override var mFollowSitesHandler: JsonResponseHandler<FollowersEntity> = object : JsonResponseHandler<FollowersEntity>() {
        override fun lifecycle(): PageLifecycle? {
            return this@VisitorListFragment
        }
        override fun success(response: FollowersEntity) {
            // A null site list is shown as an error. An empty list ends paging and, on a refresh,
            // clears the shown items and shows the empty state.
            if (response.sites != null) {
                loadingFinished()
                if (response.sites.isEmpty()) {
                    mAdapter?.setNoMoreData(true)
                    if (!mIsLoadMore) {
                        showNoContent()
                        mAdapter?.items?.clear()
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    if (!mIsLoadMore) {
                        // A refresh resets the counter to 1, matching the page that getListData
                        // requested.
                        mCurrentPage = 1
                        mAdapter?.setItems(response.sites)
                        mAdapter?.notifyDataSetChanged()
                        mAdapter?.setNoMoreData(!response.more)
                    } else {
                        // The counter moves only after a successful page, so a failed load more
                        // asks for the same page again.
                        mCurrentPage += 1
                        mAdapter?.addItems(response.sites)
                        mAdapter?.notifyDataSetChanged()
                        // Example: with 80 items shown, a page of 20 makes 100, which hits the cap
                        // and shows the limit tip even if the server reports more.
                        val size = mAdapter?.items?.size ?: (0 + response.sites.size)
                        // the visitor list is capped at 100 entries
                        if (size >= 100) {
                            mLoadMoreView?.noMoreDataDesc = EvviDexApplication.instance().getString(R.string.tc_visitor_num_limit_tip)
                            mAdapter?.setNoMoreData(true)
                        } else {
                            mAdapter?.setNoMoreData(!response.more)
                        }
                    }
                }
                // This timestamp is sent with the next request as its before bound.
                mBeforeTimeStamp = response.before_timestamp
                // The total visit count is formatted with locale digit grouping, for example 12345
                // becomes 12,345 in an English locale.
                recentVisitorHeaderView?.updateContent("您的主页共被他人访问了${NumberFormat.getInstance().format(response.visits)}次")
            } else {
                showError()
            }
        }

        override fun end(iResult: IResult) {
            // Runs after success and failure alike, clearing the loading flag so the next request
            // can start and stopping the pull-to-refresh indicator.
            mIsLoading = false
            pullToRefreshFinished()
        }

        override fun failed(r: FailedResult) {
            showError()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header needs an activity context, so it is created and added to the adapter only
        // while the fragment is attached.
        activity?.let {
            recentVisitorHeaderView = RecentVisitorHeaderView(it)
            recentVisitorHeaderView?.let {
                mAdapter?.addHeaderView(recentVisitorHeaderView!!)
            }
        }
    }

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<SiteEntity> {
        val adapter = super.createAdapter()
        // Visit times are turned on only when the base adapter is a SiteEntityAdapter.
        if (adapter is SiteEntityAdapter) {
            adapter.showItemVisitTime = true
        }
        return adapter
    }

    override fun getListData(isLoadMore: Boolean) {
        super.getListData(isLoadMore)
        val nextPage = if (isLoadMore) 1 + mCurrentPage else 1
        UserHttpAgent.getRecentVisitorList(nextPage, mBeforeTimeStamp, mFollowSitesHandler)
    }

    override fun showNoContent() {
        super.showNoContent()

        mSiteId?.let {
            // The empty-state text changes only when the signed-in user views their own visitor
            // list; other lists keep the base class's text.
            if (AccountManager.isLogin && AccountManager.userId == mSiteId) {
                val stubView = mLoadingView?.findViewById(R.id.state_tip) as TextView?
                stubView?.text = EvviDexApplication.instance().getString(R.string.tc_no_visitor)
            }
        }
    }

}
