/*
 * Shows a two-column staggered video feed with pull-to-refresh and paging, where the concrete
 * subclass supplies the network call through sendBeatVideoRequest. firstLoad, reLoad, the refresh
 * gesture and the adapter's load-more callback all go through loadBeatVideos. That method resets
 * or keeps mPager, sends the request, wraps each returned card in a MultiplePostStaggeredItem and
 * replaces or appends the adapter data. mIsLoading lets only one request run at a time. Tapping a
 * card opens BeatVideoFlowActivity with the feed's beat videos, and EventBus events, registered in
 * onCreate and unregistered in onDestroy, patch rows in place.
 */
package com.ss.android.evvidex.feed.beat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.common.view.tagview.EventCategoryHorizontalTagView
import com.ss.android.evvidex.detail.model.VideoListResultModel
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem
import com.ss.android.evvidex.feed.model.PostListStaggeredAdapter
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity
import com.ss.android.evvidex.publish.beat.flow.BeatVideoPager
import com.ss.android.evvidex.publish.func.TCUserFunctions
import de.greenrobot.event.EventBus
import platform.android.extension.bind
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action3

abstract class BaseBeatVideoStaggeredFragment : BaseHomeFragment() {
    lateinit var mFreshLayout: SwipeRefreshLayout
    var mVideoListView: RecyclerView? = null

    /**
     * Built on first access, copying mUserFunc and the mHomeTabModel value of that moment; a later
     * change to mHomeTabModel does not reach the adapter.
     */
    protected val mAdapter by lazy {
        PostListStaggeredAdapter(
            this,
            pageName,
            arrayListOf()
        ).apply {
            userFunc = mUserFunc
            homeTabModel = mHomeTabModel
        }
    }
    /**
     * Paging cursor: replaced with a fresh Pager on every refresh and advanced with next() after
     * each non-empty load-more page.
     */
    protected var mPager = Pager()
    private var mEventId = ""
    private var mOrderType = ""
    private var mHomeTabModel: HomeTabModel? = null
    protected val tagContainerV by bind<EventCategoryHorizontalTagView>(R.id.horizontal_scrollview)
    private var mLogScrollListener: RecommendLogScrollListener? = null
    private val mUserFunc = TCUserFunctions()
    /**
     * Set before a request is sent and cleared only in the handler's end(), so further calls to
     * loadBeatVideos return early until end() is delivered.
     */
    private var mIsLoading: Boolean = false

    /**
     * Passed to addSpaceHeaderView, so subclasses can drop the spacer header row.
     */
    protected open val includeDefaultHeader: Boolean = true

    /**
     * Start value handed to BeatVideoPager.DefaultParam when the detail flow pages further.
     */
    protected open val nextPageFrom: Int = 0

    override fun getLayoutResId(): Int = R.layout.fragment_home_tag

    override fun firstLoad() {
        loadBeatVideos(false)
    }

    /**
     * topPostId and position are not used; the list jumps to the top and a full refresh starts,
     * with the spinner turned on after the request is issued.
     */
    override fun reLoad(topPostId: String, position: String) {
        if (mVideoListView == null) {
            return
        }
        if (mFreshLayout == null) {
            return
        }
        mVideoListView?.scrollToPosition(0)
        loadBeatVideos(false)
        mFreshLayout.isRefreshing = true
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.apply {
            mEventId = getString("event_id", "")
            mOrderType = getString("order_type", "")
            // home_tab is a Serializable HomeTabModel; a missing key leaves mHomeTabModel null.
            mHomeTabModel = getSerializable("home_tab") as HomeTabModel?
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for the onEventMainThread handlers below to receive BlogDeleteEvent and
        // VideoLikeEvent.
        EventBus.getDefault().register(this)
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        super.initializeView(view, bundle)
        mVideoListView = view.findViewById(R.id.recycler_view)
        mFreshLayout = view.findViewById(R.id.refreshlayout)

        initVideoListView()
        initUserFunc()
    }

    private fun initUserFunc() {
        mUserFunc.apply {
            lifecycle = this@BaseBeatVideoStaggeredFragment
            (activity as? MainActivity)?.let {
                downloadStateContainer = it.findViewById<RelativeLayout>(R.id.root_view)
            }
            // Common social shares log a click, split by whether the card type is "new_film". A
            // "douyin" share logs its result only for "new_film" cards; any other channel logs
            // nothing.
            shareCallback = { model: VideoCard, type: String, isSuccess: Boolean, reason: String? ->
                if (ShareUtils.isCommonSocialShare(type)) {
                    if ("new_film" == model.type) {
                        ShareLogHelper.clickShareActionForBeatVideo(pageName, type, model.vid, "", pageRefer)
                    } else {
                        ShareLogHelper.clickShareActionForVideo(model.vid, type, pageName, pageRefer)
                    }
                } else if ("douyin" == type) {
                    if ("new_film" == model.type) {
                        ShareLogHelper.shareResult(isSuccess, "douyin", "beatvideo", reason)
                    }
                }
            }
        }
    }

    override fun findFirstCompletelyVisibleItemPosition(): Int {
        var position = 0
        (mVideoListView?.layoutManager as? StaggeredGridLayoutManager)?.apply {
            // Filled with one entry per span. Only the first span's value is returned, which can
            // be RecyclerView's NO_POSITION (-1) when that span has no fully visible item. Any
            // other layout manager gives 0.
            val firstCompleteVisible = IntArray(spanCount + 1)
            findFirstCompletelyVisibleItemPositions(firstCompleteVisible)
            if (firstCompleteVisible.isNotEmpty()) {
                position = firstCompleteVisible[0]
            }
        }
        return position
    }

    private fun initVideoListView() {
        val resources = EvviDexApplication.instance().resources

        mFreshLayout.setColorSchemeResources(R.color.theme_1)
        mFreshLayout.setOnRefreshListener {
            // When offline, the spinner is stopped and no request is sent.
            if (Utils.isConnected(activity)) {
                loadBeatVideos(false)
            } else {
                mFreshLayout.isRefreshing = false
            }
        }

        mVideoListView?.setHasFixedSize(true)
        val itemDecoration = RecycleViewDivider(
            EvviDexApplication.instance(), LinearLayoutManager.VERTICAL,
            R.drawable.shape_divider_10dp
        )
        mVideoListView?.addItemDecoration(itemDecoration)
        // Two vertical columns; findFirstCompletelyVisibleItemPosition depends on this being a
        // StaggeredGridLayoutManager.
        mVideoListView?.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mVideoListView?.addOnScrollListener(genScrollListenerForRecommendHeader())

        mAdapter.setHasStableIds(EvviDexMethod.hasStableId)
        mAdapter.addSpaceHeaderView(includeDefaultHeader)

        mAdapter.loadMoreView = TcLoadMoreView(true, true)
        // Inflated with the list as parent only to get layout params; attachToRoot is false
        // because the adapter owns the view.
        val emptyView = LayoutInflater.from(mFreshLayout.context)
            .inflate(R.layout.load_state_view, mVideoListView, false)
        val emptyLayout = (emptyView.findViewById<View>(R.id.state_loading))?.layoutParams
        if (emptyLayout is ViewGroup.MarginLayoutParams) {
            emptyLayout.topMargin = resources.getDimensionPixelSize(R.dimen.image_margin_15)
        }
        setLoadView(emptyView)
        mAdapter.emptyView = emptyView
        mAdapter.setOnLoadMoreListener(
            {
                // Load-more is ignored until the first page has arrived, so it cannot page on an
                // empty list.
                if (mAdapter.data.size > 0) {
                    loadBeatVideos(true)
                }
            },
            mVideoListView
        )
        // Taps on a card's other area and on the item itself both open the same detail flow.
        mAdapter.onOtherAreaClicked = Action3 { adapter, _, position ->
            (adapter.getItem(position) as? MultiplePostStaggeredItem)?.videoCard?.let {
                gotoBeatFilmDetail(it)
            }
        }
        mAdapter.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? MultiplePostStaggeredItem)?.videoCard?.let {
                gotoBeatFilmDetail(it)
            }
        }
        mAdapter.setOnItemChildClickListener(this)
        mVideoListView?.adapter = mAdapter
    }

    private fun gotoBeatFilmDetail(currentVideo: VideoCard) {
        // Only beat videos go into the flow list, so clickPosition indexes this filtered list, not
        // the adapter. Example: items [beat A, plain B, beat C], tap C gives list [A, C] and
        // clickPosition 1. If several cards share the tapped vid, the last one wins.
        val list = arrayListOf<VideoCard>()
        var clickPosition = -1
        mAdapter.data.forEachIndexed { index, item ->
            item.videoCard?.let {
                if (it.isBeatVideo()) {
                    list.add(it)
                    if (currentVideo.vid == it.vid) {
                        clickPosition = list.size - 1
                    }
                }
            }

        }
        // A tapped card that is not a beat video leaves clickPosition at -1, and nothing opens.
        if (list.isNotEmpty() && clickPosition >= 0) {
            startActivity(
                BeatVideoFlowActivity.makeIntent(
                    pageName,
                    clickPosition,
                    list,
                    getBeatVideoPager(),
                    false,
                    mHomeTabModel
                )
            )
        }
    }

    /**
     * Gives the flow activity the same mPager object this feed pages with, plus nextPageFrom.
     */
    protected open fun getBeatVideoPager(): BeatVideoPager {
        return BeatVideoPager(BeatVideoPager.DefaultParam(nextPageFrom, mPager))
    }

    /**
     * Implementations must deliver results through responseCallback; its end() is what clears
     * mIsLoading.
     */
    protected abstract fun sendBeatVideoRequest(
        page: Pager,
        responseCallback: JsonResponseHandler<VideoListResultModel>
    )

    /**
     * Hook run after every successful response, on both refresh and load-more.
     */
    open protected fun onLoadSuccess() {

    }

    fun loadBeatVideos(isLoadMore: Boolean) {
        if (!isLoadMore) {
            // Runs before the mIsLoading check, so the search view is shown even when the refresh
            // is then dropped.
            changeHomeSearchViewVisibility(true)
        }
        if (mIsLoading) {
            return
        }
        mIsLoading = true

        if (!isLoadMore) {
            // On refresh, the old show-logging listener is detached and the stay time is logged
            // before the list content changes.
            mLogScrollListener?.apply {
                mVideoListView?.removeOnScrollListener(this)
                tryLogFeedStayTimeForRecyclerView()
            }
        }

        // The full-page loading state is shown only for a refresh of an empty list; otherwise the
        // existing rows stay visible.
        if (!isLoadMore && mAdapter.data.isEmpty()) {
            showLoading()
        }

        if (!isLoadMore) {
            mPager = Pager()
        }

        if (isLoadMore) {
            LogFacade.pinterest("loadmore", mPager.page.toString(), "", pageName, mReferer)
        } else {
            LogFacade.pinterest("refresh", mPager.page.toString(), "", pageName, mReferer)
        }

        sendBeatVideoRequest(mPager, object : JsonResponseHandler<VideoListResultModel>() {

            override fun lifecycle(): PageLifecycle {
                return this@BaseBeatVideoStaggeredFragment
            }

            // The full no-connection state is shown only when there is nothing to display;
            // otherwise the rows stay and load-more is marked failed.
            override fun failed(result: FailedResult) {
                super.failed(result)
                mFreshLayout.isRefreshing = false
                mAdapter.loadMoreFail()
                if (mAdapter.data.isEmpty()) {
                    showNoConnect()
                } else {
                    loadingFinished()
                }
            }

            override fun success(responseModel: VideoListResultModel) {
                mFreshLayout.isRefreshing = false
                val listData = responseModel.videoList
                if (listData.isNotEmpty()) {
                    listData.forEach {
                        // Each returned card is passed to CommentList.update before it is wrapped
                        // for the adapter.
                        CommentList.update(it)
                    }

                    val results = ArrayList<MultiplePostStaggeredItem>(listData.size)
                    listData.forEach {
                        results.add(MultiplePostStaggeredItem(it))
                    }

                    // Both paths take beforeTimestamp from the response as the next cursor.
                    // Load-more appends; refresh resets the pager and replaces the data.
                    if (isLoadMore) {
                        mPager.next(responseModel.beforeTimestamp)
                        mAdapter.addData(results)
                    } else {
                        mPager.reset(responseModel.beforeTimestamp)
                        mAdapter.setNewData(results)
                        // On a refresh whose pager page is still 0 or less, load-more is turned
                        // off if the rows do not fill the screen.
                        if (mPager.page <= 0) {
                            mAdapter.disableLoadMoreIfNotFullPage(mVideoListView)
                        }
                    }
                    mAdapter.loadMoreComplete()
                } else {
                    // An empty page ends load-more. On a refresh it also leaves the previous items
                    // in place, so no-content shows only when the adapter is already empty.
                    mAdapter.loadMoreEnd()
                }

                if (mAdapter.data.isEmpty()) {
                    showNoContent()
                } else {
                    loadingFinished()
                }

                if (!isLoadMore) {
                    // Show events are logged only after a refresh, not after appended pages.
                    tryLogTabRecommendEventShow()
                }

                onLoadSuccess()
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                mIsLoading = false
            }

        })
    }

    private fun tryLogTabRecommendEventShow() {
        mLogScrollListener?.apply {
            mVideoListView?.removeOnScrollListener(this)
        }
        // Posted so it runs after the new data is laid out. It skips a missing view, a destroyed
        // fragment, or an activity that is finishing or null, since any value but false counts.
        mVideoListView?.post {
            if (mVideoListView == null) {
                return@post
            }
            if (activity?.isFinishing != false) {
                return@post
            }
            if (isDestroyed) {
                return@post
            }
            val listener = RecommendLogScrollListener(mVideoListView!!, this)
            // A fresh listener replaces the detached one and logs the currently visible items at
            // once, without waiting for a scroll.
            listener.resetVisibleArea()
            listener.homeTabModel = mHomeTabModel
            mLogScrollListener = listener
            mVideoListView!!.addOnScrollListener(listener)
            listener.tryLogShowEventForRecyclerView()
        }
    }

    fun onEventMainThread(event: BlogDeleteEvent) {
        // Only "video" deletions apply. The first card with a matching vid is removed, and its
        // adapter position is shifted by the header count.
        if ("video" == event.type) {
            var deletedIndex = -1
            val targetId = event.id
            val list = mAdapter.data
            for ((index, item) in list.withIndex()) {
                val videoCard = item.videoCard
                if (videoCard != null && videoCard.vid == targetId) {
                    deletedIndex = index
                    break
                }
            }

            if (deletedIndex >= 0) {
                mAdapter.data.removeAt(deletedIndex)
                mAdapter.notifyItemRemoved(deletedIndex + mAdapter.headerLayoutCount)
            }
        }
    }

    fun onEventMainThread(event: VideoLikeEvent) {
        val list = mAdapter.data
        // Every row with the vid is updated, not just the first. The like payload lets the adapter
        // rebind only the like state.
        list.forEachIndexed { index, item ->
            if (item.videoCard?.vid == event.vid) {
                item.videoCard?.liked = event.liked
                item.videoCard?.favorites = event.likes
                mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount, mAdapter.PAYLOAD_LIKE)
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed().apply {
            // Stay time is logged only when super did not consume the back press.
            if (!this) {
                mLogScrollListener?.tryLogFeedStayTimeForRecyclerView()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases mUserFunc before unregistering, ending the pairing with the register call in
        // onCreate.
        mUserFunc.release()
        EventBus.getDefault().unregister(this)
    }
}
