/*
 * Runs the home recommend feed: it pulls feed pages through FeedHttpAgent, reshapes each result,
 * and feeds it into mFeedListAdapter and the RecyclerView. First load shows cached cards, then
 * fetches. Refresh and load-more both go through doGetFeedListData. Its handler builds
 * extraInfoIds before success and then calls handleFeedLoadResult, which may fetch a course list
 * and check a moment card before onFeedLoadSuccess applies the list and asks for per-item extra
 * info. Shared state such as mIsLoadingListData, mFirstPostId, mRefreshCount and mShowScore links
 * these steps. RecommendPager lets a detail screen keep paging posts with the same feed request.
 */
package com.ss.android.evvidex.feed.controller

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.TestingEnvManager
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.HomepageMessage
import com.ss.android.evvidex.common.model.bean.PaidCourseListResult
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.FeedListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScoreUtil
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.common.view.AvatarImageView
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.lorriren.moment.TCMoment
import com.ss.android.evvidex.lorriren.moment.LifecycleBinder
import com.ss.android.evvidex.lorriren.moment.LifecycleBinderProvider
import com.ss.android.evvidex.feed.model.FeedExtraListResultModel
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.FeedPicMusicPlayMuteEvent
import com.ss.android.evvidex.feed.model.MomentCard
import com.ss.android.evvidex.feed.model.ScoreResultModel
import com.ss.android.evvidex.feed.view.FeedPhotoContestHolder
import com.ss.android.evvidex.feed.view.RecommendScoreViewHolder
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.controller_v2.IHomeFragment
import com.ss.android.evvidex.main.model.HomeCacheManager
import com.ss.android.evvidex.mine.model.FeedBannerPicPosChangeModel
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import com.ss.android.evvidex.newfeed.event.FeedScrollToPositionEvent
import com.ss.android.evvidex.newfeed.event.LoadFeedDataEvent
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.ProcessResult
import platform.http.result.SucceedResult
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * 首页推荐流
 */
@PageName("tab_home_recommend")
class RecommendFragment : BaseRecommendFragment(), LifecycleBinderProvider {

    /**
     * Created on first use and tied to this fragment; binder() hands it out to satisfy
     * LifecycleBinderProvider.
     */
    private val mMomentBinder by lazy { LifecycleBinder(this) }

    override fun binder() = mMomentBinder

    /**
     * Incremented once per refresh() call. onFeedLoadSuccess inserts the score card only when this
     * equals exactly 10, so outside the testing environment just the tenth refresh can show it.
     */
    private var mRefreshCount: Int = 0

    private var mPrev: Long = 0

    /**
     * Starts at 1, and every non-load-more request bumps it after the request is sent. It
     * therefore reaches 2 on the first refresh and mFirstPostId is cleared. Any id set later by
     * reLoad is sent with one request and then cleared.
     */
    private var mHasFirstPostIdCount = 1


    /**
     * Holds the banner card taken off position 0 when the score card is shown. The score card
     * click actions put it back in the score card's slot.
     */
    private var mBannerFeed: FeedCard? = null

    /**
     * Server flag from showScoreEnable; false until that request succeeds.
     */
    private var mShowScore: Boolean = false
    /**
     * Kept so onResume can redraw the message header without a new request.
     */
    private var mLastHomepageMessage: HomepageMessage? = null
    /**
     * Banner event kept only when needRecheck is set; onResume replays it once and clears it.
     */
    private var picPosEvent: FeedBannerPicPosChangeModel? = null

    /**
     * First access inflates the layout and also registers it as an adapter header, which raises
     * headerViewCount and shifts every adapter position by one. It falls back to the application
     * context when the fragment has no context.
     */
    private val mHeaderView: View? by lazy {
        LayoutInflater.from(context ?: EvviDexApplication.instance()).inflate(R.layout.layout_recommand_header_chat_msg_count, mRecyclerView, false).apply {
            mFeedListAdapter.addHeaderView(this)
        }.also {
            mHeaderViewInited = true
        }
    }
    /**
     * These child views resolve through mHeaderView, so touching any of them also creates and
     * attaches the header.
     */
    private val mHeaderCountView: TextView? by lazy { mHeaderView?.findViewById<TextView>(R.id.recommend_header_chat_count_tv_count) }
    private val mHeaderIconView: AvatarImageView? by lazy { mHeaderView?.findViewById<AvatarImageView>(R.id.recommend_header_chat_count_iv) }
    private val mHeaderContainerView: View? by lazy { mHeaderView?.findViewById<View>(R.id.recommend_header_chat_count_ll_container) }
    private val mHeaderArrowView: View? by lazy { mHeaderView?.findViewById<View>(R.id.recommend_header_chat_count_iv_arrow) }

    /**
     * Lets callers skip header updates without creating the header as a side effect.
     */
    private var mHeaderViewInited: Boolean = false
    /**
     * Cleared by pull-to-refresh or a header click. onResume only re-reads the preference while
     * this is still true, so once false it stays false for this fragment instance.
     */
    private var mShowMessageHeader = true

    override fun getBodyRecyclerView(): RecyclerView? = mRecyclerView

    /**
     * Snapshot of the adapter's last post id, taken just before each feed request.
     */
    private var mLastPostId : String? = null

    companion object {

        /**
         * Puts firstPostId into the PageRefer bundle under "first_post_id"; onCreate reads it back
         * into mFirstPostId.
         */
        @JvmStatic
        fun make(pageRefer: PageRefer, firstPostId: String): BaseRecommendFragment {
            val fragment = RecommendFragment()
            val bundle = pageRefer.newBundle()
            bundle.putString("first_post_id", firstPostId)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFirstPostId = arguments?.getString("first_post_id")
        // Each new fragment instance resets the preference to true, so the first onResume reads
        // true unless it is changed in between.
        SharedPrefHelper.getInstance().sp.edit().putBoolean("should_recommend_show_message", true).apply()
    }

    /**
     * Stamps the time and counts the refresh before delegating, then shows the home search view
     * again.
     */
    override fun refresh(position: String) {
        mPrev = System.currentTimeMillis()
        mRefreshCount++
        super.refresh(position)
        changeHomeSearchViewVisibility(true)
    }

    override fun reLoad(topPostId: String, position: String) {
        // Set before the base reload so the next request asks for topPostId first;
        // mHasFirstPostIdCount clears it again after that request.
        mFirstPostId = topPostId
        super.reLoad(topPostId, position)
    }

    /**
     * Cache goes first so the list has content while the network load runs; the score permission
     * is asked for last.
     */
    override fun firstLoad() {
        loadCache()
        super.firstLoad()
        showScoreEnable()
    }

    override fun onRefreshLayoutRefresh() {
        // Pull-to-refresh hides the message header for the rest of this fragment's life.
        mShowMessageHeader = false
    }

    override fun onResume() {
        super.onResume()
        // Only narrows the flag. A true value may become false from the preference, while false is
        // kept.
        mShowMessageHeader = if (mShowMessageHeader) {
            SharedPrefHelper.getInstance().getBoolean("should_recommend_show_message", false)
        } else {
            mShowMessageHeader
        }
        if (mHeaderViewInited){
            updateMessageHeader(mLastHomepageMessage)
        }

        // Replayed inside post so the adapter has laid out; the pending event is cleared after
        // use.
        var pic = picPosEvent
        if(pic != null) {
            mRecyclerView?.post {
                onBannerPicPosChanged(pic!!)
                picPosEvent = null
            }
        }
    }

    /**
     * Starts at 0, so the first non-load-more request sees a large gap and goes ahead. For
     * example, a refresh at t stamps t, and another at t+1500 ms is dropped with the spinner
     * stopped; load-more skips this throttle entirely.
     */
    private var mStartRefreshTime: Long = 0

    override fun doGetFeedListData(isLoadMore: Boolean, position: String) {
        if (mStartRefreshTime >= 0 && !isLoadMore) {
            val refreshDiff = System.currentTimeMillis() - mStartRefreshTime
            if (refreshDiff < 2000) {
                mFreshLayout?.isRefreshing = false
                return
            } else
                mStartRefreshTime = System.currentTimeMillis()
        }

        // Only one feed request runs at a time; the flag is set here and cleared in end().
        if (mIsLoadingListData) {
            return
        }
        mIsLoadingListData = true
        musicPlayMute(true)

        mLastPostId = mFeedListAdapter.mLastPostId

        // True only for a non-load-more request inside MainActivity before momentShown is set.
        // handleFeedLoadResult sets momentShown once a logged-in user receives a moment card, so
        // later requests send false.
        var firstTimeReq = false
        if(!isLoadMore) {
            if(activity is MainActivity)
            firstTimeReq = !(activity as MainActivity).momentShown
        }

        FeedHttpAgent.getFeedData(
                mPager,
                isLoadMore,
                mLastPostId,
                mFeedListAdapter.mLastVideoId,
                mFirstPostId,
                firstTimeReq,
                object : FeedListResponseHandler<FeedListResult>(false) {
                    override fun lifecycle(): PageLifecycle = this@RecommendFragment

                    override fun begin() {
                        // On refresh, stops playback only when the video controller is on this
                        // page and the player is not already released, since the playing item is
                        // about to be replaced.
                        if (!isLoadMore && mVideoController.getPageTag() == mVideoController.getCurrentPageName()) {
                            if (!mVideoController.isVideoReleased()) {
                                mVideoController.videoStop()
                            }
                        }
                    }

                    // Runs on the parsed result before success, so extraInfoIds is already filled
                    // when onFeedLoadSuccess later calls getExtraInfo.
                    override fun handleProcessResult(processResult: ProcessResult): IResult {
                        val result = super.handleProcessResult(processResult)
                        result?.let {
                            if (it is SucceedResult) {
                                it.data?.let {
                                    if (it is FeedListResult) {
                                        setExtraFeedInfo(it)
                                    }
                                }
                            }
                        }
                        return result
                    }

                    override fun success(data: FeedListResult) {
                        handleFeedLoadResult(isLoadMore, data)
                    }

                    override fun end(result: IResult) {
                        // Runs after both success and failure; clearing the loading flag here is
                        // what lets the next request start.
                        mFreshLayout?.isRefreshing = false
                        mIsLoadingListData = false
                    }

                    override fun failed(r: FailedResult) {
                        // Only marks the adapter as errored; the loading flag is still reset in
                        // end().
                        mFeedListAdapter.setError(true)
                    }
                })

        if (!isLoadMore) {
            // The counter is checked after the request is built, so the request still carries the
            // current mFirstPostId.
            mHasFirstPostIdCount++
            if (mHasFirstPostIdCount >= 2) {
                mFirstPostId = null
            }
        }
    }

    fun onEventMainThread(event : FeedPicMusicPlayMuteEvent){
        updatePicMusicPlayMuteStatus(event)
    }

    fun onEventMainThread(event: FeedBannerPicPosChangeModel) {
        // Only the assignment is conditional. Every event is applied immediately, and needRecheck
        // ones are also stored for the next onResume.
        if(event.needRecheck)
        picPosEvent = event
        onBannerPicPosChanged(event)
    }

    fun onEventMainThread(event: LoadFeedDataEvent) {
        // Lets other code push an already-fetched result through the same filtering and display
        // path.
        handleFeedLoadResult(event.isLoadMore, event.feedListResult)
    }

    fun onEventMainThread(event: FeedScrollToPositionEvent) {
        scrollToPosition(event.post)
    }

    fun onBannerPicPosChanged(event: FeedBannerPicPosChangeModel){
        // Matches cards by postCard equality and does nothing when none matches. The index is
        // shifted by headerViewCount because adapter positions include headers. The event is
        // passed as the change payload.
        val pos = mFeedListAdapter.items.indexOfFirst { it.postCard == event.postCard }
        if(pos < 0){
            return
        }
        mFeedListAdapter.notifyItemChanged(pos + mFeedListAdapter.headerViewCount, event)
    }

    private fun scrollToPosition(post: PostCard) {
        // Scans every card and keeps the last index whose post_id matches; the index counts items
        // only, without header views.
        var pos = -1
        mFeedListAdapter.items.forEachIndexed { index, feedCard ->
            val postId = feedCard?.postCard?.post_id
            if (postId == post.post_id) {
                pos = index
            }
        }
        mRecyclerView?.scrollToPosition(pos)
    }

    fun doGetCourseListData(feedCard: FeedCard?, callback : (success: Boolean, result: PaidCourseListResult?) -> Unit) {
        // A null card answers false at once with no request. Otherwise the callback fires once,
        // from either success or failed.
        if (feedCard == null) {
            callback(false, null)
            return
        }
        FeedHttpAgent.getFeedCourseList(object : JsonResponseHandler<PaidCourseListResult>() {
            override fun lifecycle(): PageLifecycle {
                return this@RecommendFragment
            }

            override fun success(data: PaidCourseListResult) {
                callback(true, data)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                callback(false, null)
            }
        })
    }

    private fun handleFeedLoadResult(isLoadMore: Boolean, data: FeedListResult) {
        // Set before the empty check, so an empty page still records whether more data exists.
        mFeedListAdapter.setNoMoreData(!data.more)
        if (data.feedList == null || data.feedList.size <= 0) {
            return
        }
        // 筛选掉打开活动消息
        if (FeedPhotoContestHolder.ignoreTypeContest) {
            // Removes only the first "open_event" card when the contest holder says to ignore that
            // type.
            val openEvent = data.feedList?.indexOfFirst { feed -> feed?.type == "open_event"}
            if (openEvent != null && openEvent >= 0) {
                data.feedList?.removeAt(openEvent)
            }
        }

        val feedCard = data.feedList?.firstOrNull { it.type == "course_group_discount" }
        // The callback always runs, with or without a discount card. Every later step of the
        // pipeline lives inside it.
        doGetCourseListData(feedCard) { success, result ->
            if (success) {
                feedCard?.apply {
                    paidCourseListResult = result
                    // Splits the server time in seconds into hour, minute and second. For example,
                    // 3725 gives 1, 2 and 5.
                    val resTime = result!!.resTime
                    AppSettingConsts.currentTimeHour = resTime / 3600
                    AppSettingConsts.currentTimeMin = resTime % 3600 / 60
                    AppSettingConsts.currentTimeSecond = resTime % 3600 % 60
                }
            } else {
                // A discount card whose course list failed to load is dropped from the page.
                if (feedCard != null && !success) {
                    data.feedList!!.remove(feedCard)
                }
            }

            var momentFeed = data.feedList!!.firstOrNull { it.type == "moment-album" }

            // Logged-in users keep the moment card and go through the storage-permission check
            // first. Logged-out users have it removed and continue straight away.
            if (momentFeed != null && momentFeed.momentCard != null)
            {
                if (AccountManager.instance().isLogin) {
                    if (activity is MainActivity) {
                        (activity as MainActivity).momentShown = true
                    }
                    AccountManager.instance().momentOpen = momentFeed.momentCard!!.momentAlbum
                    // The permission result is ignored here; it only delays onFeedLoadSuccess
                    // until the check answers.
                    checkMomentState(momentFeed.momentCard!!, { success, result -> onFeedLoadSuccess(isLoadMore, data) })
                }
                else
                {
                    data.feedList!!.remove(momentFeed)
                    onFeedLoadSuccess(isLoadMore, data)
                }
            }
            else {
                onFeedLoadSuccess(isLoadMore, data)
            }
        }
    }

    fun onFeedLoadSuccess(isLoadMore: Boolean, data: FeedListResult) {
        // The first card carrying a homepage message feeds the header and is removed from the
        // list. When no such card arrives and the header exists, it is hidden.
        val msgCard = data.feedList?.firstOrNull { it.homepageMessage != null }
        if (msgCard != null) {
            mLastHomepageMessage = msgCard!!.homepageMessage
            updateMessageHeader(msgCard?.homepageMessage)
            data.feedList?.remove(msgCard)
        }
        // Checking mHeaderViewInited avoids inflating the header just to hide it.
        if (msgCard == null && mHeaderViewInited) {
            updateMessageHeader(null)
        }
        // Detaches the auto-play scroll detector before the items change; only a refresh restarts
        // it, and only while the fragment is active.
        mScrollDetector?.apply {
            if (isBindView)
                detach()
        }
        if (isLoadMore) {
            mPager.next(0)
            // itemCount is read before adding, as the base for the insert notification.
            val lastPosition = mFeedListAdapter.itemCount
            mFeedListAdapter.addItems(data.feedList)
            mFeedListAdapter.notifyItemRangeInserted(lastPosition - 1, data.feedList!!.size)
        } else {
            // A refresh replaces the whole list and resets the pager to its first page.
            mFeedListAdapter.items.clear()
            mPager.reset(0)
            mFeedListAdapter.addItems(data.feedList)

            // Evaluates as (tenth refresh and mShowScore) or testing environment. The score card
            // takes slot 0: a leading banner is saved into mBannerFeed, a leading assignment card
            // is dropped without saving, then the score card is inserted.
            if ((mRefreshCount == 10) && mShowScore || TestingEnvManager.isTestingEnvEnable()) {
                if (mFeedListAdapter.firstIsBanner()) {
                    mBannerFeed = mFeedListAdapter.items.removeAt(0)
                } else if (mFeedListAdapter.firstIsAssignment()) {
                    mFeedListAdapter.items.removeAt(0)
                }
                val scoreFeed = mFeedListAdapter.getScoreFeed()
                mFeedListAdapter.items.add(0, scoreFeed)
            }
            // Caches the server cards after the filtering above, without the score card, for
            // loadCache to show on the next first load.
            HomeCacheManager.instance().cacheRecommend(data.feedList as MutableList<FeedCard>)
            mFeedListAdapter.notifyDataSetChanged()
            if (mRecyclerView != null) {
                // Clears the stay-time listener's tracked areas and logs show events for the cards
                // visible after the swap.
                mItemStayTimeListener?.resetVisibleArea()
                mItemStayTimeListener?.tryLogShowEventForRecyclerView(mRecyclerView!!)
            }

            if (isActive) {
                mScrollDetector?.startAutoPlay()
            }
            // Set after every refresh; the adapter reads this flag.
            mFeedListAdapter.isRecommendFirstBind = true
        }

        // Extra info is requested for every page. Video state is checked in post so it runs after
        // the new layout.
        getExtraInfo(data)
        mRecyclerView?.post { tryHandleVideoStateWhenVisibleChanged() }
    }

    override fun gotoPicDetail(postCard: PostCard, imageId: String, items: MutableList<FeedCard>, index: Int): Boolean {

        // Collects non-text posts from the tapped index to the end for the detail screen to page
        // through.
        val list = ArrayList<PostCard>()
        items.subList(index, items.size).forEach {
            val item = it.postCard

            item?.apply {
                if (type != "text") {
                    list.add(item)
                }
            }
        }

        val bundle = Bundle()
        // RecommendPager reads "bts" from this bundle to rebuild the pager's timestamp.
        bundle.putInt("bts", mPager.timestamp)
        val page = mPager.page
        val act = activity

        // Returns true only when an activity is attached and the detail screen was started;
        // otherwise false.
        act?.apply {
            IntentUtilsFunc.makeBlogDetailIntent(this, pageName, (imageId), list, page, bundle, RecommendPager::class.java).let {
                this@RecommendFragment.startActivity(it)
                overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
            }

            return true
        }

        return false
    }

    private val mFeedPreloadScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // While a request is running, scroll events never start another load.
            if (mIsLoadingListData) return
            val layoutManager = recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // 在当前RecyclerView中的位置
                val lastItem = layoutManager.findLastVisibleItemPosition() - mFeedListAdapter.headerViewCount
                // Example: with 20 items and one header, a last visible adapter position of 16
                // gives lastItem 15, which reaches 20 - 5 and triggers a load-more.
                val needLoadMoreRecommendFeedCount = 5
                //整个adapter中数量
                val listCount = mFeedListAdapter.items.size
                //这里是距离列表显示完毕前的5个时开始加载下一页
                if (lastItem >= listCount - needLoadMoreRecommendFeedCount) {
                    getFeedListData(true, "preload")
                }
            }
        }
    }

    override fun findFirstCompletelyVisibleItemPosition(): Int {
        // Falls back to 0 when there is no RecyclerView or it has no LinearLayoutManager.
        return (mRecyclerView?.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition() ?: 0
    }

    private val mFeedItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
            // 12 dp spacing. At density 2 this is 24 px: the first position gets 6 top and 12
            // bottom, the position at items.size - 1 gets 12 top, and the rest get 12 on both
            // sides. Nothing is set while items is empty.
            val margin = DataTools.dip2px(context, 12f)
            if (mFeedListAdapter.items.size > 0) {
                if (itemPosition == 0) {
                    outRect.set(0, margin / 4, 0, margin / 2)  //第一个
                } else if (itemPosition == mFeedListAdapter.items.size - 1) {
                    outRect.set(0, margin / 2, 0, 0) //最后一个
                } else {
                    outRect.set(0, margin / 2, 0, margin / 2)
                }
            }
        }

    }

    private fun loadCache() {
        HomeCacheManager.instance().loadRecommendCache { cacheList ->
            if (isViewValid) {
                // Skipped when the view is gone; otherwise replaces all items with the cached
                // list.
                mFeedListAdapter.items = cacheList!!
                mFeedListAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun initView() {
        super.initView()
        // All three score card actions share one pattern: record score_done, remove the score card
        // at its items index (adapter position minus headers), restore a saved banner into that
        // slot, log the click, and post to the server. Close stores 1; praise and feedback store
        // 0.
        mFeedListAdapter.setScoreCloseClickAction(Action1<RecommendScoreViewHolder> {
            AppSettingManager.modify("score_done", 1)
            mFeedListAdapter.items.removeAt(it.adapterPosition - mFeedListAdapter.headerViewCount)
            if (mBannerFeed != null) {
                mFeedListAdapter.items.add(it.adapterPosition - mFeedListAdapter.headerViewCount, mBannerFeed)
                mFeedListAdapter.notifyItemChanged(it.adapterPosition)
            } else {
                mFeedListAdapter.notifyItemRemoved(it.adapterPosition)
            }
            LogFacade.clickScore(pageName, "close")
            postCancelScore()
        })
        mFeedListAdapter.setGoodScoreClickAction(Action1<RecommendScoreViewHolder> {
            this@RecommendFragment.context?.let { ctx -> ScoreUtil.score(ctx) }
            AppSettingManager.modify("score_done", 0)
            mFeedListAdapter.items.removeAt(it.adapterPosition - mFeedListAdapter.headerViewCount)
            if (mBannerFeed != null) {
                mFeedListAdapter.items.add(it.adapterPosition - mFeedListAdapter.headerViewCount, mBannerFeed)
                mFeedListAdapter.notifyItemChanged(it.adapterPosition)
            } else {
                mFeedListAdapter.notifyItemRemoved(it.adapterPosition)
            }
            LogFacade.clickScore(pageName, "praise")
            postScoreOrFeedback()
        })
        mFeedListAdapter.setFeedbackClickAction(Action1<RecommendScoreViewHolder> {
            IntentUtils.startFeedbackWebPageActivity(activity, null)
            AppSettingManager.modify("score_done", 0)
            mFeedListAdapter.items.removeAt(it.adapterPosition - mFeedListAdapter.headerViewCount)
            if (mBannerFeed != null) {
                mFeedListAdapter.items.add(it.adapterPosition - mFeedListAdapter.headerViewCount, mBannerFeed)
                mFeedListAdapter.notifyItemChanged(it.adapterPosition)
            } else {
                mFeedListAdapter.notifyItemRemoved(it.adapterPosition)
            }
            LogFacade.clickScore(pageName, "complain")
            postScoreOrFeedback()
        })
        mRecyclerView?.apply {
            // Gray background and spacing decoration apply only when useNewFeedUiAbValue is 1.
            if (AppConsts.useNewFeedUiAbValue == 1) {
                setBackgroundColor(this@RecommendFragment.resources.getColor(R.color.gray_f8))
                addItemDecoration(mFeedItemDecoration)
            }
            // Removing before adding keeps the same preload listener from being registered twice
            // if initView runs again.
            removeOnScrollListener(mFeedPreloadScrollListener)
            addOnScrollListener(mFeedPreloadScrollListener)
            removeOnScrollListener(genScrollListenerForRecommendHeader())
            addOnScrollListener(genScrollListenerForRecommendHeader())
            setOnTouchListener(mScrollHideSearchViewTouchListener)
        }
    }

    override val includeMainPacketView: Boolean
        get() = true

    private fun showScoreEnable() {
        // Sets mShowScore from the server status. A failure is marked handled and leaves the flag
        // false.
        FeedHttpAgent.showScore(object : JsonResponseHandler<ScoreResultModel>() {

            override fun lifecycle(): PageLifecycle {
                return this@RecommendFragment
            }

            override fun success(data: ScoreResultModel) {
                mShowScore = data.status
            }

            override fun failed(r: FailedResult) {
                r.setIsHandled(true)
            }
        })
    }

    private fun postCancelScore() {
        // Sent after the score card is closed; success needs no action and failures are marked
        // handled.
        FeedHttpAgent.cancelScore(object : SimpleJsonResponseHandler() {

            override fun lifecycle(): PageLifecycle {
                return this@RecommendFragment
            }

            override fun success() {

            }

            override fun failed(r: FailedResult) {
                r.setIsHandled(true)
            }
        })
    }

    private fun postScoreOrFeedback() {
        // Sent after the praise or feedback choice; both outcomes are absorbed here.
        FeedHttpAgent.scoreOrFeedback(object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle {
                return this@RecommendFragment
            }

            override fun success() {

            }

            override fun failed(r: FailedResult) {
                r.setIsHandled(true)
            }
        })
    }

    private fun updateMessageHeader(message: HomepageMessage?) {
        // Reading mHeaderView creates and attaches the header when it does not exist yet.
        val headerView = mHeaderView ?: return
        // Shown only when there are unread messages and the flag still allows it; otherwise
        // hidden.
        if (message != null && message.unreadNumber > 0) {
            if (!mShowMessageHeader) {
                hideMessageHeader()
            } else {
                showMessageHeader()
                mHeaderCountView?.apply {
                    // Example: 3 unread gives "3条消息".
                    text = String.format("%d条消息", message.unreadNumber)
                }
                mHeaderIconView?.apply {
                    updateItem(this@RecommendFragment, message.coverUrl, 0, null)
                }
                // A click opens the page parsed from the message url and stops the header from
                // showing again.
                headerView.findViewById<View>(R.id.handle_click_layout)?.setOnClickListener{
                    BridgeUtil.openPageFromType(activity, this@RecommendFragment, BridgeUtil.parseWebViewUrl(message.url), pageName)
                    mShowMessageHeader = false
                }
            }
        } else {
            hideMessageHeader()
        }
    }

    private fun hideMessageHeader() {
        // Hides the root and every child view, matching showMessageHeader view for view.
        mHeaderView?.setVisible(false)
        mHeaderContainerView?.setVisible(false)
        mHeaderIconView?.setVisible(false)
        mHeaderArrowView?.setVisible(false)
        mHeaderCountView?.setVisible(false)
    }

    private fun showMessageHeader() {
        mHeaderView?.setVisible(true)
        mHeaderContainerView?.setVisible(true)
        mHeaderIconView?.setVisible(true)
        mHeaderArrowView?.setVisible(true)
        mHeaderCountView?.setVisible(true)
        // Auto-hides after functionGuideBubbleHideInterval seconds, converted to milliseconds.
        mWeakHandler.postDelayed({
            hideMessageHeader()
        }, AppSettingConsts.functionGuideBubbleHideInterval * 1000L)
    }

    override fun resumeActiveMemoryByBase(): Boolean {
        // True only when this fragment is not nested inside an IHomeFragment.
        return parentFragment !is IHomeFragment
    }

    fun checkMomentState(momentCard: MomentCard, callback: (success: Boolean, result: TCMoment?) -> Unit)
    {
        // Records on the moment card whether both storage permissions are granted. The callback
        // always receives (false, null), so callers only learn that the check finished.
        mPermissionDelegate.checkPermissionOnAllGranted(this, arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                false, { isAllGranted: Boolean ->
                   if (isAllGranted){
                    momentCard.storagePermissionOpen = true
                       callback(false, null)
                   }
                   else {
                       momentCard.storagePermissionOpen = false
                       callback(false, null)
                   }
                })
    }

    /**
     * Lets the detail screen page further posts by rebuilding a Pager from the bundle cursor.
     */
    class RecommendPager : PostPager {

        override fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<PostCard>>, onFailed: Action0?) {
            // "bts" comes from gotoPicDetail's bundle, "last" from the detail screen's cursor.
            val bts = cursor.getInt("bts");
            val last = cursor.getString("last")
            val pager = Pager()
            pager.page = page
            pager.timestamp = bts
            // Always a load-more request with empty video and first-post ids and firstTimeReq
            // false.
            FeedHttpAgent.getFeedData(pager, true, last, "", "", false, object : FeedListResponseHandler<FeedListResult>(true) {
                override fun lifecycle(): PageLifecycle? {
                    return pageLifecycle
                }

                override fun success(data: FeedListResult) {
                    // Keeps only "like-post" and "post" cards whose postCard is not text, then
                    // maps them to their PostCard.
                    val list: List<PostCard> = data.feedList.filter { (it.type == "like-post" || it.type == "post") }.filter { it.postCard?.isPostText() == false }.map { it.postCard }

                    // Each post is passed to CommentList.update before the list is handed to
                    // onPosts.
                    list.forEach {
                        CommentList.update(it)
                    }

                    onPosts.action(list)
                }

                override fun failed(r: FailedResult) {
                    // The caller's failure action runs before the failure is marked handled.
                    onFailed?.action()
                    r.setIsHandled(true)
                }
            })
        }

    }


    /**
     * Builds a comma-joined id list. Posts appear as "1_postId_siteId" and videos as
     * "2_vid_siteId", for example "1_a_s,2_v_u". A card with a postCard is written as a post even
     * if it also has a videoCard. Cards with neither are skipped without a comma.
     */
    private fun setExtraFeedInfo(result: FeedListResult) {
        val feedList = result.feedList
        val sb = StringBuilder()
        for (i in 0 until feedList.size) {
            val feed = feedList[i]
            feed.postCard?.apply {
                sb.append("1").append("_")
                        .append(post_id).append("_")
                        .append(site?.site_id)
            } ?: feed.videoCard?.apply {
                sb.append("2").append("_")
                        .append(vid).append("_")
                        .append(author?.siteId)
            } ?: continue
            sb.append(",")
        }
        // Drops the trailing comma; an empty page leaves an empty string.
        if (sb.isNotBlank()) {
            sb.deleteCharAt(sb.length - 1)
        }
        result.extraInfoIds = sb.toString()
    }

    private fun getExtraInfo(listResult: FeedListResult) {
        FeedHttpAgent.getExtraFeedItemInfo(listResult.extraInfoIds,
                object : JsonResponseHandler<FeedExtraListResultModel>() {
                    override fun lifecycle(): PageLifecycle? = this@RecommendFragment

                    // infoToMap runs on the parsed model before success, so postMap and videoMap
                    // are ready in updateExtraInfo.
                    override fun handleProcessResult(processResult: ProcessResult): IResult {
                        val iResult = super.handleProcessResult(processResult)
                        iResult?.let {
                            if(it is SucceedResult){
                                it.data?.let {
                                    if (it is FeedExtraListResultModel) {
                                        it.infoToMap()
                                    }
                                }
                            }
                        }
                        return iResult
                    }

                    override fun success(data: FeedExtraListResultModel) {
                        // Passes the page's card count so only the newest cards are matched.
                        updateExtraInfo(data, listResult.feedList.size)
                    }
                })
    }

    private fun updateExtraInfo(data: FeedExtraListResultModel, itemCount: Int) {
        for (i in 0 until itemCount) {
            // Assumes the page is the last itemCount entries of items. For example, with 30 items
            // and a 10-card page, indices 20 to 29 are checked.
            val index = mFeedListAdapter.items.size - itemCount + i
            if (index in 0 until mFeedListAdapter.items.size) {
                val itemAt = mFeedListAdapter.items[index]
                itemAt?.apply {
                    if (postCard != null) {
                        // Updates only cards whose id appears in the map, and refreshes each one
                        // with the "extra_info_label" payload at its header-shifted position.
                        if (data.postMap.containsKey(postCard!!.post_id)) {
                            postCard!!.extraInfoModel = data.postMap[postCard!!.post_id]
                            //局部刷新
                            mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount, "extra_info_label")
                        }
                    } else if (videoCard != null) {
                        if (data.videoMap.containsKey(videoCard!!.vid)) {
                            videoCard!!.extraInfoModel = data.videoMap[videoCard!!.vid]
                            //局部刷新
                            mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount, "extra_info_label")
                        }
                    }
                }
            }
        }
    }
}
