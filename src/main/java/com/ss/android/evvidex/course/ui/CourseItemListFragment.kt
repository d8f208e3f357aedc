/*
 * Shows one tab of a paged, two-column course list inside a parent fragment, loading pages from
 * HomeCourseRepository and logging impressions and clicks. Filters and search text arrive as
 * LiveData from the parent's shared HomeCourseViewModel. They are copied into one mutable
 * CourseReq and one log-extra object, but they do not fetch on their own. A refresh runs when the
 * parent's refreshCourseList fires while this tab is visible. Otherwise it waits until the tab
 * becomes visible or first loads, tracked by the shouldRefreshCourses flag in this fragment's own
 * HomeCourseListViewModel. Each response replaces or extends the list, stops paging on a final or
 * empty page, and re-attaches the impression scroll listener.
 */
package com.ss.android.evvidex.course.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.course.HomeCourseListViewModel
import com.ss.android.evvidex.course.HomeCourseViewModel
import com.ss.android.evvidex.course.adapter.HomeCourseListAdapter
import com.ss.android.evvidex.course.data.HomeCourseRepository
import com.ss.android.evvidex.course.model.CourseConstants
import com.ss.android.evvidex.course.model.CourseListResp
import com.ss.android.evvidex.course.model.CourseReq
import com.ss.android.evvidex.course.model.FilterOption
import com.ss.android.evvidex.course.model.RecommendCourseItem
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.main.controller.MainActivity
import platform.android.extension.bind
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult

/**
 * Serves as its own adapter item-click and load-more listener, so every click and page request
 * comes back into this class.
 */
class CourseItemListFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Falls back to the home type when no argument is given; any other value switches to the
     * search endpoint, search ranking fields and search click logging.
     */
    private val mFragmentType by lazy {
        arguments?.getString("home_course_type") ?: "fragment_type_home"
    }

    /**
     * Scoped to the parent fragment so all tabs share the same filters, tabs and refresh signal;
     * the !! means this fragment must be hosted as a child, or first access throws.
     */
    private val mParentViewModel by lazy {
        ViewModelProvider(parentFragment!!, ViewModelProvider.NewInstanceFactory())[HomeCourseViewModel::class.java]
    }

    /**
     * Scoped to this fragment's own store, so the pending-refresh flag outlives this fragment's
     * view.
     */
    private val mViewModel by lazy {
        ViewModelProvider(this.viewModelStore, ViewModelProvider.NewInstanceFactory())[HomeCourseListViewModel::class.java]
    }

    /**
     * Index into the parent's mCoursePagerTabs; it must be in range, because the request and the
     * log extra both look it up directly.
     */
    private val mIndex by lazy {
        arguments?.getInt("current_fragment_index") ?: 0
    }

    /**
     * One request object reused for every fetch: observers change its filters and paging changes
     * page, so the next request always carries the latest values.
     */
    private val mCourseReq by lazy {
        CourseReq(tab = mParentViewModel.mCoursePagerTabs[mIndex].apiName)
    }

    private val mCourseList: RecyclerView? by bind(R.id.course_list)

    /**
     * Search tabs get the search 'from' marker, which logCourseClick checks to pick search click
     * reporting; theme, difficulty and price start at fixed defaults that the observers overwrite.
     */
    private val mCourseLogExtra by lazy {
        val extra = RecommendLogScrollListener.CourseLogExtra().apply {
            if (!isFragmentHome()) {
                from = "course_from_search"
            }
        }
        extra.tabName = mParentViewModel.mCoursePagerTabs[mIndex].apiName
        extra.themeName = "\u5168\u90e8"
        extra.difficulty = "\u4e0d\u9650"
        extra.isFree = "\u4e0d\u9650"
        extra
    }

    /**
     * Kept so the previous impression listener can be removed before a new one is added after each
     * load.
     */
    private var mScrollLog: RecommendLogScrollListener? = null

    private val mEmptyView by lazy {
        LayoutInflater.from(requireContext())
            .inflate(R.layout.home_course_empty_view, null)
    }

    private val mLoadStateView: View? by bind(R.id.loading_view)

    /**
     * Created on first access from onViewCreated; the load-more listener is registered only when
     * the list view exists, and disableLoadMoreIfNotFullPage suppresses paging when the first page
     * does not fill the screen.
     */
    private val mAdapter: HomeCourseListAdapter by lazy {
        HomeCourseListAdapter(this as PageLifecycle, mParentViewModel).apply {
            onItemClickListener = this@CourseItemListFragment
            setEnableLoadMore(true)
            setLoadMoreView(TcLoadMoreView(requireActivity() is MainActivity))
            setFooterViewAsFlow(false)
            if (mCourseList != null) {
                setOnLoadMoreListener(this@CourseItemListFragment, mCourseList)
            }
            disableLoadMoreIfNotFullPage()
        }
    }

    /**
     * Only home tabs refresh here, and only when a refresh is pending and the parent is not
     * fetching header data; clearing the flag stops setUserVisibleHint from fetching again.
     */
    override fun firstLoad() {
        if (mViewModel.shouldRefreshCourses && isFragmentHome() && !mParentViewModel.fetchingHeaderData) {
            onRefresh()
            mViewModel.shouldRefreshCourses = false
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isViewValid keeps a pending refresh from running before the view and adapter exist.
        if (isVisibleToUser && isViewValid) {
            if (mViewModel.shouldRefreshCourses) {
                onRefresh()
                mViewModel.shouldRefreshCourses = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mCourseList?.adapter = mAdapter
        val layoutManager = mCourseList?.layoutManager
        // The span count is forced to 2 only when the layout supplies a GridLayoutManager.
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanCount = 2
        }
        // Observers are bound to viewLifecycleOwner, so they are dropped with the view and receive
        // the current values again when it is recreated.
        observeData()
        mLoadStateView?.let {
            setLoadView(it)
        }
    }

    /**
     * Each observer only updates the request and the log extra; a changed filter is applied by the
     * next refresh that refreshCourseList signals.
     */
    private fun observeData() {
        mParentViewModel.mSelectedDifficulty.observe(viewLifecycleOwner, object : Observer<FilterOption> {
            override fun onChanged(selectedDifficulty: FilterOption) {
                mCourseReq.difficulty = selectedDifficulty.key
                mCourseLogExtra.difficulty = selectedDifficulty.title
            }
        })
        mParentViewModel.mSelectedTopics.observe(viewLifecycleOwner, object : Observer<List<String>> {
            override fun onChanged(topics: List<String>) {
                mCourseReq.themes = topics
                // For example, topics ["a","b"] log as "a,b", and an empty list logs the same
                // default as the initial themeName.
                mCourseLogExtra.themeName = if (topics.isEmpty()) "\u5168\u90e8" else topics.joinToString(",")
            }
        })
        mParentViewModel.mSelectedPrice.observe(viewLifecycleOwner, object : Observer<FilterOption> {
            override fun onChanged(priceOption: FilterOption) {
                mCourseReq.price = priceOption.key
                mCourseLogExtra.isFree = priceOption.title
            }
        })
        mParentViewModel.mSelectedOrder.observe(viewLifecycleOwner, object : Observer<FilterOption> {
            override fun onChanged(orderOption: FilterOption) {
                // Sort order changes the request only, because the log extra has no sort field.
                mCourseReq.sort = orderOption.key
            }
        })
        mParentViewModel.searchKey.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(searchQuery: String) {
                mCourseReq.query = searchQuery
            }
        })
        mParentViewModel.refreshCourseList.observe(viewLifecycleOwner, object : Observer<Any> {
            // Only the signal matters; the payload is ignored.
            override fun onChanged(t: Any?) {
                checkToRefresh()

            }
        })
    }

    /**
     * A visible tab reloads at once; a hidden tab sets the flag and reloads later from
     * setUserVisibleHint or firstLoad.
     */
    private fun checkToRefresh() {
        if (isVisibleToUser()) {
            onRefresh()
            mViewModel.shouldRefreshCourses = false
        } else {
            mViewModel.shouldRefreshCourses = true
        }
    }

    /**
     * Sends mCourseReq to the home or search endpoint based on type; isLoadMore decides whether
     * results are appended or replace the list.
     */
    private fun fetchCourseData(isLoadMore: Boolean = false) {
        val requestCallback = object : JsonResponseHandler<CourseListResp>(){
            // On success, items go through CourseConstants.parseCourseItemList before success
            // runs; a payload that is not a CourseListResp is treated as an empty list.
            override fun handleProcessResult(processResult: ProcessResult): IResult {
                val handleProcessResult = super.handleProcessResult(processResult)
                if(handleProcessResult is SucceedResult) {
                    val result = handleProcessResult.data
                    val courseList = if (result is CourseListResp) {
                        result.item_list
                    } else {
                        ArrayList<RecommendCourseItem>()
                    }
                    CourseConstants.parseCourseItemList(courseList)
                }
                return handleProcessResult
            }

            override fun lifecycle(): PageLifecycle? {
                return this@CourseItemListFragment
            }

            override fun success(data: CourseListResp) {
                if (!isFragmentHome()) {
                    // Ranks continue across pages: with 20 items already shown, the first item of
                    // a load-more page gets rank 20, while a refresh starts again at 0.
                    val fromIndex = if (isLoadMore) mAdapter.data.size else 0
                    data.item_list.forEachIndexed { index, item ->
                        item.video?.searchRank = index + fromIndex
                        item.video?.requestId = data.requestId
                        item.course?.searchRank = index + fromIndex
                        item.course?.requestId = data.requestId
                    }
                    SearchLogHelper.sharedSearchLogInfo.searchId = data.searchId
                    SearchLogHelper.sharedSearchLogInfo.query = mCourseReq.query
                    // The search click event is logged only when the response carries a non-blank
                    // searchId.
                    if (!data.searchId.isNullOrBlank()) {
                        SearchLogHelper.sharedSearchLogInfo.searchId = data.searchId
                        SearchLogHelper.clickSearchButton(
                            mCourseReq.query,
                            data.searchId,
                            SearchLogHelper.sharedSearchLogInfo.searchResultFrom,
                            pageName, pageRefer)
                    }
                }
                mAdapter.loadMoreComplete()
                if (isLoadMore) {
                    mAdapter.addData(data.item_list)
                } else {
                    // A refresh replaces the data with a copy of the response list, so the adapter
                    // does not share the response's list.
                    mAdapter.setNewData(ArrayList(data.item_list))
                }
                // Ends paging when the server reports no more items or returns an empty page, so
                // an empty page cannot cause repeated load-more requests. This comes after
                // setNewData, which resets the load-more state.
                if (!data.has_more || data.item_list.isEmpty()) {
                    mAdapter.loadMoreEnd()
                }
                // New data needs a fresh impression listener.
                tryLogCourseItemShow()
            }

            override fun end(result: IResult) {
                // Ends the loading state that showLoading started, then runs the base end
                // handling.
                loadingFinished()
                super.end(result)
            }

        }
        if (isFragmentHome()) {
            HomeCourseRepository.fetchCourseListData(mCourseReq, requestCallback)
        } else {
            HomeCourseRepository.searchCourseList(mCourseReq, requestCallback)
        }
        // Load-more pages rely on the adapter footer, so the full loading view is shown only for a
        // refresh.
        if (!isLoadMore) {
            showLoading()
        }
        // Set on every fetch; the adapter shows it only when it has no data.
        mAdapter.emptyView = mEmptyView
    }

    private fun isFragmentHome(): Boolean = mFragmentType == "fragment_type_home"

    /**
     * Logs the click first, then opens free courses in the video detail screen and any other type
     * in the paid-course page in a web view.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = adapter?.getItem(position)
        if (item is RecommendCourseItem) {
            logCourseClick(item)
            when (item.type) {
                "free_course" -> {
                    item.video?.let {
                        startActivity(VideoDetailActivity.makeIntent(pageName, it, true, "free_course"))
                    }
                }
                else -> {
                    if (item.course != null) {
                        // The appended "&auto_redirect=1" expects the formatted URL to already
                        // have a query string.
                        val courseBuyUrl = String.format(Urls.TC_PAID_COURSE_BUY, item.course!!.groupId)
                        startActivity(WebViewActivity.makeIntent("$courseBuyUrl&auto_redirect=1", "", pageName))
                    }
                }
            }
        }
    }

    /**
     * Moves to the next page before fetching; after page 1, load-more asks for page 2.
     */
    override fun onLoadMoreRequested() {
        mCourseReq.page++
        fetchCourseData(true)
    }

    /**
     * Page 1 makes the response replace the list instead of extending it.
     */
    private fun onRefresh() {
        mCourseReq.page = 1
        fetchCourseData()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_course_item_list
    }

    override fun useParentPageName(): Boolean = true

    /**
     * Removes the old listener so stacked listeners cannot report the same items twice, then adds
     * a new one only when there are items.
     */
    private fun tryLogCourseItemShow() {
        if (mScrollLog != null && mCourseList != null) {
            mCourseList?.removeOnScrollListener(mScrollLog!!)
        }
        if (mAdapter.itemCount <= 0) return
        // Posted so the new listener is created after the list has laid out the new data.
        mCourseList?.post(object: Runnable {
            override fun run() {
                // Skips the work if the screen closed or the fragment was destroyed while the post
                // was queued.
                if (activity != null && !activity!!.isFinishing && !isDestroyed) {
                    if (mCourseList == null) return
                    mScrollLog = RecommendLogScrollListener(mCourseList!!, this@CourseItemListFragment)
                    mScrollLog?.let {
                        it.courseExtra = mCourseLogExtra
                        // Resets the visible-area state and logs the items already on screen,
                        // since freshly loaded items can be visible without any scroll.
                        it.resetVisibleArea()
                        mCourseList?.addOnScrollListener(it)
                        it.tryLogShowEventForRecyclerView()
                    }
                }
            }
        })

    }

    /**
     * Search tabs report a search-result click; home tabs report a recommend click with the item's
     * type, author or site id, and the current filter values.
     */
    private fun logCourseClick(course: RecommendCourseItem) {
        if (mCourseLogExtra.from == "course_from_search") { //视频课和搜索 分开上报
            SearchLogHelper.searchResultClickVideoCourse(mCourseLogExtra.tabName, "detail", pageName, pageRefer, course!!)
        } else {
            when (course!!.type) {
                "free_course" -> {
                    course.video?.let {
                        FeedLogHelper.courseRecommendClick("detail", pageName, "free_course", it.authorId, it.vid, pageRefer, mCourseLogExtra.tabName, mCourseLogExtra.themeName, mCourseLogExtra.difficulty, mCourseLogExtra.isFree)
                    }
                }
                else -> {
                    course.course?.let {
                        FeedLogHelper.courseRecommendClick("detail", pageName, "paid_course", it.site?.siteId?.toString(), it.groupId, pageRefer, mCourseLogExtra.tabName, mCourseLogExtra.themeName, mCourseLogExtra.difficulty, mCourseLogExtra.isFree)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * These argument keys must match the ones read by mIndex and mFragmentType.
         */
        fun newInstance(index: Int, type: String): CourseItemListFragment {
            val bundle = Bundle()
            bundle.putInt("current_fragment_index", index)
            bundle.putString("home_course_type", type)
            val fragment = CourseItemListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
