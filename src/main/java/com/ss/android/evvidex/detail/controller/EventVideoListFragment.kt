/*
 * Shows an event's videos in a two-column grid that pages in more items, with pull-to-refresh and
 * an optional row of category tags that filters the list. make() stores the event and order type
 * in the arguments, onCreate reads them back, and onCreateView binds the views and wires the
 * adapter callbacks. Refresh, load-more and tag clicks all call getFeedListData. It sends the
 * current order and selected tag, then merges the response into the adapter's items. mPager holds
 * the paging cursor, the adapter's isLoading flag blocks overlapping requests, and
 * mStartRefreshTime throttles refreshes. Views must be bound before firstLoad or any tag click,
 * because getFeedListData uses the lateinit adapter and refresh layout.
 */
package com.ss.android.evvidex.detail.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.DecorationDividerItem
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.common.view.tagview.EventCategoryHorizontalTagView
import com.ss.android.evvidex.detail.model.EventHttpAgent
import com.ss.android.evvidex.detail.model.EventVideoListAdapter
import com.ss.android.evvidex.detail.model.VideoListResultModel
import com.ss.android.evvidex.detail.view.EventVideoViewHolder
import com.ss.android.evvidex.feed.model.EventInfoModel

import kotlin.jvm.JvmStatic

import platform.android.extension.bind
import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1
import platform.util.action.Action2

class EventVideoListFragment : BaseFragment(), HeaderScrollHelper.ScrollableContainer {

    /**
     * Cursor used by load-more; a successful refresh replaces it with the Pager that request used.
     */
    private var mPager = Pager()
    /**
     * Set only in onCreate from the arguments, so the fragment must be built with arguments (as
     * make() does) before pageName or a request reads it.
     */
    lateinit var mOrderType: String
    private var mEventInfo: EventInfoModel? = null

    private lateinit var mFreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mListAdapter: EventVideoListAdapter
    /**
     * Nullable, so a layout without this view sends no category filter, because the screen name
     * passed to the request is then null.
     */
    private val tagContainerV: EventCategoryHorizontalTagView? by bind(R.id.horizontal_scrollview)

    private fun assignViews(rootView: View) {
        mFreshLayout = rootView.findViewByIdCompat(R.id.common_freshlayout) as SwipeRefreshLayout
        mFreshLayout.setBackgroundResource(R.color.baise_2)
        mRecyclerView = rootView.findViewByIdCompat(R.id.common_recyclerview) as RecyclerView
        mRecyclerView.layoutManager = GridLayoutManager(activity, 2)
        mRecyclerView.addItemDecoration(DecorationDividerItem(activity, 0, R.drawable.shape_divider_baise2))
        mRecyclerView.addItemDecoration(DecorationDividerItem(activity, 1, R.drawable.shape_divider_baise2))
        mRecyclerView.itemAnimator = DefaultItemAnimator()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A safe cast, so a missing or mistyped extra leaves null and every request falls back
            // to an empty tagId.
            mEventInfo = it.getSerializable(KEY_EVENT_INFO) as? EventInfoModel
            mOrderType = it.getString(KEY_ORDER_TYPE, ORDERTYPE_NEW)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_event_video_list
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Assumes the base class inflates getLayoutResId() and never returns null here.
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews(view)
        initView()
        return view
    }

    fun initView() {
        mFreshLayout.setProgressViewOffset(false, 0, 300)
        mFreshLayout.setColorSchemeResources(R.color.theme_1)
        mFreshLayout.setOnRefreshListener {
            // When offline, the spinner is stopped at once and no request is sent.
            if (!Utils.isConnected(activity)) {
                mFreshLayout.isRefreshing = false
            } else {
                refresh()
            }
        }

        mListAdapter = EventVideoListAdapter(this)
        mListAdapter.addLoadMoreView(activity?.let { LoadMoreView(it) })
        mListAdapter.loadMoreAction = Action1<String> {
            // Load-more is skipped until a first page exists, so paging never starts from an unset
            // cursor.
            if (mListAdapter.items.size != 0) {
                getFeedListData(true, mEventInfo?.tagId ?: "")
            }
        }

        mListAdapter.videoClickAction = Action1 { mViewHolder: EventVideoViewHolder ->
            activity?.let {
                val item = mViewHolder.getItem()
                if (item != null) {
                    val intent = VideoDetailActivity.makeIntent(this, item.vid, item.ttVideoId, item, 0,false,false)
                    intent.setClass(activity!!, VideoDetailActivity::class.java)
                    getActivity()?.startActivity(intent)

                    // The author's siteId goes through toString(), so a missing author logs the
                    // text "null".
                    LogFacade.pinterestContentClickAction(this.pageName, mEventInfo?.tagId
                            ?: "", item.vid, "video", item.author?.siteId.toString())
                }
            }
        }
        mRecyclerView.adapter = mListAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tagContainerV?.let {
            // Copies the model's list so the default entry inserted below does not change the
            // shared EventInfoModel.
            val categoryModelList = if (mEventInfo?.eventCategoryModelList.isNullOrEmpty()) ArrayList() else ArrayList(mEventInfo!!.eventCategoryModelList)
            it.visibility = if (categoryModelList.isEmpty()) View.GONE else View.VISIBLE
            if (categoryModelList.isNotEmpty()) {
                // If no tag has this screen name, one with this name and screenName is prepended
                // at index 0, so it is always the first tag.
                var firstModel: EventInfoModel.EventCategoryModel? = categoryModelList.find { it.screenName == "全部" }
                if (firstModel == null) {
                    firstModel = EventInfoModel.EventCategoryModel().apply {
                        name = "全部"
                        screenName = "全部"
                    }
                    categoryModelList.add(0, firstModel)
                }
            }
            it.initTagsView(categoryModelList)
            // A tag click forces a non-load-more fetch; the chosen tag reaches the request through
            // currentSelectedTag, not through these parameters.
            it.onTagClickAction = Action2 { index: Int, tag: EventInfoModel.EventCategoryModel ->
                mFreshLayout.isRefreshing = true
                this.getFeedListData(false, mEventInfo?.tagId ?: "")
            }
        }
    }

    override fun firstLoad() {
        refresh()
    }

    fun refresh() {
        getFeedListData(false, mEventInfo?.tagId ?: "")
    }

    fun userClickAction(userId: String) {
        IntentUtils.startUserPageActivity(activity, userId, pageName)
    }

    private var mStartRefreshTime = 0L

    /**
     * One request at a time. Plain refreshes are throttled, and the response either appends a page
     * or replaces the list.
     */
    private fun getFeedListData(isLoadMore: Boolean, tagId: String) {
        if (mListAdapter.isLoading) {
            return
        }

        // Ignore refresh requests that come within 2 seconds of the last one
        if (mStartRefreshTime >= 0 && !isLoadMore) {
            val nowTime = System.currentTimeMillis()
            if (nowTime - mStartRefreshTime < 2000) {
                mFreshLayout.isRefreshing = false
                return
            } else {
                mStartRefreshTime = nowTime
            }
        }

        if (isLoadMore) {
            LogFacade.pinterest("loadmore", mPager.page.toString(), mEventInfo?.tagId ?: "", pageName, mReferer)
        } else {
            // Refreshes are logged only after the pager has advanced to page 1 or more.
            if (mPager.page >= 1) {
                LogFacade.pinterest("refresh", mPager.page.toString(), mEventInfo?.tagId ?: "", pageName, mReferer)
            }
        }

        mListAdapter.isLoading = true
        // A refresh pages from a new Pager, so mPager keeps its load-more cursor until that
        // refresh succeeds.
        val pager = if (isLoadMore) mPager else Pager()
        val order = mOrderType

        EventHttpAgent.getVideoEventList(pager, "", tagId, order, tagContainerV?.currentSelectedTag?.screenName, object : JsonResponseHandler<VideoListResultModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@EventVideoListFragment
            }

            override fun success(data: VideoListResultModel) {
                // Runs before the empty check, so an empty response still updates the no-more-data
                // state.
                mListAdapter.setNoMoreData(!data.more)

                // An empty page leaves both the items and the pager as they were; on refresh the
                // old list stays on screen.
                if (data.videoList.size <= 0) {
                    return
                }

                if (isLoadMore) {
                    mPager.next(data.beforeTimestamp)
                } else {
                    // Adopts the refresh's pager and resets it with the response timestamp before
                    // replacing the items.
                    mPager = pager
                    mPager.reset(data.beforeTimestamp)
                    mListAdapter.items.clear()
                }
                mListAdapter.items.addAll(data.videoList)
                mListAdapter.notifyDataSetChanged()
            }

            override fun end(result: IResult) {
                // Clears the spinner and the loading flag so the isLoading guard in
                // getFeedListData lets the next request through.
                mFreshLayout.isRefreshing = false
                mListAdapter.isLoading = false
            }

            override fun failed(r: FailedResult) {
                mListAdapter.setError(true)
            }
        })
    }

    override fun getScrollableView(): View {
        // Gives HeaderScrollHelper the grid as the view whose scrolling it coordinates with the
        // header.
        return mRecyclerView
    }

    override val pageName: String get() {
        // Maps the order type to the log page name, with "daily" reported as the hot tab; any
        // other value uses the base name.
        return when {
            ORDERTYPE_NEW == mOrderType -> "tab_event_video_new"
            ORDERTYPE_WEEKLY == mOrderType -> "tab_event_video_hot"
            else -> super.pageName
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    companion object {
        private const val KEY_EVENT_ID = "event_id"
        private const val KEY_EVENT_INFO = "event_info"
        private var KEY_ORDER_TYPE = "order_type"
        var ORDERTYPE_NEW = "new"
            private set
        var ORDERTYPE_WEEKLY = "daily"
            private set

        @JvmStatic
        fun make(pageRefer: PageRefer, eventInfoModel: EventInfoModel, orderType: String): EventVideoListFragment {
            val fragment = EventVideoListFragment()
            val argument = pageRefer.newBundle()
            argument.putSerializable(KEY_EVENT_INFO, eventInfoModel)
            argument.putString(KEY_ORDER_TYPE, orderType)
            fragment.arguments = argument
            return fragment
        }
    }

}
