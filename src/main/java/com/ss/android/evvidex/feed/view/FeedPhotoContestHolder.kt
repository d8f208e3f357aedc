/*
 * Shows a swipeable strip of photo contest event cards inside the feed, driven by the `openEvent`
 * of each bound `FeedCard`. `updateWithItem` hides the holder when there is no `openEvent`.
 * Otherwise it stores the event, picks a layout (linear for one event, stacked cards otherwise)
 * and wires the view-all, close and card clicks to logging and navigation. Events already on the
 * `OpenEvent` are shown at once after syncing their countdowns from `TCTimeCounter`; if there are
 * none, they are fetched from the event's url. `onTick` applies elapsed-second pairs to the
 * adapter's events, and companion fields keep the stacked position across holder instances.
 */
package com.ss.android.evvidex.feed.view

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.CrossLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.dialog.controller.showNoInterestDialog
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.OpenEvent
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.TCTimeCounter
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toDialogFactory
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.view.loading.LoadStateManager
import com.ss.android.evvidex.common.view.loading.LoadingIndicatorView
import com.ss.android.evvidex.common.view.recycleview.StackCardLayoutManager
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.feed.controller.RecommendFragment
import com.ss.android.evvidex.find.model.EventHttpAgent
import com.ss.android.evvidex.find.model.EventModel
import com.ss.android.evvidex.find.model.EventResultModel
import com.ss.android.evvidex.find.model.PhotographyContestAdapter
import com.ss.android.evvidex.find.view.PhotographyContestHolder

import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult

/**
 * Feed holder for the contest card; the nested `RecyclerView` shares one adapter for the life of
 * the holder, and countdown text is refreshed through the `TCTimeListener` callback.
 */
@LayoutResource(R.layout.layout_feed_photo_contest)
class FeedPhotoContestHolder(v: View, val mLifecycle: PageLifecycle) : BaseFeedViewHolder(v), TCTimeCounter.TCTimeListener {
    /**
     * Companion fields are shared by every instance of this holder, so state written by one bound
     * card is seen by later ones.
     */
    companion object {
        /**
         * Set to true only inside the close-entry request callback after the user confirms the
         * no-interest dialog.
         */
        var ignoreTypeContest = false
        /**
         * Inflates the holder's layout into the given parent and wraps it with the page lifecycle
         * used for requests, dialogs and navigation.
         */
        fun make(lifecycle: PageLifecycle, parentView: ViewGroup?): FeedPhotoContestHolder {
            return FeedPhotoContestHolder(makeView(FeedPhotoContestHolder::class.java, parentView), lifecycle)
        }

        // 最近左右滑动的 items position, 当重新进入feed流时, 保存状态
        @JvmField
        internal var mCurrentSelectedPosition = -1
        /**
         * User id recorded with the last stack position; the position is only restored while the
         * same account is logged in.
         */
        @JvmField
        internal var mCurrentEventUserId = ""
    }

    // 最近一次使用的 openEvent
    @JvmField
    internal var mLastUsedOpenEvent: OpenEvent? = null
    private val mViewAllView: TextView by bind(itemView, R.id.feed_photo_contest_tv_view_all)
    private val mCloseView: View by bind(itemView, R.id.feed_photo_contest_iv_close)
    internal val mLoadView by bind<View>(itemView, R.id.loading_view)
    val listView: RecyclerView by bind(itemView, R.id.feed_photo_contest_rlv_cards)
    /**
     * Created lazily around the loading view; `reLoad` retries the fetch with the most recently
     * bound `openEvent`, and does nothing if none was bound yet.
     */
    private val mLoadStateManager: LoadStateManager by lazy {
        object : LoadStateManager(mLoadView) {
            override fun reLoad() {
                if (mLastUsedOpenEvent != null) {
                    getEventsResult(mLastUsedOpenEvent!!)
                }
            }
        }
    }
    /**
     * Built once per holder and reattached on each bind, so `setNewData` replaces its list instead
     * of creating a new adapter.
     */
    private val mContestAdapter: PhotographyContestAdapter = PhotographyContestAdapter(mLifecycle, R.layout.widget_feed_event_item_view, true)
    // 请求是否已结束, 用于决定是否延迟显示 loading
    private var mRequestFinished = false
    // 卡片之间的间距
    private val mRangeBetweenCards = UiUtils.dip2Px(EvviDexApplication.instance(), 10f).toInt()
    // 倒计时显示的最大间隔(秒), 1天内
    private val mTickingLimit = 60 * 60 * 24

    /**
     * Binds a feed card: hides the whole item when `openEvent` is null, otherwise styles the
     * background by the new-feed-UI flag and sets up the list and click handlers.
     */
    override fun updateWithItem(item: FeedCard) {
        LogcatUtils.e("LoadingIndicatorView start update contest item")
        if (item.openEvent != null) {
            setVisible(itemView, true)
            if (AppConsts.useNewFeedUiAbValue == 1) {
                itemView.setBackgroundColor(Color.WHITE)
            } else {
                itemView.background = null
            }
            // Non-null was checked just above; the same object is kept as `mLastUsedOpenEvent` so
            // a reload can refetch it.
            val openEvent = item.openEvent!!
            // === 初始化页面显示 ===
            mLastUsedOpenEvent = openEvent
            initRecyclerView(openEvent)
            updateViewAllView()
            // === 交互 ===
            val refer = mLifecycle.toPageRefer() ?: return // 页面refer
            // 查看全部
            mViewAllView.noDoubleClick() {
                ButtonClickLogHelper.clickCompetitionPosition("all")
                logRecommendEvent("all")
                mLifecycle.toActivity()?.let { activity ->
                    IntentUtils.openPhotographyContestList(activity, mLifecycle.toPageRefer()?.pageName
                            ?: "")
                }
            }
            // 不在打开
            mCloseView.noDoubleClick() {
                ButtonClickLogHelper.clickCompetitionPosition("cross")
                logRecommendEvent("cross")
                // The close flow runs in order: confirm in the no-interest dialog, post the close
                // request, then in its callback set `ignoreTypeContest`, log the cross click and
                // remove the first open_event card from the recommend list.
                mLifecycle.toDialogFactory()?.showNoInterestDialog {
                    DetailHttpAgent.postToCloseEntry("open_event") {
                        ignoreTypeContest = true
                        CrossLogHelper.clickCrossBtn(refer.pageName, "competition_card")
                        if (mLifecycle is RecommendFragment) {
                            mLifecycle.removeFirstCardByType("open_event")
                        }
                    }
                }
            }
            // The bounds check skips positions that are stale or outside the data; `position + 1`
            // gives the 1-based index used in both logs.
            mContestAdapter.setOnItemChildClickListener { _, _, position ->
                if (position >= 0 && position < mContestAdapter.data.size) {
                    val item = mContestAdapter.getItem(position)
                    if (item != null) mLifecycle.toActivity()?.let { activity ->
                        ButtonClickLogHelper.clickCompetitionPosition("competition_card", position + 1)
                        logRecommendEvent("competition_card", item, position + 1)
                        EventModel.gotoEventDetailActivity(item, activity, refer.pageName)
                    }
                }
            }
        } else {
            setVisible(itemView, false)
        }
    }

    /**
     * 初始化 页面, 和卡片滑动
     */
    private fun initRecyclerView(openEvent: OpenEvent) {
        listView.adapter = mContestAdapter
        // One event uses a plain horizontal list; if the lifecycle has no activity, the layout
        // manager is left as it was.
        if (openEvent.events.size == 1) {
            mLifecycle.toActivity()?.let {
                listView.layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
                listView.adapter = mContestAdapter
            }
        } else {
            val config = StackCardLayoutManager.StackConfig()
            config.space = mRangeBetweenCards
            // Restores the saved stack position only for the same user. Example: saved 3 by user A
            // and A still logged in gives 3; user B gives 0; a saved -1 or 0 gives 0.
            config.stackPosition = if (mCurrentSelectedPosition <= 0 || mCurrentEventUserId != AccountManager.instance().userId) 0 else mCurrentSelectedPosition
            val manager = StackCardLayoutManager(config)
            // Each swipe records the new position and the current user id in the companion, so a
            // later bind can reopen at the same card.
            manager.setOnPositionChangeListener { position: Int ->
                mCurrentEventUserId = AccountManager.instance().userId
                mCurrentSelectedPosition = position
            }
            listView.layoutManager = manager
            listView.adapter = mContestAdapter
        }
        // Sets the bottom margin of the loading view's tip to zero.
        mLoadView.findViewById<View>(R.id.state_tip)?.let {
            if (it.layoutParams != null && it.layoutParams is MarginLayoutParams) {
                val params = it.layoutParams as MarginLayoutParams
                // 原生 opener 卡片加载时不用显示 tip
                params.bottomMargin = 0
            }
        }
        // Turns off the loading indicator's automatic start when it is attached to the window.
        mLoadView.findViewById<LoadingIndicatorView>(R.id.state_loading)?.let {
            it.enableStartAnimationWhenAttach = false
        }
        // Events already present are shown synchronously with their countdowns caught up first; an
        // empty list falls back to a network fetch.
        if (openEvent.events.isNotEmpty()) {
            updateTimeFromTimer(openEvent.events)
            mContestAdapter.setNewData(openEvent.events)
            mLoadStateManager.loadingFinished()
        } else {
            getEventsResult(openEvent)
        }
    }

    private fun updateViewAllView() {
        if (AppConsts.useNewFeedUiAbValue == 1) {
            mViewAllView.setBackgroundResource(R.drawable.bg_fd2866_corner_12dp)
            mViewAllView.setTextColor(Color.WHITE)
        } else {
            mViewAllView.background = null
            mViewAllView.setTextColor(Color.GRAY)
        }
    }

    internal fun getEventsResult(openEvent: OpenEvent) {
        // With a blank url nothing is requested and the load state is left unchanged.
        if (openEvent.url.isNullOrBlank()) {
            return
        }
        // Loading is shown only if the request is still unfinished after 200 ms. Example: a reply
        // at 150 ms sets `mRequestFinished` first, so the delayed check skips `showLoading`.
        itemView.postDelayed({
            if (!mRequestFinished) {
                showLoading()
            }
        }, 200)
        EventHttpAgent.getEventByConfigUrl(openEvent.url!!, object : JsonResponseHandler<EventResultModel>() {
            override fun lifecycle(): PageLifecycle {
                return mLifecycle
            }

            override fun success(data: EventResultModel) {
                // An empty response keeps any events already on the `OpenEvent` instead of
                // clearing them.
                if (data.eventList.isNotEmpty()) openEvent.events = ArrayList(data.eventList)
                // With no events at all, the contest card is removed when the page is the
                // recommend fragment; `loadingFinish` still runs afterwards.
                if (openEvent.events.isEmpty()) {
                    // 当事件列表都为空的时候, 清除掉 contest 卡片
                    if (mLifecycle is RecommendFragment) {
                        mLifecycle.removeFirstCardByType("open_event")
                    }
                } else if (openEvent.events.size == 1) {
                    registerAllEventKeys(openEvent.events)
                    // 只有一个活动的时候, 使用线性布局
                    mLifecycle.toActivity()?.let {
                        listView.layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
                        listView.adapter = mContestAdapter
                    }
                    mContestAdapter.setNewData(openEvent.events)
                } else {
                    registerAllEventKeys(openEvent.events)
                    mContestAdapter.setNewData(openEvent.events)
                }
                loadingFinish()
            }

            override fun failed(result: FailedResult) {
                super.failed(result)
                showError()
            }

            // Marks the request finished so the pending 200 ms check does not show loading.
            override fun end(iResult: IResult) {
                super.end(iResult)
                mRequestFinished = true
            }
        })
    }

    /**
     * Turns on ticking only for events due within one day with 0 < `remainTime` <= 86400. Example:
     * `remainTime` 3600 starts ticking; 90000 or 0 does not; a blank timer key is skipped.
     */
    private fun registerAllEventKeys(events: List<EventModel>) {
        events.forEachIndexed { index, it ->
            val key = it.buildTimerKey()
            // 显示的区间需要根据时间区间判断
            if (!key.isNullOrBlank()) {
                if (it.dueDays == 1 && it.remainTime > 0 && it.remainTime <= mTickingLimit) {
                    it.enableTicking = true
                    TCTimeCounter.addKey(key)
                }
            }
        }
    }

    private fun showLoading() {
        mLoadStateManager.showLoading()
        setVisible(listView, false)
    }

    private fun loadingFinish() {
        mLoadStateManager.loadingFinished()
        setVisible(listView, true)
    }

    private fun showError() {
        mLoadStateManager.showError()
        setVisible(listView, false)
    }

    /**
     * 从计时器里面更新相关更新的信息
     */
    private fun updateTimeFromTimer(events: List<EventModel>) {
        // Collects keys only from events already marked `enableTicking`, so the counter is queried
        // just for the countdowns it tracks.
        val keys = ArrayList<String>()
        events.forEach {
            if (it.enableTicking) {
                it.buildTimerKey()?.let { key ->
                    if (key.isNotBlank()) {
                        keys.add(key)
                    }
                }
            }
        }
        val pair = TCTimeCounter.queryKeySeconds(keys)
        updateByTickingPairs(events, pair)
    }

    /**
     * For each key with a positive elapsed period, sets `tickRemainTime = remainTime - period`.
     * Example: 3600 - 600 = 3000; 3600 - 4000 would be negative, so the key is removed from the
     * counter and the time clamps to 0.
     */
    private fun updateByTickingPairs(events: List<EventModel>, pair: List<Pair<String, Long>>) {
        pair.forEach {
            val eventKey = it.first
            val period = it.second
            if (period > 0) {
                val index = events.indexOfFirst {
                    it.buildTimerKey() == eventKey
                }
                if (index >= 0) {
                    val eventModel = events[index]
                    eventModel.tickRemainTime = eventModel.remainTime - period
                    if (eventModel.tickRemainTime < 0) {
                        TCTimeCounter.removeKey(eventKey)
                        eventModel.tickRemainTime = 0
                    }
                    // The adapter position is offset by its header count; only a card holder
                    // currently laid out is updated directly.
                    val pos = index + mContestAdapter.headerLayoutCount
                    val cardHolder = listView.findViewHolderForAdapterPosition(pos)
                    if (cardHolder != null && cardHolder is PhotographyContestHolder) {
                        cardHolder.updateTimeText(eventModel)
                    }
                }
            }
        }
    }

    /**
     * Applies the counter's pairs to whatever list the adapter holds at the time of the tick.
     */
    override fun onTick(pairs: List<Pair<String, Long>>) {
        val currentEvents = mContestAdapter.data
        updateByTickingPairs(currentEvents, pairs)
    }

    /**
     * Logs a recommend-event action when a page refer exists; index -1 marks the view-all and
     * close clicks, which have no card position.
     */
    private fun logRecommendEvent(type: String, event: EventModel? = null, index: Int = -1) {
        mLifecycle.toPageRefer()?.let {
            FeedLogHelper.feedRecommendForEvent(event, type, currentPage = it.pageName, enterFrom = it.pageRefer, index = index)
        }
    }

    /**
     * The interaction updates below are empty: this card has no likes, collects, comments, shares,
     * follows or hot comments to refresh.
     */
    override fun init() {
    }

    override fun updateLike(isFavorite: Boolean, favoriteCount: Int) {
    }

    override fun updateCollect(isCollected: Boolean, collectCount: Int) {
    }

    override fun updateComment(comments: Int) {
    }

    override fun updateShare(shareCount: Int) {
    }

    override fun updateFollow(isFollowing: Boolean, isFollower: Boolean) {
    }

    override fun updateHotComments(post: PostCard) {
    }
}
