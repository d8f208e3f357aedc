/*
 * Shows a paged, pull-to-refresh list of events filtered by a horizontal row of type tags. The
 * first load, reLoad, pull-to-refresh, tag taps and scrolling to the end all go through
 * getListData. That method keeps an in-flight flag and a sequence number so that only the newest
 * request's reply updates the adapter, the pager and the load-state view. After each successful
 * page, a scroll listener is rebuilt to log which items were shown. A dismissible header can be
 * added once the views exist; it is gated by a day interval from app settings and a stored date of
 * the last dismissal.
 */
package com.ss.android.evvidex.main.controller

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.feed.controller.FeedScrollItemStayTimeListener
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.find.model.EventHttpAgent
import com.ss.android.evvidex.find.model.EventJsonResponseHandler
import com.ss.android.evvidex.find.model.MultipleEventResult
import com.ss.android.evvidex.find.model.MultipleEventResultModel
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.main.controller_v2.IHomeFragment
import com.ss.android.evvidex.main.model.EventTypeTabModel
import com.ss.android.evvidex.main.model.HomeTabActivityAdapter
import com.ss.android.evvidex.main.view.EventTypeHorizontalTagView
import com.ss.android.evvidex.main.view.PhotographyContestHeaderView
import platform.android.extension.bind
import platform.util.action.Action0
import platform.util.action.Action2
import platform.http.result.IResult

open class HomeTabActivityFragment : BaseHomeFragment() {
    private val freshLayout: SwipeRefreshLayout? by bind(R.id.freshlayout)
    private val recyclerView: RecyclerView? by bind(R.id.feed_recyclerview)
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * True from the moment getListData sends a request until that same request's end() runs; while
     * it is set, further getListData calls return without doing anything.
     */
    private var isLoading: Boolean = false
    /**
     * Raised by one on every request that is sent; each reply compares its captured id with this
     * value, so only the newest request changes any state.
     */
    private var requestSeq: Int = 0
    private var mAdapter: HomeTabActivityAdapter? = null
    /**
     * Holds the paging position of the last page that loaded successfully; a failed request leaves
     * it as it was, so a later load-more asks for the same page again.
     */
    private var pager: Pager = Pager()
    private var contestScrollLog: RecommendLogScrollListener? = null
    /**
     * The type keys go to the server as the event type; the first key matches the fallback that
     * selectedEventType uses when no tag is selected.
     */
    private val eventTypeTabModels = arrayListOf(
        EventTypeTabModel("all", "全部"),
        EventTypeTabModel("competition", "摄影大赛"),
        EventTypeTabModel("crowd_task", "摄影师招募"))
    protected var tagContainerV: EventTypeHorizontalTagView? = null
    private var sameCrowdTaskHeaderView: PhotographyContestHeaderView? = null

    protected open val selectedEventType: String
        get() = tagContainerV?.currentSelectedTag?.let { it.type } ?: "all"

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_tab_activity
    }

    override val pageName: String get() {
        return "tab_home_activity"
    }

    override fun firstLoad() {
        getListData(true)
    }

    /**
     * Both arguments are ignored. If a request is already in flight, the getListData call returns
     * at once, but the spinner is still switched on here and is cleared by that request's end().
     */
    override fun reLoad(topPostId: String, position: String) {
        getListData(false)
        recyclerView?.scrollToPosition(0)
        freshLayout?.isRefreshing = true

        changeHomeSearchViewVisibility(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The parent's enterFrom value replaces the refer only when it is non-empty, so an empty
        // value keeps the refer taken from the arguments.
        if (parentFragment is IHomeFragment) {
            val homeFragment = parentFragment as? IHomeFragment
            if (!homeFragment?.enterFrom().isNullOrEmpty()) {
                updateRefer(homeFragment!!.enterFrom())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshLayout()
        // This must run before the header block below, because mAdapter is created here and the
        // header is attached to it.
        initRecyclerView()
        initHorizontalTagView()
        if (activity != null) {
            if (canAddSameCrowdTaskHeaderView()) {
                sameCrowdTaskHeaderView = PhotographyContestHeaderView(activity!!)
                mAdapter?.addHeaderView(sameCrowdTaskHeaderView)
                sameCrowdTaskHeaderView?.dismissAction = object : Action0 {
                    override fun action() {
                        // Removing the header stores today's date, which
                        // canAddSameCrowdTaskHeaderView compares against the next time this view
                        // is created.
                        mAdapter?.removeHeaderView(sameCrowdTaskHeaderView)
                        SharedPrefTipUtils.updateAddCrowdTaskHvTime(DateTimeUtils.formatYYYYMMDD(java.util.Date(System.currentTimeMillis())))
                        FeedLogHelper.tabActivityClick(pageName,pageRefer,"close")
                    }
                }
                sameCrowdTaskHeaderView?.clickAction = object : Action0 {
                    override fun action() {
                        IntentUtils.startWebViewActivity(activity, CROW_TASK_ACTIVITY_CONTACT_URL)
                        FeedLogHelper.tabActivityClick(pageName,pageRefer,"click_info")
                    }
                }
            }
        }
    }


    private fun initRefreshLayout() {
        freshLayout?.let {
            it.setProgressViewOffset(false, 0, resources.getDimensionPixelOffset(R.dimen.fresh_end_height))
            it.setColorSchemeResources(R.color.theme_1)
            it.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // When there is no connection, the spinner is stopped and no request is sent,
                    // so the list keeps what it already shows.
                    if (!Utils.isConnected(EvviDexApplication.instance())) {
                        it.isRefreshing = false
                    } else {
                        getListData(isLoadMore = false)
                    }
                }
            })
            it.isEnabled = true
        }
    }

    private fun initRecyclerView() {
        mAdapter = HomeTabActivityAdapter(this@HomeTabActivityFragment)
        mLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        recyclerView?.let {
            it.layoutManager = mLayoutManager
            it.adapter = mAdapter
            it.addItemDecoration(object : androidx.recyclerview.widget.RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    val itemPosition = parent.getChildAdapterPosition(view)
                    // Views whose adapter position is below the data count get an 8dp inset on the
                    // left, top and right and none at the bottom. Rows past the data count, such
                    // as the load-more row at the end, get no inset.
                    if (itemPosition < (mAdapter?.data?.size ?: 0)) {
                        outRect.set(8.dp.toInt(), 8.dp.toInt(), 8.dp.toInt(), 0)
                    }
                }
            })
            it.addOnScrollListener(genScrollListenerForHomeHeader())
            it.addOnScrollListener(FeedScrollItemStayTimeListener(FeedLogHelper.getFeedType(this@HomeTabActivityFragment), pageName, true, pageRefer))

            mAdapter?.let { adapter ->
                adapter.setEnableLoadMore(true)
                adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                    override fun onLoadMoreRequested() {
                        // The first page must come from firstLoad, a refresh or a tag tap; a
                        // load-more on an empty list is ignored.
                        if (adapter.data.size == 0) {
                            return
                        }
                        getListData(isLoadMore = true)
                    }
                }, it)
                adapter.setLoadMoreView(TcLoadMoreView(false))
                // The same inflated view is handed to setLoadView and set as the adapter's empty
                // view, so the loading, no-content and no-connection states appear in the list
                // area while it holds no items.
                val emptyView = LayoutInflater.from(context).inflate(R.layout.load_state_view, it, false)
                setLoadView(emptyView)
                adapter.emptyView = emptyView
                adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                    override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                        val item = adapter.getItem(position)
                        item?.let { model ->
                            when (model.type) {
                                1 -> {
                                    if (model.eventModel != null) {
                                        activity?.let {
                                            EventModel.gotoEventDetailActivity(model.eventModel!!, it, pageName)
                                            FeedLogHelper.tabActivityClick(pageName, pageRefer, "click", model.eventModel!!, AccountManager.userId)
                                        }
                                    }
                                }
                                2 -> {
                                    if (model.competitionListModel != null) {
                                        activity?.let {
                                            IntentUtils.startCompetitionPolymerizationWeb(it, model.competitionListModel!!.id)
                                        }
                                        FeedLogHelper.tabActivityClick(pageName, pageRefer, "click", model.competitionListModel!!.id, model.competitionListModel!!.eventType, AccountManager.userId)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // A negative interval disables the header, zero always shows it
    private fun canAddSameCrowdTaskHeaderView(): Boolean {
        val diff = AppSettingManager.functionBottomBubbleInterval
        return when {
            diff < 0 -> false
            diff == 0 -> true
            else -> {
                val lastShowTime = SharedPrefTipUtils.lastAddCrowdTaskHvTime()
                if (lastShowTime.isNullOrEmpty()) {
                    true
                } else {
                    // Both dates are formatted as year-month-day digit strings and subtracted as
                    // plain numbers; the header is shown again once that difference reaches the
                    // interval from settings.
                    val now = DateTimeUtils.formatYYYYMMDD(java.util.Date(System.currentTimeMillis()))
                    (now.toLong() - lastShowTime!!.toLong()) >= diff
                }
            }
        }
    }

    private fun initHorizontalTagView() {
        tagContainerV = view?.findViewById(R.id.horizontal_scrollview)
        tagContainerV?.let{
            it.initTagsView(eventTypeTabModels)
            it.onTagClickAction = object : Action2<Int, EventTypeTabModel> {
                // The index and tag passed in are not used; the new request reads the tag type
                // through selectedEventType.
                override fun action(index: Int, tag: EventTypeTabModel) {
                    freshLayout?.isRefreshing = true
                    recyclerView?.scrollToPosition(0)
                    // Clearing the flag lets this request go out even while an older one is in
                    // flight.
                    isLoading = false
                    getListData(isLoadMore = false)
                }
            }
        }
    }

    /**
     * Calls made while a request is in flight are dropped, not queued, so a refresh during a
     * load-more is ignored; end() clears the flag on success and failure alike. A tag tap clears
     * the flag first, and the reply of the request it replaces is then ignored.
     */
    protected fun getListData(isLoadMore: Boolean) {
        if (isLoading) {
            return
        }
        isLoading = true
        val requestId = ++requestSeq

        showLoading()
        // A refresh starts from a new Pager, so it always asks for the page after that pager's
        // starting page, whatever the current pager has reached.
        val requestPager = if (isLoadMore) pager else Pager()
        // The request asks for 15 items per page; the page number sent is one more than the
        // pager's current page.
        EventHttpAgent.getEventsResult(selectedEventType, requestPager.page + 1, 15, object : EventJsonResponseHandler<MultipleEventResultModel>() {

            override fun successParseData(result: MultipleEventResult) {
                if (requestId != requestSeq) return
                if (isLoadMore) {
                    // A load-more appends to the list; any other request replaces the whole list.
                    mAdapter?.addData(result.eventList)
                } else {
                    mAdapter?.setNewData(result.eventList)
                }
                // The pager is replaced only here, after a success. A refresh therefore resets
                // paging only if its reply arrives and is still the newest.
                pager = requestPager
                pager.next(0)
                // When more pages exist, load-more stays enabled; otherwise the adapter shows its
                // end state and stops asking for more.
                if (result.more) {
                    mAdapter?.loadMoreComplete()
                } else {
                    mAdapter?.loadMoreEnd()
                }

                tryLogContestResultShow()
            }

            override fun end(iResult: IResult) {
                // A stale reply returns here without clearing isLoading. The newer request that
                // replaced it clears the flag in its own end().
                super.end(iResult)
                if (requestId != requestSeq) return
                isLoading = false
                freshLayout?.isRefreshing = false
                // With an empty list, a network failure shows the no-connection view and any other
                // result shows no content. A non-empty list keeps its items even when this request
                // failed.
                if ((mAdapter?.data?.size ?: 0) <= 0) {
                    if (iResult.type() == IResult.NETWORK_FAILED) {
                        showNoConnect()
                    } else {
                        showNoContent()
                    }
                } else {
                    loadingFinished()
                }
                if (iResult.type() != IResult.SUCCEED) {
                    mAdapter?.loadMoreFail()
                }
            }

            override fun lifecycle(): HomeTabActivityFragment {
                // Hands this fragment to the response handler as its lifecycle owner.
                return this@HomeTabActivityFragment
            }
        })
    }

    private fun tryLogContestResultShow() {
        // The previous listener is removed first, so only one logging listener stays attached
        // across repeated loads.
        contestScrollLog?.let { recyclerView?.removeOnScrollListener(it) }
        val datas = mAdapter?.data
        if (datas.isNullOrEmpty()) {
            return
        }

        // Posting defers the setup until the adapter's new items have been laid out, so the
        // visible area and the first show log match what is on screen.
        recyclerView?.post(object : Runnable {
            override fun run() {
                if (activity?.isFinishing ?: return || activity?.isDestroyed ?: return)
                    return
                contestScrollLog = RecommendLogScrollListener(recyclerView!!, this@HomeTabActivityFragment)
                contestScrollLog?.run {
                    // The visible area is reset before the listener is attached, and the items
                    // already on screen are logged right away without waiting for a scroll.
                    resetVisibleArea()
                    recyclerView!!.addOnScrollListener(this)
                    tryLogShowEventForRecyclerView()
                }
            }
        })
    }


    override fun getBodyRecyclerView(): RecyclerView? {
        return recyclerView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun findFirstCompletelyVisibleItemPosition(): Int {
        // This returns 0 while no layout manager has been created yet.
        return mLayoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
    }

    companion object {
        const val CROW_TASK_ACTIVITY_CONTACT_URL = "https://m.appbeta.example/activity-contact?no_head=1&no_back=1"

        @JvmStatic
        fun newInstance(pageRefer: PageRefer): HomeTabActivityFragment {
            val fragment = HomeTabActivityFragment()
            // The page refer travels in the fragment arguments, so it survives the fragment being
            // re-created by the system.
            val bundle = pageRefer.newBundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
