/*
 * Shows a paged list of contest events. doGetListData requests 15 events per page, keeps only
 * entries of type "competition" decoded into EventModel, and passes them to the base list's
 * handleSuccess and handleEnd. The isHomeTab flag, read from the arguments in onCreate, switches
 * on home-tab behaviour: the body recycler view and main packet view, hiding the search view on
 * touch, scrolling to the top on reLoad, and an optional dismissible header. After each successful
 * load a scroll listener is reattached to log which items are shown. The fragment stays registered
 * on the default EventBus from onCreate to onDestroy.
 */
package com.ss.android.evvidex.find.controller

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.eventbus.HomeSearchViewVisibleEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.find.model.EventHttpAgent
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.find.model.MultipleEventResultModel
import com.ss.android.evvidex.find.model.PhotographyContestAdapter
import com.ss.android.evvidex.find.view.HotCircleLoadMoreView
import com.ss.android.evvidex.find.view.PhotographyContestHolder
import com.ss.android.evvidex.main.controller_v2.IHomeFragment
import com.ss.android.evvidex.main.view.PhotographyContestHeaderView
import com.ss.android.evvidex.mine.controller.BaseRecyclerListFragment
import de.greenrobot.event.EventBus
import java.util.Date
import kotlin.jvm.JvmStatic
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.IResult
import platform.nanoinject.NanoInject
import platform.util.action.Action0

@PageName("tab_home_activity")
class PhotographyContestFragment: BaseRecyclerListFragment<EventModel, PhotographyContestHolder, PhotographyContestAdapter>() {
    /**
     * Recreated after each successful load; the previous instance is removed first so only one is
     * attached.
     */
    private var contestScrollLog: RecommendLogScrollListener? = null
    private var isHomeTab = false
    /**
     * Created only in home-tab mode, and only when canAddSameCrowdTaskHeaderView allows it.
     */
    private var sameCrowdTaskHeaderView: PhotographyContestHeaderView? = null

    companion object {
        @JvmStatic fun newInstance(pageRefer: PageRefer): PhotographyContestFragment =
            PhotographyContestFragment().apply {
                arguments = pageRefer.newBundle()
            }

        @JvmStatic fun newInstance(pageRefer: PageRefer, isHomeTab: Boolean = false): PhotographyContestFragment =
            PhotographyContestFragment().apply {
                arguments = pageRefer.newBundle()
                // Only this overload stores the flag; the other leaves "is_home_tab" absent, so
                // onCreate reads false.
                arguments?.putBoolean("is_home_tab", isHomeTab)
            }

        const val CROW_TASK_ACTIVITY_CONTACT_URL = "https://m.appbeta.contest-app.example/activity-contact?no_head=1&no_back=1"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        isHomeTab = arguments?.getBoolean("is_home_tab", false) ?: false
        val fragment = parentFragment
        // The parent's entry source replaces the refer only when it is non-empty.
        if (fragment is IHomeFragment && !fragment.enterFrom().isNullOrEmpty()) {
            updateRefer(fragment.enterFrom())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loading starts as soon as the view exists, through getListData(true).
        firstLoad()
        if (isHomeTab) {
            recyclerView.setOnTouchListener(mScrollHideSearchViewTouchListener)
            if (activity != null && canAddSameCrowdTaskHeaderView()) {
                sameCrowdTaskHeaderView = PhotographyContestHeaderView(activity!!)
                mAdapter?.addHeaderView(sameCrowdTaskHeaderView)
                // Closing the header removes it and stores today's date, which
                // canAddSameCrowdTaskHeaderView then counts the interval from.
                sameCrowdTaskHeaderView?.dismissAction = Action0 {
                    mAdapter?.removeHeaderView(sameCrowdTaskHeaderView)
                    SharedPrefTipUtils.updateAddCrowdTaskHvTime(DateTimeUtils.formatYYYYMMDD(Date(System.currentTimeMillis())))
                    FeedLogHelper.tabActivityClick(pageName, pageRefer, "close")
                }
                sameCrowdTaskHeaderView?.clickAction = Action0 {
                    IntentUtils.startWebViewActivity(activity, CROW_TASK_ACTIVITY_CONTACT_URL)
                    FeedLogHelper.tabActivityClick(pageName, pageRefer, "click_info")
                }
            }
        }
    }

    // A negative interval disables the header, zero always shows it; otherwise it shows again after that many days.
    private fun canAddSameCrowdTaskHeaderView(): Boolean {
        val interval = AppSettingManager.functionBottomBubbleInterval
        if (interval < 0) return false
        if (interval == 0) return true
        val lastTime = SharedPrefTipUtils.lastAddCrowdTaskHvTime()
        // No stored time means the header was never dismissed, so it is shown.
        if (lastTime.isNullOrEmpty()) return true
        val nowTime = DateTimeUtils.formatYYYYMMDD(Date(System.currentTimeMillis()))
        // Both values are yyyyMMdd-formatted strings read as Long, so the gap is their numeric
        // difference.
        val diffCount = nowTime.toLong() - lastTime.toLong()
        return diffCount >= interval
    }

    override val includeMainPacketView: Boolean get() = isHomeTab

    override fun getBodyRecyclerView(): RecyclerView? {
        return if (isHomeTab) {
            recyclerView
        } else {
            super.getBodyRecyclerView()
        }
    }

    override fun genAdapter(): PhotographyContestAdapter = PhotographyContestAdapter(this, R.layout.widget_feed_event_item_view).apply {
        // A tap opens the detail screen for the item at that position and logs the click with the
        // user id; nothing happens if the fragment is detached or there is no item there.
        setOnItemChildClickListener { _, _, position ->
            activity?.let {
                mAdapter.getItem(position)?.let { eventModel ->
                    EventModel.gotoEventDetailActivity(eventModel, it, pageName)
                    FeedLogHelper.tabActivityClick(pageName, pageRefer, "click",
                        eventModel, AccountManager.userId)
                }
            }
        }
    }

    override fun genLayoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    override fun genLoadMoreView(): HotCircleLoadMoreView = HotCircleLoadMoreView()

    override fun doGetListData(pager: Pager, isLoadMore: Boolean) {
        // Requests page pager.page + 1, so a pager at page 0 asks for page 1.
        EventHttpAgent.getEventsResult("all", pager.page + 1, 15, object : JsonResponseHandler<MultipleEventResultModel>() {

            override fun success(data: MultipleEventResultModel) {
                val list = ArrayList<EventModel>()
                val gson = NanoInject.instance().get(Gson::class.java)
                data.eventList?.forEach {
                    when (it.type) {
                        "competition" -> {
                            try {
                                // An entry that fails to parse is dropped silently, and other
                                // entry types are skipped, so a page can hold fewer than 15 items.
                                val event = gson.fromJson(it.entry, EventModel::class.java)
                                list.add(event)
                            } catch (e: Exception) { }
                        }
                        else -> {

                        }
                    }
                }
                // data.more tells the base list whether further pages can be loaded.
                handleSuccess(isLoadMore, 0, list, true, data.more)
                tryLogContestResultShow()
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                handleEnd(iResult)
            }

            override fun lifecycle(): PhotographyContestFragment {
                return this@PhotographyContestFragment
            }
        })
    }

    override fun reLoad(topPostId: String, position: String) {
        // topPostId and position are ignored; the list is always refreshed from its first page.
        getListData(false)
        if (isHomeTab) {
            recyclerView?.scrollToPosition(0)
            // In home-tab mode the refresh spinner is shown and the search view is made visible
            // again.
            freshLayout?.isRefreshing = true
            changeHomeSearchViewVisibility(true)
        }
    }

    override fun firstLoad() {
        getListData(true)
    }

    private fun tryLogContestResultShow() {
        contestScrollLog?.let {
            recyclerView?.removeOnScrollListener(it)
        }
        // With no data, no listener is attached, so no show events are logged.
        if (mAdapter?.data?.isEmpty()!!) return
        // Posting defers the work until after layout. The activity is checked again because the
        // runnable may run after the screen has started finishing.
        recyclerView?.post {
            val act = activity
            if (act == null || act.isFinishing || act.isDestroyed) return@post
            contestScrollLog = RecommendLogScrollListener(recyclerView!!, this)
            contestScrollLog?.let {
                it.resetVisibleArea()
                recyclerView!!.addOnScrollListener(it)
                // Logs the items that are already visible without waiting for a scroll.
                it.tryLogShowEventForRecyclerView()
            }
        }
    }

    override fun needStayPage(): Boolean = true

    override fun onPause() {
        super.onPause()
    }

    /**
     * The empty handler gives the fragment a subscriber method for its EventBus registration; the
     * event itself is ignored.
     */
    fun onEventMainThread(event: HomeSearchViewVisibleEvent) { }
}
