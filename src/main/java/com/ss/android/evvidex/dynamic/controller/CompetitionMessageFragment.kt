/*
 * Shows a paged, pull-to-refresh list of news events, and opens an event or tag page when an item
 * is tapped. A swipe refresh and the adapter's load-more hook both go through
 * loadDotInfoBeforeEvents, which sends either a first-page request or a next-page request. Both
 * requests share the isLoading flag, which the handler sets in begin and clears in end, so a
 * second request is dropped while one is running. They also share page, which tracks the last page
 * loaded successfully. On every resume the fragment also checks whether to report a notification
 * hint.
 */
package com.ss.android.evvidex.dynamic.controller

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.util.AppUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.dynamic.model.DynamicHttpAgent
import com.ss.android.evvidex.dynamic.model.NewsEventAdapter
import com.ss.android.evvidex.dynamic.model.NewsEventsResultModel

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1

class CompetitionMessageFragment : BaseFragment() {
    private lateinit var rv: RecyclerView
    private lateinit var srl: SwipeRefreshLayout
    /**
     * Set by a request handler's begin and cleared in its end; while it is true, both loaders
     * return without sending another request.
     */
    private var isLoading = false
    private lateinit var adapter: NewsEventAdapter
    /**
     * Last page number loaded successfully; it stays 0 until the first refresh succeeds, and every
     * successful refresh resets it to 1.
     */
    private var page = 0
    override fun getLayoutResId(): Int {
        return R.layout.fragment_message_dynamic
    }

    private fun assignViews(view: View) {
        srl = view.findViewByIdCompat(R.id.srl) as SwipeRefreshLayout
        // The spinner starts at offset 0 and is pulled to 300 px from the top; false means it does
        // not scale.
        srl.setProgressViewOffset(false, 0, 300)
        srl.setColorSchemeResources(R.color.theme_1)
        rv = view.findViewByIdCompat(R.id.rv) as RecyclerView
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        assignViews(view)
        srl.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { loadDotInfoBeforeEvents(false) })
        // Overrides the default layout params so rows without their own params fill the width and
        // wrap their height.
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(activity) {
            override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
                return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
        rv.layoutManager = layoutManager
        val adapter = NewsEventAdapter(this)

        // With no attached activity there is no context, so no load-more footer is added.
        val lmv = activity?.let { LoadMoreView(it) }
        lmv?.run {
            excludeTabView = true
        }
        if (lmv != null) {
            adapter.addLoadMoreView(lmv)
        }
        adapter.loadMoreAction = Action1<String> {
            // Load-more does nothing on an empty list; a refresh has to fill the list first.
            if (adapter.items.size == 0) {
                return@Action1
            }
            loadDotInfoBeforeEvents(true)
        }
        adapter.innerClickAction = Action1 setInnerClickAction@{ vh ->
            if (activity == null) {
                return@setInnerClickAction
            }
            if (vh.item != null) {
                // Event-type items open EventPageActivity and all others open TagPageActivity;
                // both get this page's name plus the item's tag id and name.
                if (vh.item!!.isEventType()) {
                    val intent: Intent = EventPageActivity.makeIntent(pageName, vh.item!!.tagId, vh.item!!.tagName)
                    intent.setClass(activity!!, EventPageActivity::class.java)
                    startActivity(intent)
                } else {
                    val intent: Intent = TagPageActivity.makeIntent(pageName, vh.item!!.tagId, vh.item!!.tagName)
                    intent.setClass(activity!!, TagPageActivity::class.java)
                    startActivity(intent)
                }
                if (vh.item != null) {
                    // Clears the item's new marker once the item has been opened.
                    if (vh.item!!.isNew) {
                        vh.item!!.isNew = false
                    }
                }
            }
        }
        rv.adapter = adapter
        // Stores the local adapter in the field that the load callbacks use; the local name
        // shadows that field.
        this.adapter = adapter
    }

    private fun initNotificationSetting() {
        // Returns early when the app's notifications are enabled, so the hint is only considered
        // while they are off.
        val enable = AppUtil.getAppNotificationsEnabled()
        if (enable) {
            return
        }
        //7天不提示一次
        val delta: Long = System.currentTimeMillis() - AppSettingManager.instance().appTipInfo.showPushSwitchHit
        // 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which is seven days and still fits in an Int.
        // The hint event fires only when more time than that has passed since the stored
        // showPushSwitchHit time.
        if (delta > 1000 * 60 * 60 * 24 * 7) {
            LogFacade.showPushHintEvent(pageName)
        }
    }

    /**
     * The first load goes through refresh, so the spinner shows during the first request.
     */
    public override fun firstLoad() {
        refresh()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume rather than once, so a change in notification permission is
        // picked up when the page comes back to the foreground.
        initNotificationSetting()
    }

    fun refresh() {
        // Shows the spinner before the request; the handler's end hides it whether the request
        // succeeds or fails.
        srl.isRefreshing = true
        loadDotInfoBeforeEvents(false)
    }

    /**
     * True requests the next page and appends it; false requests page 1 and replaces the list.
     */
    private fun loadDotInfoBeforeEvents(isLoadingMore: Boolean) {
        if (isLoadingMore) {
            //loadMore
            loadMoreContent()
        } else {
            //newContent
            loadNewContent()
        }
    }

    private fun loadNewContent() {
        if (isLoading) {
            return
        }
        // Always requests page 1; a successful refresh resets page, so the next load-more
        // continues from page 2.
        DynamicHttpAgent.getNewsEvents(
            1,
            object : JsonResponseHandler<NewsEventsResultModel>() {
                public override fun lifecycle(): PageLifecycle? {
                    return this@CompetitionMessageFragment
                }

                public override fun begin() {
                    isLoading = true
                }

                override fun success(data: NewsEventsResultModel) {
                    page = 1
                    //刷新数据
                    adapter.setItems(data.eventList)
                    // An empty first page marks the list as having no more data.
                    adapter.setNoMoreData(data.eventList.size == 0)
                    adapter.notifyDataSetChanged()
                }

                public override fun failed(r: FailedResult) {
                    // Leaves the existing items and page unchanged and only sets the adapter's
                    // error state.
                    adapter.setError(true)
                }

                public override fun end(result: IResult) {
                    isLoading = false
                    // Runs after success or failure, releasing the loading guard and stopping the
                    // refresh spinner.
                    srl.isRefreshing = false
                }
            })
    }

    private fun loadMoreContent() {
        if (isLoading) {
            return
        }
        DynamicHttpAgent.getNewsEvents(
            page + 1,
            object : JsonResponseHandler<NewsEventsResultModel>() {
                public override fun lifecycle(): PageLifecycle? {
                    return this@CompetitionMessageFragment
                }

                public override fun begin() {
                    isLoading = true
                }

                override fun success(data: NewsEventsResultModel) {
                    page++
                    adapter.addItems(data.eventList)
                    // An empty page sets the no-more-data state.
                    adapter.setNoMoreData(data.eventList.size == 0)
                    adapter.notifyDataSetChanged()
                }

                public override fun failed(r: FailedResult) {
                    adapter.setError(true)
                }

                public override fun end(result: IResult) {
                    isLoading = false
                    srl.isRefreshing = false
                }
            })
    }
}
