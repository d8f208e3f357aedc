/*
 * Shows event search results for the current key in a vertical, paged list without
 * pull-to-refresh. A caller sets the key through setSearchKey, which clears the loading flag and
 * reloads. doGetListData then requests one page from SearchHttpAgent and passes the reply to the
 * base list handling. Each request gets a sequence number, and only replies to the newest one
 * update the list, the shared search log info and the empty or error views. Tapping an event opens
 * its detail page, logs the tap and flags a SearchFragment parent.
 */
package com.ss.android.evvidex.find.controller

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.find.model.PhotographyContestAdapter
import com.ss.android.evvidex.find.model.SearchEventTabResultModel
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.find.view.PhotographyContestHolder
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

@PageName("tab_search_events")
class SearchEventsFragment : BaseRecyclerListFragment<EventModel, PhotographyContestHolder, PhotographyContestAdapter>() {

    /**
     * An empty key means no search yet; reLoad and doGetListData do nothing while it is empty.
     */
    var mSearchKey: String = ""

    override fun genAdapter(): PhotographyContestAdapter {
        val adapter =  PhotographyContestAdapter(this,R.layout.widget_feed_event_item_view).apply {
            // Opens the tapped event only while attached to an activity; the logged position is
            // one-based, so the first row logs 1.
            onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, _view, i ->
                activity?.let {
                    val item = adapter.getItem(i) as EventModel?
                    if (item != null) {
                        skipParentStayPage()
                        EventModel.gotoEventDetailActivity(item, it, pageName)
                        LogFacade.recommendInsertAction(item.tagId, pageName, "", "into", i+1)
                    }
                }
            }
        }
        adapter.setEnableLoadMore(true)
        adapter.setLoadMoreView(TcLoadMoreView(true))
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener{
            // Paging is requested only after a first page has filled the list, so an empty list
            // never sends a load-more request.
            if (adapter.data.size != 0){
                getListData(true)
            }
        },recyclerView)
        return adapter
    }

    override fun genLayoutManager(): LinearLayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    override val pullRefreshEnabled: Boolean get() {
        return false
    }

    override fun firstLoad() {
        // 避免加载请求
    }

    override fun reLoad(topPostId: String, position: String) {
        if (!TextUtils.isEmpty(mSearchKey)) {
            getListData(false)
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun genLoadMoreView(): LoadMoreView {
        return TcLoadMoreView(false, true)
    }

    private fun assignViews() {
        // Refresh gestures stay off, matching pullRefreshEnabled.
        freshLayout.isEnabled = false
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(), LinearLayoutManager.VERTICAL,R.drawable.shape_divider_10dp))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Views are adjusted only after the base has built the view.
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews()
        return view
    }

    fun setSearchKey(pSearchKey: String) {
        Log.d("SearchEventsFragment","setSearchKey:$pSearchKey")
        // Setting the same key again does nothing, so no duplicate request is sent.
        if (pSearchKey != mSearchKey) {
            this.mSearchKey = pSearchKey
            // The base guard would drop the new search while one is in flight; its reply is
            // dropped instead (doGetListData).
            mIsLoading = false
            reLoad()
        }
    }

    /**
     * Counts requests; each doGetListData raises it, and a reply whose number no longer matches is
     * ignored.
     */
    private var mSearchSeq = 0

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        // The pager argument is not used: load-more continues from mPager, while a new search
        // starts from a fresh Pager.
        val queryPager = if (isLoadMore) mPager else Pager()
        if (mSearchKey.isEmpty()) {
            return
        }
        var lastSearchId = ""
        // Load-more passes the search id from the last reply so the next page belongs to the same
        // search; a new search sends an empty id.
        if (isLoadMore && !SearchLogHelper.sharedSearchLogInfo.searchId.isNullOrBlank()) {
            lastSearchId = SearchLogHelper.sharedSearchLogInfo.searchId!!
        }
        val seq = ++mSearchSeq
        // Asks for the page after the one queryPager holds; if mPager is on page 2, page 3 is
        // requested.
        SearchHttpAgent.getSearchEvents(mSearchKey,  queryPager.page + 1 , lastSearchId, object : JsonResponseHandler<SearchEventTabResultModel>(){
            override fun lifecycle(): PageLifecycle? {
                return this@SearchEventsFragment
            }

            override fun success(response: SearchEventTabResultModel) {
                // Example: key 'a' sends request 1, then key 'ab' sends request 2; when the reply
                // to 1 arrives, 1 differs from 2 and it is dropped.
                if (seq != mSearchSeq) return
                SearchLogHelper.sharedSearchLogInfo.query = mSearchKey
                if (!response.data.searchId.isNullOrBlank()){
                    SearchLogHelper.sharedSearchLogInfo.searchId = response.data.searchId
                    // The search-button log is sent only for a first page that carries a search
                    // id, not for later pages.
                    if (!isLoadMore){
                        SearchLogHelper.clickSearchButton(mSearchKey
                                , response.data.searchId
                                , SearchLogHelper.sharedSearchLogInfo.searchResultFrom
                                , pageName
                                , pageRefer)
                    }
                }
                // Ranks continue across pages: with 20 events shown, the third event of the next
                // page gets rank 22.
                val offset = if (isLoadMore) mAdapter.data.size else 0
                response.data.eventList.forEachIndexed { index, value ->
                    value.requestId = response.data.requestId
                    value.searchRank = offset+index
                }
                handleSuccess(isLoadMore, 0, response.data.eventList, false)
            }

            override fun end(result: IResult) {
                if (seq != mSearchSeq) return
                handleSearchEnd(result)
            }

            override fun failed(result: FailedResult) {
                // Marks the failure as handled here; the list and empty views are updated in end.
                result.setIsHandled(true)
            }
        })
    }

    /**
     * Clears the loading state, then picks a view. An empty list shows the no-connection view on
     * network failure and the no-results view otherwise, while a filled list finishes loading. Any
     * result other than success also marks load-more as failed.
     */
    private fun handleSearchEnd(iResult: IResult){
        mIsLoading = false
        freshLayout.isRefreshing = false
        if (mAdapter.data.size <= 0) {
            if (iResult.type() == IResult.NETWORK_FAILED) {
                showNoConnect()
            } else {
                showNoSearch()
            }
        } else {
            loadingFinished()
        }
        if (iResult.type() != IResult.SUCCEED){
            mAdapter.loadMoreFail()
        }
    }

    private fun skipParentStayPage(){
        if (parentFragment == null){
            return
        }
        // Only a SearchFragment parent gets the flag; other parents are left alone.
        if (parentFragment is SearchFragment){
            (parentFragment as SearchFragment).mNeedSkipParentStayPage = true
        }
    }

    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer): SearchEventsFragment {
            return SearchEventsFragment().apply {
                // The page refer travels in the arguments bundle.
                arguments = pageRefer.newBundle()
            }
        }
    }
}
