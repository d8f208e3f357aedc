/*
 * Shows course search results for one search key in a paged RecyclerView hosted inside a search
 * page. setmSearchKey starts a fresh request through getSearchCourseList, and the adapter's
 * load-more view calls the same method to fetch the next page. Each request captures the key it
 * was made for, and its callbacks drop the reply if the key has changed since then. The request
 * callbacks, click actions and load-more action all share mPager, mIsLoading and the adapter's
 * items. initView runs from onViewCreated and must do so before any load, because the callbacks
 * use mAdapter and the views.
 */
package com.ss.android.evvidex.find.controller

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BackHandledFragment
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.detail.controller.BlogDetailActivity
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.find.model.SearchCourseListAdapter
import com.ss.android.evvidex.find.model.SearchCourseTabResultModel
import com.ss.android.evvidex.find.model.SearchHttpAgent
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.find.view.SearchCourseViewHolder
import com.ss.android.evvidex.setting.controller.UserPagerActivity

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1

@PageName("tab_search_courses")
class SearchCourseListFragment : BackHandledFragment() {

    /**
     * Exposure-logging listener; tryLogSearchResultShow replaces it, detaching the old one first
     * so at most one is attached.
     */
    private var mScrollLog: RecommendLogScrollListener? = null

    lateinit var freshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var mAdapter: SearchCourseListAdapter
    private lateinit var rlState: RelativeLayout
    private lateinit var ivState: ImageView
    private lateinit var tvState: TextView
    /**
     * Page state of the list on screen: advanced only after a successful load-more and reset only
     * after a successful fresh load.
     */
    var mPager: Pager = Pager()
    var mIsLoading = false

    /**
     * Starts empty, so a first call with an empty key only re-logs, and that logging returns at
     * once because the adapter has no items.
     */
    var mSearchKey: String = ""

    // Re-logs the result exposure when the key is unchanged, otherwise reloads the list.
    fun setmSearchKey(pSearchKey: String) {
        if (pSearchKey == mSearchKey) {
            tryLogSearchResultShow()
        } else {
            mSearchKey = pSearchKey
            getSearchCourseList(false)
        }
    }

    private fun assignViews(view: View) {
        freshLayout = view.findViewById(R.id.common_freshlayout)
        // Pull-to-refresh is disabled; the layout is kept only as a container whose visibility
        // end() toggles against the state view.
        freshLayout.isEnabled = false
        recyclerView = view.findViewByIdCompat(R.id.common_recyclerview) as RecyclerView
        recyclerView.setBackgroundResource(R.color.sezhi_2)
        recyclerView.addItemDecoration(RecycleViewDivider(EvviDexApplication.instance(), LinearLayoutManager.VERTICAL, R.drawable.shape_divider_sezhi2_1dp))
        // State views fill the page when a request ends with no items in the list.
        rlState = view.findViewById(R.id.state_content)
        ivState = view.findViewById(R.id.state_img)
        tvState = view.findViewById(R.id.state_tip)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class inflates getLayoutResId; the cast assumes it returns a non-null view.
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun getLayoutResId(): Int {
        return R.layout.common_recyclerview_refresh
    }

    private fun skipParentStayPage() {
        // Marks the parent SearchFragment before navigating away; nothing happens when there is no
        // parent or it is another type.
        val parent = parentFragment ?: return
        if (parent is SearchFragment) {
            parent.mNeedSkipParentStayPage = true
        }
    }

    fun initView() {
        // Created here, so no request may finish before onViewCreated.
        mAdapter = SearchCourseListAdapter(this, pageName)
        (activity as? Context)?.let {
            val loadView = LoadMoreView(it)
            loadView.excludeTabView = true
            mAdapter.addLoadMoreView(loadView)
        }
        mAdapter.loadMoreAction = Action1 {
            // Load-more runs only once the list has items, so an empty result cannot trigger
            // follow-up requests.
            if (mAdapter.items.size != 0) {
                getSearchCourseList(true)
            }
        }
        mAdapter.postClickAction = Action1 { viewHolder: SearchCourseViewHolder ->
            val postCard = viewHolder.item ?: return@Action1
            skipParentStayPage()
            SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "detail", "course",
                    postCard.author_id, null, null, null,
                    postCard.post_id, postCard.title)
            SearchLogHelper.searchResultClickPost("article", "detail", pageName, pageRefer, postCard)
            // The rank and attached info from the search are passed on to the detail page.
            startActivity(BlogDetailActivity.makeIntent(pageName, postCard.post_id, postCard.searchRank, postCard.searchAttachedInfo))
        }
        mAdapter.userClickAction = Action1 {
            skipParentStayPage()
            SearchLogHelper.tabSearchClick(pageName, pageRefer, AccountManager.userId, "detail", "course",
                    it.author_id, null, null, null,
                    it.post_id, it.title)
            SearchLogHelper.searchResultAction(it.post_id, pageName, pageRefer, "user", it.searchRank, it.searchAttachedInfo)
            val intent = UserPagerActivity.makeIntent(activity, it.siteId, pageName, "")
            startActivity(intent)
        }
        recyclerView.adapter = mAdapter
    }

    private fun getSearchCourseList(isLoadMore: Boolean) {
        // mIsLoading is set in begin() and cleared in end(). A load-more call made while a request
        // is in flight returns without requesting.
        if (isLoadMore && mIsLoading) return
        // Captured so the callbacks can tell whether the key changed while the request was in
        // flight.
        val requestKey = mSearchKey
        // A fresh load uses a new Pager, so the shared mPager changes only on success; the request
        // asks for pager.page + 1.
        val pager = if (isLoadMore) mPager else Pager()
        // Only load-more reuses the shared search id, and only when it is not blank; otherwise an
        // empty string is sent.
        val searchId = if (isLoadMore) {
            SearchLogHelper.sharedSearchLogInfo.searchId.run {
                if (!isNullOrBlank()) SearchLogHelper.sharedSearchLogInfo.searchId else ""
            }
        } else {
            ""
        }
        SearchHttpAgent.getSearchCourses(pager, mSearchKey, pager.page + 1, searchId, object : JsonResponseHandler<SearchCourseTabResultModel>() {

            override fun begin() {
                super.begin()
                mIsLoading = true
            }

            override fun lifecycle(): PageLifecycle? {
                return this@SearchCourseListFragment
            }

            override fun success(response: SearchCourseTabResultModel) {
                // A reply for an older key is dropped without touching the list or the log info.
                if (requestKey != mSearchKey) return
                SearchLogHelper.sharedSearchLogInfo.run {
                    query = mSearchKey
                    // The shared search id is replaced only when the reply carries a non-blank
                    // one; the search-button log is sent only for a first page.
                    if (!response.data.searchId.isNullOrBlank()) {
                        this.searchId = response.data.searchId
                        if (!isLoadMore) {
                            SearchLogHelper.clickSearchButton(mSearchKey, response.data.searchId, searchResultFrom, this@SearchCourseListFragment.pageName, this@SearchCourseListFragment.pageRefer)
                        }
                    }
                }
                // Old items are cleared only here, so the previous list stays visible until the
                // new reply arrives.
                if (isLoadMore) {
                    mPager.next(0)
                } else {
                    mPager.reset(0)
                    mAdapter.items.clear()
                }
                // Ranks continue across pages: with 20 items already shown, a next page of 10 gets
                // ranks 20 to 29; a fresh page gets 0 to 9.
                val startRank = if (isLoadMore) {
                    mAdapter.items.size
                } else {
                    0
                }
                response.data.postList.forEachIndexed { index, postCard ->
                    postCard.requestId = response.data.requestId
                    postCard.searchRank = startRank + index
                    CommentList.update(postCard)
                }
                mAdapter.addItems(response.data.postList)
                // An empty page marks the end, which stops further load-more.
                mAdapter.setNoMoreData(response.data.postList.size <= 0)
                mAdapter.notifyDataSetChanged()
                // Exposure is logged after a fresh load only; load-more pages are picked up by the
                // scroll listener.
                if (!isLoadMore) {
                    tryLogSearchResultShow()
                }
            }

            override fun end(result: IResult) {
                // A stale request's end is ignored, so it cannot change the state views of the
                // current key.
                if (requestKey != mSearchKey) return
                mIsLoading = false
                // With an empty list, a network failure shows the no-network image and text, and
                // any other result, including a successful empty page, shows the blank-search
                // image and text.
                if (mAdapter.items.isEmpty()) {
                    rlState.visibility = View.VISIBLE
                    freshLayout.visibility = View.INVISIBLE
                    if (result.type() == IResult.NETWORK_FAILED) {
                        ivState.setImageResource(R.drawable.blank_nowifi)
                        tvState.text = "网络不给力"
                    } else {
                        ivState.setImageResource(R.drawable.blank_search)
                        tvState.text = "宇宙中搜寻不到"
                    }
                } else {
                    rlState.visibility = View.INVISIBLE
                    freshLayout.visibility = View.VISIBLE
                }
            }

            override fun failed(failedResult: FailedResult) {
                // Failure is marked handled here; end() then decides what the user sees.
                failedResult.setIsHandled(true)
            }
        })
    }

    /**
     * Nothing loads on first display; loading starts only from setmSearchKey.
     */
    override fun firstLoad() {
    }

    override fun onBackPressed(): Boolean {
        // Back is never consumed here.
        return false
    }

    private fun tryLogSearchResultShow() {
        // The old listener is detached before the empty check, so a list that became empty stops
        // logging.
        mScrollLog?.let {
            recyclerView.removeOnScrollListener(it)
        }
        if (mAdapter.getItemCount() <= 0) return
        // Posted so the new items are laid out first; the run is skipped if the activity is gone,
        // finishing or the fragment is destroyed.
        recyclerView.post(object : Runnable {
            override fun run() {
                val activity: FragmentActivity = getActivity() ?: return
                if (activity.isFinishing() || isDestroyed()) return
                // A new listener resets its visible area, is attached, and logs the items shown at
                // that moment.
                mScrollLog = RecommendLogScrollListener(recyclerView, this@SearchCourseListFragment)
                mScrollLog?.run {
                    resetVisibleArea()
                    recyclerView.addOnScrollListener(this)
                    tryLogShowEventForRecyclerView()
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer): SearchCourseListFragment {
            val fragment = SearchCourseListFragment()
            // The fragment's arguments are built from pageRefer.
            fragment.arguments = pageRefer.newBundle()
            return fragment
        }
    }
}
