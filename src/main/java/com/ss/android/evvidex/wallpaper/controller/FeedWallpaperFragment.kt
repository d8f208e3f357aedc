/*
 * Shows a two-column grid of wallpaper and live-wallpaper cards, filtered by a horizontal tag bar,
 * with pull-to-refresh, load-more and a full-screen viewer opened on click. Tags are first taken
 * from cached settings and then fetched from the network; when that fetch ends, any pushed
 * category on MainActivity is applied and the current tag is refreshed. Every list request goes
 * through getFeedListData, which throttles repeat refreshes, resets or advances mPager, and either
 * replaces or appends the adapter items; a successful response is ignored once mTagId has moved
 * on. After each successful first-page load, a fresh exposure-logging scroll listener is attached.
 * The nested FeedWallPaperPager lets the viewer keep paging from the cursor built at click time.
 */
package com.ss.android.evvidex.wallpaper.controller

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.SpipeData
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.eventbus.RecommendHeaderVisibleEvent
import com.ss.android.evvidex.common.eventbus.WallCatPushEvent
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.WallpaperTagModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.common.view.tagview.WallPaperHorizontalTagView
import com.ss.android.evvidex.detail.model.pager.WallpaperPager
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.wallpaper.model.FeedWallpaperListAdapter
import com.ss.android.evvidex.wallpaper.model.FeedWallpaperListResult
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel
import com.ss.android.evvidex.wallpaper.model.WallpaperHttpAgent
import com.ss.android.evvidex.wallpaper.model.WallpaperListResponseHandler
import com.ss.android.evvidex.wallpaper.model.WallpaperTagsResult
import com.ss.android.evvidex.wallpaper.view.FeedWallpaperViewHolder
import de.greenrobot.event.EventBus
import kotlin.jvm.JvmStatic
import platform.http.PageLifecycle
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

@PageName("tab_home_wallpaperarea")
class FeedWallpaperFragment : BaseHomeFragment() {

    companion object {
        /**
         * Key shared by make, which writes it, and mScrollHideMainTab, which reads it back.
         */
        const val KEY_SCROLL_HIDE_MAIN_TAB = "scroll_hide_main_tab"

        /**
         * Builds the argument bundle from pageRefer, adding the home tab model (read back in
         * parseArguments) and the scroll-hide flag.
         */
        @JvmStatic
        fun make(pageRefer: PageRefer, homeTabModel: HomeTabModel?, scrollHideMainTab: Boolean = true): FeedWallpaperFragment {
            val fragment = FeedWallpaperFragment()
            val bundle = pageRefer.newBundle()
            bundle.putSerializable("home_tab", homeTabModel)
            bundle.putBoolean(KEY_SCROLL_HIDE_MAIN_TAB, scrollHideMainTab)

            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Nullable, so every use goes through a safe call or a !! guarded by a prior non-empty check.
     */
    private var tagContainerV: WallPaperHorizontalTagView? = null

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mFreshLayout: SwipeRefreshLayout
    private var mGridLayoutManager: GridLayoutManager? = null
    /**
     * Page and timestamp of the loaded list: replaced by reset on a first-page success, advanced
     * by next on a load-more success, and handed to the viewer on click.
     */
    private var mPager: Pager = Pager()
    /**
     * Set when a request starts and cleared only in end for the tag that is still current, so
     * switching tags is never blocked by an older in-flight request.
     */
    private var mIsLoading = false

    /**
     * Start time of the last first-page request for the current tag. Starting at 0 means the first
     * refresh is never throttled, because now minus 0 is far above 2000 ms.
     */
    private var mStartRefreshTime: Long = 0
    /**
     * Tag whose list is shown; 0 until a tag is chosen, matching the fallback in intTagsView.
     */
    private var mTagId = 0
    private var mLogScrollListener: RecommendLogScrollListener? = null
    private var mHomeTabModel: HomeTabModel? = null
    private lateinit var mFeedListAdapter: FeedWallpaperListAdapter
    private lateinit var mLoadMoreView: LoadMoreView
    private val spanCount = 2

    /**
     * Defaults to true when there are no arguments or the key is absent.
     */
    private val mScrollHideMainTab: Boolean by lazy {
        arguments?.getBoolean(KEY_SCROLL_HIDE_MAIN_TAB, true) ?: true
    }

    override fun findFirstCompletelyVisibleItemPosition(): Int {
        // Falls back to 0 before assignViews has created the layout manager.
        return mGridLayoutManager?.findFirstCompletelyVisibleItemPosition() ?: 0
    }

    private fun assignViews(rootView: View) {
        mFreshLayout = rootView.findViewById(R.id.freshlayout)
        mRecyclerView = rootView.findViewById(R.id.feed_recyclerview)

        mGridLayoutManager = GridLayoutManager(mRecyclerView.context, spanCount)
        mRecyclerView.setLayoutManager(mGridLayoutManager)
        mRecyclerView.addItemDecoration(RecycleViewDivider(mRecyclerView.context, 0, R.drawable.shape_divider_sezhi1_10dp))
        mRecyclerView.addItemDecoration(RecycleViewDivider(mRecyclerView.context, 1, R.drawable.shape_divider_sezhi1_11dp))
        mRecyclerView.setItemAnimator(DefaultItemAnimator())
        //隐藏首页Tab
        if (mScrollHideMainTab) {
            mRecyclerView.addOnScrollListener(genScrollListenerForHomeHeader())
            mRecyclerView.addOnScrollListener(genScrollListenerForRecommendHeader())
        }

        tagContainerV = rootView.findViewById(R.id.horizontal_scrollview)
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let {
            // The as? cast leaves mHomeTabModel null when the entry is missing or has another
            // type.
            mHomeTabModel = it.getSerializable("home_tab") as? HomeTabModel
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // registerSticky also delivers an already posted sticky event at once; this is paired with
        // unregister in onDestroy.
        EventBus.getDefault().registerSticky(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState) as View
        // assignViews has to run first, because initView uses the lateinit views it sets.
        assignViews(root)
        initView()
        return root
    }

    fun initView() {
        mFreshLayout.setColorSchemeResources(R.color.theme_1)
        mFreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // When offline, the spinner is stopped and no request is made.
                if (!Utils.isConnected(EvviDexApplication.instance())) {
                    mFreshLayout.setRefreshing(false)
                } else {
                    refresh()
                }
            }
        })
        mFeedListAdapter = FeedWallpaperListAdapter(EvviDexApplication.instance(), pageName, this, true)
        mLoadMoreView = LoadMoreView(mFreshLayout.context)
        mLoadMoreView.excludeTabView = false
        mFeedListAdapter.addLoadMoreView(mLoadMoreView)
        // With items present, this loads the next page. On an empty list, only an error retry
        // click reloads the first page, so any other reason does nothing.
        mFeedListAdapter.loadMoreAction = object : Action1<String> {
            override fun action(reason: String) {
                if (mFeedListAdapter.items.size != 0) {
                    getFeedListData(mTagId, true)
                } else {
                    if (reason == "error_click") {
                        getFeedListData(mTagId, false)
                    }
                }
            }
        }

        mFeedListAdapter.wallpaperItemClickAction = object : Action1<FeedWallpaperViewHolder> {
            override fun action(viewHolder: FeedWallpaperViewHolder) {
                viewHolder.item?.let { card ->
                    FeedLogHelper.tabRecommendClick(pageName, "picture", card.postCard, card.videoCard, mHomeTabModel, tagContainerV?.currentSelectedTag)
                    // The viewer receives the cards from the clicked one to the end, keeping only
                    // those whose payload matches their type. For example, items [A,B,C,D] where C
                    // is a post with a null postCard and B is clicked gives [B,D]. If the card is
                    // not found, the list stays empty.
                    val cards = arrayListOf<WallpaperCardModel>()
                    val indexOf = mFeedListAdapter.items.indexOf(card)
                    if (indexOf != -1) {
                        mFeedListAdapter.items.subList(indexOf, mFeedListAdapter.items.size)
                                .filter { (it.isPost && it.postCard != null) || (it.isVideo && it.videoCard != null) }
                                .toCollection(cards)
                    }
                    // FeedWallPaperPager.loadMore reads bts and tag_id back from this cursor to
                    // continue paging.
                    val cursor = Bundle()
                    cursor.putLong("bts", mPager.timestamp.toLong())
                    cursor.putInt("tag_id", mTagId)
                    activity?.let {
                        it.startActivity(WallpaperDisplayActivity.makeIntent(it,
                                pageName,
                                cards,
                                mPager.page,
                                cursor,
                                FeedWallPaperPager::class.java,
                                mHomeTabModel, tagContainerV?.currentSelectedTag,
                                card.type))
                    }
                    // Videos are logged with vid and siteId as live wallpaper; every other type is
                    // logged as a post.
                    if (card.type == "video") {
                        LogFacade.clickWallpaper(pageName, pageRefer, card.videoCard?.vid, "livewallpaper", card.videoCard?.author?.siteId.toString())
                    } else {
                        LogFacade.clickWallpaper(pageName, pageRefer, card.postCard?.post_id, "wallpaper", card.postCard?.author_id)
                    }
                }
            }
        }
        mRecyclerView.adapter = mFeedListAdapter

        tagContainerV?.let { it ->
            it.onTagSelectAction = object : Action1<WallpaperTagModel> {
                override fun action(tagModel: WallpaperTagModel) {
                    mLogScrollListener?.let {
                        it.wallpaperTagModel = tagModel
                    }
                }
            }

            it.onTagClickAction = object : Action2<Int, WallpaperTagModel> {
                override fun action(pos: Int, tag: WallpaperTagModel) {
                    tag.tagId?.let { tagId ->
                        getFeedListData(tagId, false)
                        LogFacade.clickCategory(tagId.toString(), pageName)
                    }
                }
            }
        }

        // This first load runs from onCreateView, before onViewCreated sets up tags, so it uses
        // mTagId 0 unless a tag was chosen earlier.
        refresh()
    }

    fun intTagsView(tagList: ArrayList<WallpaperTagModel>?) {
        tagContainerV?.initTagsView(tagList)
        // Falls back to 0 when no tag is selected. A changed tag is loaded here, as refresh would
        // skip it while another tag loads.
        val tagId = tagContainerV?.currentSelectedTag?.tagId ?: 0
        if (tagId != mTagId) getFeedListData(tagId, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cached tags are shown at once, then getWallpaperTags replaces them if the server list
        // differs.
        val wallpaperTags = AppSettingManager.instance().wallpaperTags
        if (!wallpaperTags.tagList.isNullOrEmpty()) {
            intTagsView(wallpaperTags.tagList)
        }
        getWallpaperTags()
    }

    /**
     * Reloads the first page of the current tag, subject to the guards in getFeedListData.
     */
    fun refresh() {
        getFeedListData(mTagId, false)
    }

    /**
     * Does nothing; the initial load comes from initView.
     */
    override fun firstLoad() {
    }

    /**
     * Both parameters are ignored: the spinner is shown and the current tag is reloaded.
     */
    override fun reLoad(topPostId: String, position: String) {
        mFreshLayout.isRefreshing = true
        refresh()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_wallpaper_list
    }

    fun userClickAction(userId: String) {
        IntentUtils.startUserPageActivity(activity, userId, pageName)
    }

    private fun getWallpaperTags() {
        WallpaperHttpAgent.getWallpaperList(object : WallpaperListResponseHandler<WallpaperTagsResult>() {
            override fun lifecycle(): PageLifecycle? {
                return this@FeedWallpaperFragment
            }

            override fun success(data: WallpaperTagsResult) {
                //没有缓存，或者不同才更新数据
                var needUpdate = (tagContainerV?.tagList?.size ?: 0) <= 0
                if (!needUpdate) {
                    val size = data.tagList.size
                    needUpdate = true
                    if (size == tagContainerV?.tagList?.size) {
                        needUpdate = false
                        for (i in 0 until data.tagList.size) {
                            if (data.tagList[i].tagId != tagContainerV!!.tagList!![i].tagId) {
                                needUpdate = true
                                break
                            }
                        }
                    }
                }

                if (needUpdate) {
                    AppSettingManager.instance().modifyWallpaperTagsModel(data)
                    intTagsView(data.tagList)
                }
            }

            override fun failed(r: FailedResult) {
                // A failure is marked handled; end still runs afterwards.
                r.setIsHandled(true)
            }

            override fun end(iResult: IResult) {
                // After success or failure, a pushed category is applied first and then the
                // current tag is refreshed.
                super.end(iResult)
                updateSelectedTag()
                refresh()
            }
        })
    }

    private fun updateSelectedTag() {
        val activity = activity
        // Pushed categories live on MainActivity, so any other host skips this.
        if (activity == null || activity !is MainActivity) {
            return
        }

        val mainActivity = activity
        if (!TextUtils.isEmpty(mainActivity.wallCat)) {
            if (!tagContainerV?.tagList.isNullOrEmpty()) {
                var wallpaperTagName = ""
                var pushedTagId: Int? = null
                // Matches by tag name. Every match overwrites the chosen tag id, so with duplicate names the
                // last one wins. wallCat is cleared only on a match, so an unknown category stays
                // pending for the next call.
                tagContainerV!!.tagList!!.forEach {
                    if (TextUtils.equals(it.tagName, mainActivity.wallCat) && it.tagId != null) {
                        pushedTagId = it.tagId!!
                        wallpaperTagName = mainActivity.wallCat
                        mainActivity.wallCat = ""
                    }
                }
                // The bar selection is synced by text, and the matched tag's list is then loaded
                // directly.
                if (!TextUtils.isEmpty(wallpaperTagName)) {
                    tagContainerV?.selectTagByText(wallpaperTagName)
                }
                pushedTagId?.let { getFeedListData(it, false) }
            }
        }
    }

    /**
     * This is the single list loader; isLoadMore chooses between appending the next page and
     * replacing the list with page one. For example, refreshing tag 5 at t=1000 and again at
     * t=2500 with items shown gives 1500 < 2000, so only the spinner stops. At t=3500 the request
     * proceeds and the start time becomes 3500. With no items, the window is skipped. Requesting a
     * different tag bypasses both guards.
     */
    private fun getFeedListData(tagId: Int, isLoadMore: Boolean) {
        // Only a request for the same tag is dropped while loading. A new tag proceeds, and the
        // change to mTagId makes the older response be ignored.
        if (mIsLoading && tagId == mTagId) {
            return
        }
        if (mStartRefreshTime >= 0 && !isLoadMore && tagId == mTagId) {
            if (System.currentTimeMillis() - mStartRefreshTime < 2000) {
                if (mFeedListAdapter.items.size != 0) {
                    mFreshLayout.isRefreshing = false
                    return
                }
            }
            mStartRefreshTime = System.currentTimeMillis()
        }
        mIsLoading = true
        mTagId = tagId
        // A first-page load shows the recommend header and scrolls back to the top position given
        // by firstShowPos.
        if (!isLoadMore) {
            EventBus.getDefault().post(RecommendHeaderVisibleEvent(true))
            mRecyclerView.scrollToPosition(firstShowPos())
        }

        //停止上报首页
        val scrollListener = mLogScrollListener
        // Before the list is replaced, exposure logging is detached and its stay time is flushed.
        // A new listener is attached after success in tryLogTabRecommendEventShow.
        if (!isLoadMore && scrollListener != null) {
            mRecyclerView.removeOnScrollListener(scrollListener)
            mLogScrollListener?.tryLogFeedStayTimeForRecyclerView()
        }

        // Load more continues from mPager, while a first-page load starts from a new Pager, and
        // mPager is reset only on success.
        WallpaperHttpAgent.getWallpaperList(if (isLoadMore) mPager else Pager(), tagId, object : WallpaperListResponseHandler<FeedWallpaperListResult>() {
            override fun lifecycle(): PageLifecycle? {
                return this@FeedWallpaperFragment
            }

            override fun success(data: FeedWallpaperListResult) {
                // The tag was switched while this request was running, so the data is dropped.
                if (tagId != mTagId) {
                    return
                }
                SpipeData.home_wallpaper_first_open = false
                // A non-empty list is appended or replaced. An empty one only marks no more data
                // and leaves the shown items unchanged.
                if (!data.feedList.isNullOrEmpty()) {
                    AppConsts.wallpaperTosName = data.tosName
                    mFeedListAdapter.setNoMoreData(false)
                    if (isLoadMore) {
                        mPager.next(data.beforeTimestamp)
                        // The insert position counts header views. With 1 header and 40 items, 20
                        // new cards are inserted at position 41.
                        val positionStart = mFeedListAdapter.headerViewCount + mFeedListAdapter.items.size
                        mFeedListAdapter.items.addAll(data.feedList)
                        mFeedListAdapter.notifyItemRangeInserted(positionStart, data.feedList.size)
                    } else {
                        mPager.reset(data.beforeTimestamp)
                        mFeedListAdapter.items.clear()
                        mFeedListAdapter.items.addAll(data.feedList)
                        mFeedListAdapter.notifyDataSetChanged()
                    }
                } else {
                    mFeedListAdapter.setNoMoreData(true)
                }

                //非加载更多时，进行列表可见数据上报
                if (!isLoadMore) {
                    tryLogTabRecommendEventShow()
                }
            }

            // Runs after both success and failure, so the spinner and mIsLoading are cleared for
            // the current tag's request and the next request can proceed.
            override fun end(result: IResult) {
                // Only the current tag's request may clear the spinner and the loading flag; a
                // stale request leaves them to the newer one.
                if (tagId == mTagId) {
                    mFreshLayout.isRefreshing = false
                    mIsLoading = false
                }
            }

            override fun failed(r: FailedResult) {
                // Marks the adapter error state whichever tag this request was for.
                mFeedListAdapter.setError(true)
            }
        })

        //首页：加载更多埋点
        if (isLoadMore) {
            LogFacade.feedAction("loadmore",
                    mPager.page.toString(),
                    mTagId.toString(),
                    pageName, pageRefer)
        } else if (mPager.page >= 1) {
            LogFacade.feedAction("refresh",
                    mPager.page.toString(),
                    mTagId.toString(),
                    pageName, pageRefer)
        }
    }

    /**
     * 推荐tab曝光日志
     */
    private fun tryLogTabRecommendEventShow() {
        // The previous listener is detached so that two loggers never run at once.
        if (mLogScrollListener != null) {
            mRecyclerView
                    .removeOnScrollListener(mLogScrollListener!!)
        }
        //post异步执行，解决出现的问题：需要等待recycler 绑定完成
        mRecyclerView.post(object : Runnable {
            override fun run() {
                if (activity == null || activity!!.isFinishing || isDestroyed) {
                    return
                }

                //进行展示日志的发送，以及状态的重置
                mLogScrollListener = RecommendLogScrollListener(mRecyclerView, this@FeedWallpaperFragment)
                val listener = mLogScrollListener!!
                if (activity == null || activity!!.isFinishing || isDestroyed) {
                    return
                }
                listener.resetVisibleArea()
                listener.homeTabModel = mHomeTabModel
                listener.wallpaperTagModel = tagContainerV?.currentSelectedTag
                mRecyclerView.addOnScrollListener(listener)
                listener.tryLogShowEventForRecyclerView()
            }
        })
    }

    override fun onBackPressed(): Boolean {
        // If the header is hidden, it is shown again and back is consumed. Otherwise the stay time
        // is flushed and back is passed on.
        if (isViewCreated()) {
            val headerView = getHeaderView()
            headerView?.apply {
                if (!isShowing()) {
                    changeHomeHeaderFooterVisibility(true)
                    return true
                }
            }
        }
        mLogScrollListener?.tryLogFeedStayTimeForRecyclerView()
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun fragmentSwitch(openOrClose: Boolean) {
        super.fragmentSwitch(openOrClose)
        // When this page is closed, the header and footer are made visible again.
        if (!openOrClose) {
            changeHomeHeaderFooterVisibility(!openOrClose)
        }
    }

    /**
     * If the push matches a tag, updateSelectedTag already loads it and sets mTagId and
     * mIsLoading, so the following refresh stops at the in-flight guard. With no match, refresh
     * reloads the current tag.
     */
    fun onEventMainThread(event: WallCatPushEvent) {
        updateSelectedTag()
        refresh()
    }

    /**
     * A nested class, so it holds no fragment state. It rebuilds a Pager from the viewer's page
     * and the bts/tag_id cursor, passes each fetched list to onPosts, and on failure calls
     * onFailed and marks the result handled.
     */
    class FeedWallPaperPager : WallpaperPager {
        override fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<WallpaperCardModel>>, onFailed: Action0?) {
            val ts = cursor.getLong("bts")
            val tagId = cursor.getInt("tag_id")
            val pager = Pager()
            pager.page = (page)
            // The Long timestamp stored in the cursor is narrowed back to Int for Pager.
            pager.timestamp = (ts.toInt())
            WallpaperHttpAgent.getWallpaperList(pager, tagId, object : WallpaperListResponseHandler<FeedWallpaperListResult>() {
                override fun lifecycle(): PageLifecycle? {
                    return pageLifecycle
                }

                override fun success(data: FeedWallpaperListResult) {
                    AppConsts.wallpaperTosName = data.tosName
                    onPosts.action(data.feedList)
                }

                override fun failed(r: FailedResult) {
                    onFailed?.action()
                    r.setIsHandled(true)
                }
            })
        }
    }
}
