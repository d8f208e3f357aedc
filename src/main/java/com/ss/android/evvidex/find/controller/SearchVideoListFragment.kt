/*
 * Shows video search results in a paged list with load-more. Setting a new non-empty key starts a
 * fresh search, and repeating the current key only logs the visible results again. Each request
 * gets a sequence number, so only replies to the newest request change the list, the page counter
 * or the loading flag. The search id in the shared SearchLogHelper info is written by successful
 * replies and sent back with later load-more requests. Adapter callbacks log clicks and shares,
 * and tryLogSearchResultShow attaches a fresh scroll listener that logs what is shown.
 */
package com.ss.android.evvidex.find.controller

import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseListFragment
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.detail.view.RecommendVideoListAdapter
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.find.model.SearchVideoListModel

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult
import platform.util.action.Action1

@PageName("tab_search_video")
class SearchVideoListFragment : BaseListFragment<VideoCard>() {
    /**
     * Set true in begin() and cleared in end() of the newest request; it only blocks load-more,
     * never a fresh search.
     */
    private var mSearchLoading: Boolean = false
    /**
     * Raised once per request; each handler keeps its own value. Example: search "a" sends seq 1,
     * then "b" sends seq 2 before "a" replies, so the reply for seq 1 fails the check and is
     * ignored.
     */
    private var mSearchSeq: Int = 0
    /**
     * Kept so the previous listener can be removed before a new one is added, so two listeners are
     * never attached at once.
     */
    private var searchVideoScrollLog: RecommendLogScrollListener? = null
    /**
     * Last page that arrived with a non-null list; a fresh search resets it to 1.
     */
    private var page = 1
    /**
     * Starts empty, so a call with an empty key matches it and only tries to log, which does
     * nothing while the list has no items.
     */
    private var searchKey: String = ""

    companion object {
        @JvmStatic
        fun make(refer: PageRefer): SearchVideoListFragment {
            val fragment = SearchVideoListFragment()
            fragment.arguments = refer.newBundle()
            return fragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_search_video_layout
    }

    override fun getRecyclerViewId(): Int {
        return R.id.recommend_video_list
    }

    override fun loadMoreEnabled(): Boolean {
        return true
    }

    override fun createAdapter(): BaseRecyclerWithLoadMoreAdapter<VideoCard> {
        val adapter = RecommendVideoListAdapter(this)
        // The logs and navigation run only while the fragment is attached to an activity. Both
        // click events are logged before the detail screen is started.
        adapter.onVideoItemClick = Action1 { videoCard ->
            activity?.let {
                SearchLogHelper.tabSearchClick(
                    pageName,
                    pageRefer,
                    AccountManager.userId,
                    "detail",
                    "video",
                    videoCard.authorId,
                    null,
                    videoCard.vid,
                    null,
                    null,
                    videoCard.title
                )
                SearchLogHelper.searchResultClickVideo(
                    "video",
                    "detail",
                    pageName,
                    pageRefer,
                    videoCard
                )
                it.startActivity(VideoDetailActivity.makeIntent(pageName, videoCard))
            }
        }
        // searchRank and searchAttachedInfo are set when the page loads, so the share log reports
        // where the card appeared in the results.
        adapter.onShareItemClick = Action1 { card: VideoCard ->
            mDialogFactory.showShareCommDialog(object : ShareDialogFragment.ShareDialogListener {
                override fun onShareItemClick(info: ShareDataInfo) {
                    SearchLogHelper.searchResultAction(
                        card.vid,
                        pageName,
                        pageRefer,
                        "share",
                        card.searchRank,
                        card.searchAttachedInfo
                    )
                    ShareUtils.shareVideo(this@SearchVideoListFragment, card, info.shareBtnType)
                    mDialogFactory?.dismissShareDialog()
                }
            })
        }
        adapter.isTitleHighlight = true
        // The load-more footer stays active until a page comes back empty.
        adapter.setNoMoreData(false)
        return adapter
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        setLoadView(view.findViewById(R.id.loading_view))
    }

    override fun onLoadMore() {
        // Paging starts only once the adapter counts more than one entry.
        if ((mAdapter?.itemCount ?: 0) > 1) {
            getListData(true)
        }
    }

    fun setSearchKey(searchKey: String) {
        // A new non-empty key starts a fresh search. The same key only logs the results again. A
        // different empty key is ignored.
        if (searchKey.isNotEmpty() && searchKey != this.searchKey) {
            this.searchKey = searchKey
            getListData(false)
        } else if (searchKey == this.searchKey) {
            tryLogSearchResultShow()
        }
    }

    private fun getListData(isLoadMore: Boolean) {
        // A load-more is dropped while a request is in flight. The flag is set in begin() and
        // cleared in end(), so it covers both success and failure. A fresh search supersedes the
        // one in flight, whose reply is then dropped.
        if (mSearchLoading && isLoadMore) {
            return
        }
        val seq = ++mSearchSeq
        // A load-more sends the id stored by an earlier success. A fresh search sends an empty id.
        val searchId = if (isLoadMore && !SearchLogHelper.sharedSearchLogInfo.searchId.isNullOrBlank()) {
            SearchLogHelper.sharedSearchLogInfo.searchId
        } else {
            ""
        }
        // A load-more asks for the next page, so after page 2 it sends 3, and the page is only
        // raised once that page arrives. A fresh search resets the page to 1 before sending.
        val requestPage = if (isLoadMore) page + 1 else { page = 1; page }
        SearchHttpAgent.getSearchVideos(
            this.searchKey,
            requestPage,
            searchId,
            object : JsonResponseHandler<SearchVideoListModel>() {

                override fun begin() {
                    super.begin()
                    mSearchLoading = true
                }

                override fun lifecycle(): PageLifecycle? {
                    return this@SearchVideoListFragment
                }

                override fun success(data: SearchVideoListModel) {
                    if (seq != mSearchSeq) return
                    // The query and search id are saved only for the current request, so later
                    // requests and logs use this search's values.
                    SearchLogHelper.sharedSearchLogInfo.query = this@SearchVideoListFragment.searchKey
                    if (!data.data.searchId.isNullOrBlank()) {
                        SearchLogHelper.sharedSearchLogInfo.searchId = data.data.searchId
                        if (!isLoadMore) {
                            // The search-button event is logged once per fresh search that returns
                            // a search id, and never again for its load-more pages.
                            SearchLogHelper.clickSearchButton(
                                this@SearchVideoListFragment.searchKey,
                                data.data.searchId,
                                SearchLogHelper.sharedSearchLogInfo.searchResultFrom,
                                pageName,
                                pageRefer
                            )
                        }
                    }
                    // Ranks of loaded-more cards continue after the items already shown
                    var count = 0
                    if (isLoadMore) {
                        mAdapter?.items?.let {
                            count = it.size
                        }
                    }
                    data.data.videoList?.forEachIndexed { index, videoCard ->
                        videoCard.requestId = data.data.requestId
                        // Example: 20 cards are shown and a page of 10 arrives, so the new ranks
                        // are 20 to 29. A fresh search numbers its cards 0 to 9.
                        videoCard.searchRank = count + index
                    }
                    // A null list shows the error state and leaves the page as it was, so the next
                    // load-more asks for the same page again.
                    if (data.data?.videoList != null) {
                        page = requestPage
                        if (data.data.videoList.isEmpty()) {
                            mAdapter?.setNoMoreData(true)
                            // Only a fresh search with no results shows the empty-result view and
                            // hides the footer. An empty load-more page only stops further paging.
                            if (!isLoadMore) {
                                showNoSearch()
                                if (mAdapter != null && mAdapter is RecommendVideoListAdapter) {
                                    mAdapter?.setLoadMoreViewVisible(false)
                                }
                            }
                        } else {
                            if (!isLoadMore) {
                                // A fresh search replaces the list and logs the first visible
                                // results. A load-more appends its cards.
                                mAdapter?.setItems(data.data.videoList)
                                mAdapter?.notifyDataSetChanged()
                                tryLogSearchResultShow()
                            } else {
                                mAdapter?.addItems(data.data.videoList)
                                mAdapter?.notifyDataSetChanged()
                            }
                            // This runs only for a non-empty page.
                            loadingFinished()
                        }
                    } else {
                        showError()
                    }
                }

                override fun errNoFailed(r: ErrNoFailedResult) {
                    super.errNoFailed(r)
                    // An error from a superseded request does not replace the newer results with
                    // the error state.
                    if (seq != mSearchSeq) return
                    showError()
                }

                override fun end(iResult: IResult) {
                    super.end(iResult)
                    // The flag is cleared only by the newest request, so an old request ending
                    // cannot reopen load-more while a newer one is in flight.
                    if (seq != mSearchSeq) return
                    mSearchLoading = false
                }
            })
    }

    fun tryLogSearchResultShow() {
        searchVideoScrollLog?.let {
            mRecyclerView?.removeOnScrollListener(it)
        }
        // Returns when the adapter holds an empty item list. With no adapter or a null list, the
        // safe call gives null and the check passes.
        if (mAdapter?.items?.isNullOrEmpty() == true) return
        // The posted work runs later, by which time the fragment may be finishing or destroyed, so
        // it checks again before touching the list.
        mRecyclerView?.post {
            if (activity != null && activity?.isFinishing == false && !isDestroyed) {
                searchVideoScrollLog = RecommendLogScrollListener(
                    mRecyclerView!!,
                    this
                )
                // The visible area is reset, then the listener is added, and then it is asked once
                // to log the rows already on screen.
                searchVideoScrollLog?.apply {
                    resetVisibleArea()
                    mRecyclerView!!.addOnScrollListener(this)
                    tryLogShowEventForRecyclerView()
                }
            }
        }
    }
}
