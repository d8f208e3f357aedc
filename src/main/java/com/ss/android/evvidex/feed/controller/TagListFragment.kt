/*
 * Shows the posts, videos and banners of one tag in a refreshable list, using a single column when
 * the tab layout is "feed" and a two-column staggered grid otherwise. getTagListData is the only
 * loader: it calls HomeTagAgent.getPostListByTag with a pager, the tag id, the next-page key and
 * the first and last post ids, then turns the response into MultiplePostStaggeredItem rows that
 * replace the adapter data on refresh or are appended on load-more. Pull-to-refresh, firstLoad,
 * reLoad and HotPostEvent start from the top, while the adapter's load-more hook and
 * mPreLoadScrollListener append, and mIsLoading lets only one request run at a time. EventBus
 * handlers, registered in onCreateView and unregistered in onDestroyView, patch counters on
 * matching rows. Clicks open detail screens, and photo posts get TagListPager so the detail screen
 * can keep paging the same tag.
 */
package com.ss.android.evvidex.feed.controller

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.dialog.controller.UninterestedDialogFragment
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.BlogDetailResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.detail.controller.IHasContentId
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.dynamic.model.HomeTagAgent
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem
import com.ss.android.evvidex.feed.model.PostListStaggeredAdapter
import com.ss.android.evvidex.feed.model.TagPostListResultModel
import com.ss.android.evvidex.main.controller.HotPostEvent
import com.ss.android.evvidex.main.controller_v2.IHomeFragment
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import com.ss.android.evvidex.util.SingletonDataCacheHolder

import de.greenrobot.event.EventBus

import kotlin.jvm.JvmStatic
import kotlin.math.max

import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * 标签列表
 */
@PageName("tab_home_tag")
open class TagListFragment : BaseHomeFragment(), IHasContentId {
    lateinit var mFreshLayout: SwipeRefreshLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: PostListStaggeredAdapter
    /**
     * Set true when a request starts and false in its callback; getTagListData and the preload
     * listener both return early while it is true.
     */
    var mIsLoading = false
    /**
     * Page counter for load-more: advanced by next(0) after each non-empty append, reset by
     * reset(0) after a non-empty refresh, and handed to the photo detail screen as its starting
     * page.
     */
    var mPager = Pager()
    /**
     * Filled in onCreate from the "tag_id" argument, with "" when absent; getTagListData,
     * getPageId and the photo click handler read it.
     */
    lateinit var mTagId: String
    /**
     * Sent with every request, but the first load-more clears it, so it only shapes requests made
     * before any paging.
     */
    protected var mFirstPostId = ""
    /**
     * Cursor returned as next by the last response; cleared to "" on every refresh and may be null
     * if the response carries none.
     */
    protected var mNextPageKey: String? = ""
        get
        set

    /**
     * A null tab model or any layout other than "feed" gives false, which selects the grid.
     */
    private fun isFeedLayout(): Boolean {
        return TextUtils.equals(mHomeTabModel?.layout, "feed")
    }

    override fun getBodyRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    /**
     * Binds the lateinit views, so it must run before any code that reads mFreshLayout or
     * mRecyclerView; the layout manager depends on mHomeTabModel, so the tab model has to be set
     * by then.
     */
    protected open fun assignViews(view: View) {
        mFreshLayout = view.findViewById(R.id.refreshlayout)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.addItemDecoration(mItemDecoration)
        // Feed layout gets a vertical linear list; every other layout gets two vertical staggered
        // columns.
        mRecyclerView.layoutManager = if (isFeedLayout()) LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        else StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.addOnScrollListener(genScrollListenerForRecommendHeader())
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        // A missing argument, or a null string stored by make, becomes "", which the loader treats
        // as "no hot post".
        hotFirstPostId = arguments?.getString("hot_first_post_id") ?: ""
        arguments?.let {
            // The safe cast leaves mHomeTabModel null if the value is missing or of another type.
            this.mHomeTabModel = it.getSerializable("home_tab") as? HomeTabModel
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here rather than in parseArguments, with "" for missing values.
        mFirstPostId = arguments?.getString("first_post_id") ?: ""
        mTagId = arguments?.getString("tag_id") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews(view)
        // Pairs with the unregister in onDestroyView, so each created view registers exactly once.
        EventBus.getDefault().register(this)
        return view
    }

    /**
     * Returns 0 when there is no layout manager or when the manager is neither staggered nor
     * linear.
     */
    override fun findFirstCompletelyVisibleItemPosition(): Int {
        var firstPosition = 0
        val layoutManager = mRecyclerView.layoutManager
        if (layoutManager != null) {
            if (layoutManager is StaggeredGridLayoutManager) {
                // The staggered manager writes one position per span; with 2 spans the array has 3
                // slots and only slot 0, the first column, is used.
                val positions = IntArray(layoutManager.spanCount + 1)
                layoutManager.findFirstCompletelyVisibleItemPositions(positions)
                if (positions.isNotEmpty()) {
                    firstPosition = positions[0]
                }
            } else if (layoutManager is LinearLayoutManager) {
                firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
            }
        }
        return firstPosition
    }

    override fun initializeView(view: View, bundle: Bundle?) {
        val entryOffset: Int = EvviDexApplication.instance().resources.getDimensionPixelOffset(R.dimen.home_header_height)
        mFreshLayout.setColorSchemeResources(R.color.theme_1)
        mFreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Without a connection the spinner is stopped at once and no request is sent.
                if (!Utils.isConnected(activity)) {
                    mFreshLayout.isRefreshing = false
                    return
                }
                getTagListData(false)
            }
        })
        val list = ArrayList<MultiplePostStaggeredItem>()
        // Starts empty; rows arrive only through getTagListData's callback.
        mAdapter = PostListStaggeredAdapter(this, this.pageName, list)
        mAdapter.homeTabModel = mHomeTabModel
        mAdapter.setHasStableIds(EvviDexMethod.hasStableId)
        mAdapter.addSpaceHeaderView(true)
        mAdapter.setLoadMoreView(TcLoadMoreView(true, true))
        setLoadView(view.findViewById<View>(R.id.loading_view))
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // Load-more is ignored while the list is empty, so the first page always comes
                // from a refresh path.
                if (mAdapter.data.size > 0) {
                    getTagListData(true)
                }
            }
        }, mRecyclerView)
        // A long press on a post card offers an "uninterested" dialog; choosing it drops that row
        // locally.
        mAdapter.picLongClickAction = Action2 { t, view ->
            if (t.postCard != null) {
                mDialogFactory.showUninterestedDialog(pageName, view, t.postCard, object : UninterestedDialogFragment.UninterestedItemClickListener {
                    override fun itemUninterestedClick() {
                        // The adapter position is computed before removal, because indexOf returns
                        // -1 once the item is gone; the header count is added since data indices
                        // exclude headers.
                        val position = mAdapter.headerLayoutCount + mAdapter.data.indexOf(t)
                        mAdapter.data.remove(t)
                        mAdapter.notifyItemRemoved(position)
                    }
                })
            }
        }
        // For a post, caches every non-text post after the clicked one under the clicked post's
        // id, then opens the blog detail with the image view for the transition. For a video,
        // opens video detail; for a banner with a URL, opens the parsed page.
        mAdapter.onOtherAreaClicked = Action3 setOnOtherAreaClicked@{ adapter, view, position ->
            val item1 = adapter.getItem(position) as? MultiplePostStaggeredItem
            if (item1 != null) {
                if (item1.postCard != null) {
                    val iv = view.findViewById<View>(R.id.iv_image)
                    val list = mAdapter.data
                    // Matches on the post card, not the row, and quits quietly if the card is no
                    // longer in the list.
                    val index: Int = list.indexOfFirst {
                        it.postCard == item1.postCard
                    }
                    if (index == -1) {
                        return@setOnOtherAreaClicked
                    }
                    val paramData = ArrayList<PostCard>()
                    val subIndex = index + 1
                    if (subIndex < list.size) {
                        // Example: rows [A photo, B text, C photo, D video] and a click on A give
                        // paramData [C]; B is text and D has no post card.
                        list.subList(subIndex, list.size).mapNotNull { characterCard ->
                            val card = characterCard.postCard
                            if (card != null) {
                                if (card.type == "text") {
                                    return@mapNotNull null
                                }
                                return@mapNotNull card
                            }
                            return@mapNotNull null
                        }.forEach {
                            paramData.add(it)
                        }
                    }
                    SingletonDataCacheHolder.cacheData(item1.postCard?.post_id ?: "", paramData)
                    IntentUtils.startBlogDetailActivity(activity, item1.postCard!!.post_id, item1.postCard, this@TagListFragment.pageName, this@TagListFragment.mHomeTabModel, iv)
                } else if (item1.videoCard != null) {
                    startActivity(VideoDetailActivity.makeIntent(pageName, item1.videoCard!!))
                }else if (item1.bannerCard != null && !item1.bannerCard?.url.isNullOrEmpty()){
                    val entity = BridgeUtil.parseWebViewUrl(item1.bannerCard?.url)
                    if (entity != null) {
                        BridgeUtil.openPageFromType(activity, null, entity, pageName)
                    }
                }
            }
        }

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            // Videos open their detail screen and return. Banners open their parsed page and log a
            // click, then fall through to the post check below.
            override fun onItemClick(baseQuickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val item1 = baseQuickAdapter.getItem(position) as? MultiplePostStaggeredItem
                item1?.let {
                    if (item1.videoCard != null) {
                        startActivity(VideoDetailActivity.makeIntent(pageName, item1.videoCard!!))
                        return
                    } else if (item1.bannerCard != null && !item1.bannerCard?.url.isNullOrEmpty()) {
                        val entity = BridgeUtil.parseWebViewUrl(item1.bannerCard?.url)
                        if (entity != null) {
                            BridgeUtil.openPageFromType(activity, null, entity, pageName)
                        }
                        val url = item1.bannerCard?.url ?: ""
                        FeedLogHelper.tabRecommendBannerEvent(url, "click", 0, pageName)
                    }
                    val item = item1.postCard
                    if (item != null) {
                        // Text posts open the blog detail directly, with no follow-on list.
                        if (item.isPostText()) {
                            IntentUtils.startBlogDetailActivity(activity, item.post_id, item, pageName, mHomeTabModel, null)
                        } else {
                            // For photo posts the list starts at the clicked row itself and keeps
                            // every later non-text post, so [A photo, B text, C photo] clicked on
                            // A gives [A, C].
                            val list = ArrayList<PostCard>()
                            val index = mAdapter.data.indexOf(item1)
                            if (index != -1) {
                                mAdapter.data.subList(index, mAdapter.data.size)
                                        .filter { it.postCard != null && !it.postCard!!.isPostText() }
                                        .map { it.postCard }
                                        .forEach {
                                            if (it != null) {
                                                list.add(it)
                                            }
                                        }
                            }
                            // TagListPager reads "tag_id" from its cursor bundle; this bundle
                            // supplies it so the detail screen can fetch more posts of this tag.
                            val bundle = Bundle()
                            bundle.putString("tag_id", mTagId)
                            activity?.let { activity ->
                                val intent = IntentUtilsFunc.makeBlogDetailIntent(
                                        activity,
                                        pageName,
                                        "",
                                        list,
                                        mPager.page,
                                        bundle,
                                        TagListPager::class.java,
                                        0,
                                        null,
                                        mHomeTabModel,
                                        false
                                )
                                startActivity(intent)
                                activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                            }
                        }
                        // Logs the click for both text and photo posts, after the screen has been
                        // opened.
                        val postType = if (item.isPostText()) "text" else "photo"
                        LogFacade.pinterestContentClickAction(pageName, mTagId, item.post_id, postType, item.author_id)
                    }
                }
            }
        })
        // Child-view clicks are handled by this fragment through the base class.
        mAdapter.setOnItemChildClickListener(this)
        mRecyclerView.adapter = mAdapter
        // The preload listener runs alongside the adapter's own load-more hook; mIsLoading keeps
        // them from sending two requests at once.
        mRecyclerView.addOnScrollListener(mPreLoadScrollListener)
        mRecyclerView.setOnTouchListener(mScrollHideSearchViewTouchListener)
    }

    override fun firstLoad() {
        getTagListData(false)
    }

    /**
     * Scrolls to the top, refreshes, shows the spinner and brings the home search view back.
     */
    override fun reLoad(topPostId: String, position: String) {
        mRecyclerView.scrollToPosition(0)
        getTagListData(false)
        mFreshLayout.isRefreshing = true
        changeHomeSearchViewVisibility(true)
    }

    /**
     * @param isLoadMore 是否加载更多
     */
    protected open fun getTagListData(isLoadMore: Boolean) {
        // Runs before the mIsLoading guard. On the hot tag it starts fetching the hot post's
        // detail and clears the id, so the fetch happens once per id. The fetch is async, so the
        // post is prepended only if it arrives before a later non-empty response.
        if ("" != hotFirstPostId) {
            if (mTagId == HOT_TAG_ID) {
                getInsertPost(hotFirstPostId)
                hotFirstPostId = ""
            }
        }
        if (mIsLoading) {
            return
        }
        mIsLoading = true
        // On refresh the current exposure listener is detached and its stay time logged before the
        // rows change; tryLogTabRecommendEventShow attaches a fresh one after the response.
        val scrollListenerRef = mLogScrollListener
        if (!isLoadMore && scrollListenerRef != null) {
            mRecyclerView.removeOnScrollListener(scrollListenerRef)
            scrollListenerRef.tryLogFeedStayTimeForRecyclerView()
        }
        if (!isLoadMore) {
            // The full-page loading view appears only when there is nothing on screen; otherwise
            // the pull spinner alone shows progress.
            if (mAdapter.data.isEmpty()) {
                showLoading()
            }
        }
        var lastPostId = ""
        // Load-more drops the first-post hint for good and sends the last row's post id, or ""
        // when the last row is a video or banner.
        if (isLoadMore) {
            mFirstPostId = ""
            if (mAdapter.data.size > 0) {
                lastPostId = (mAdapter.data[mAdapter.data.size - 1].postCard?.post_id) ?: ""
            }
            LogFacade.pinterest("loadmore", mPager.page.toString(), mTagId, pageName, mReferer)
        } else {
            // A refresh is logged only when mPager.page is 1 or more.
            if (mPager.page >= 1) {
                LogFacade.pinterest("refresh", mPager.page.toString(), mTagId, pageName, mReferer)
            }
        }

        // A refresh requests with a fresh Pager, so mPager is left alone until a successful
        // response resets it.
        val pager = if (isLoadMore) mPager else Pager()
        if (!isLoadMore) {
            mNextPageKey = ""
        }

        HomeTagAgent.getPostListByTag(this, pager, mTagId, mNextPageKey, mFirstPostId, lastPostId) { result ->

            mIsLoading = false
            mFreshLayout.isRefreshing = false
            // A null result is treated as failure: the load-more footer shows failure, and the
            // no-connect page appears only if nothing is cached.
            if (result == null) {
                mAdapter.loadMoreFail()
                if (mAdapter.data.isEmpty()) {
                    showNoConnect()
                } else {
                    loadingFinished()
                }
                return@getPostListByTag
            }
            // Stored before the empty check, so even an empty page updates the cursor.
            mNextPageKey = result?.next
            val feedList = result.feedList

            if (feedList.isNotEmpty()) {
                val listData = ArrayList<MultiplePostStaggeredItem>(feedList.size)
                // The pending hot post goes at the head of the first non-empty batch, whether that
                // batch is a refresh or an append, and is consumed once.
                if (insertPost != null) {
                    listData.add(insertPost!!)
                    insertPost = null
                }
                // Entries with no post, video or banner card are dropped, so listData can be
                // shorter than feedList.
                for (i in feedList.indices) {
                    val item = feedList[i]
                    if (item.postCard != null) {
                        listData.add(MultiplePostStaggeredItem(item.postCard!!))
                    } else if (item.videoCard != null) {
                        listData.add(MultiplePostStaggeredItem(item.videoCard!!))
                    } else if (item.bannerCard != null) {
                        listData.add(MultiplePostStaggeredItem(item.bannerCard!!))
                    }
                }
                if (isLoadMore) {
                    mPager.next(0)
                    mAdapter.addData(listData)
                } else {
                    mPager.reset(0)
                    mAdapter.setNewData(listData)
                    // With a fresh pager this checks whether the first page fills the screen and
                    // switches load-more off if it does not.
                    if (pager.page <= 0) {
                        mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView)
                    }
                }
                mAdapter.loadMoreComplete()
            } else {
                // An empty batch ends load-more and leaves the current rows in place, even on
                // refresh.
                mAdapter.loadMoreEnd()
            }
            // Chooses the no-content page or the normal content view from what the adapter holds
            // after the update, not from this batch alone.
            if (mAdapter.data.isEmpty()) {
                showNoContent()
            } else {
                loadingFinished()
            }

            // Exposure logging is rebuilt only after a refresh, matching the listener removed
            // before the request.
            if (!isLoadMore) {
                tryLogTabRecommendEventShow()
            }
        }
    }

    /**
     * Updates the first non-text post with the given id. Only the model is changed, with no
     * notify, so the new count shows on the next bind.
     */
    fun onEventMainThread(event: PicDownloadEvent) {
        val item = mAdapter.data.firstOrNull { it.postCard != null && !it.postCard!!.isPostText() && it.postCard!!.post_id == event.postId }
        if (item != null && item.postCard != null) {
            item.postCard!!.downloads = event.downloads
        }
    }

    fun onEventMainThread(event: PicShareEvent) {
        val item = mAdapter.data.firstOrNull { it.postCard != null && !it.postCard!!.isPostText() && it.postCard!!.post_id == event.postId }
        if (item != null && item.postCard != null) {
            // Share counts of 0 or below are ignored and the old value kept.
            if (event.shareCount > 0) {
                item.postCard!!.shares = event.shareCount
            }
        }
    }

    fun onEventMainThread(event: UserFollowStateEvent) {
        // Matches on the post's site id, and only the first matching row is updated.
        val item = mAdapter.data.firstOrNull { it.postCard?.site?.site_id == event.UserId }
        item?.postCard?.apply {
            setFollowing(event.followState)
        }
    }

    fun onEventMainThread(event: VideoLikeEvent) {
        val index = mAdapter.data.indexOfFirst {
            it.videoCard?.vid == event.vid
        }
        if (index >= 0 && mAdapter.data[index].videoCard != null) {
            // Negative like counts are ignored. The notify passes the header-shifted position with
            // a like payload so only the like views rebind.
            if (event.likes >= 0) {
                mAdapter.data[index].videoCard!!.liked = event.liked
                mAdapter.data[index].videoCard!!.favorites = event.likes
                val positionInWholeData = index + mAdapter.headerLayoutCount
                mAdapter.notifyItemChanged(positionInWholeData, mAdapter.PAYLOAD_LIKE)
            }
        }
    }

    fun onEventMainThread(event: LikePostEvent) {
        val index = mAdapter.data.indexOfFirst {
            it.postCard?.post_id == event.postId
        }
        if (index >= 0 && mAdapter.data[index].postCard != null) {
            // The guard checks the card's existing count, not the event's. When it passes, like
            // state and count are copied and the row is rebound with the like payload.
            if (mAdapter.data[index].postCard!!.favorites >= 0) {
                mAdapter.data[index].postCard!!.is_favorite = event.liked
                mAdapter.data[index].postCard!!.setFavorites(event.likes)
                val positionInWholeData = index + mAdapter.headerLayoutCount
                mAdapter.notifyItemChanged(positionInWholeData, mAdapter.PAYLOAD_LIKE)
            }
        }
    }

    override fun getPageId(): String {
        return mTagId
    }

    /**
     * Logs stay time on back and returns false.
     */
    override fun onBackPressed(): Boolean {
        mLogScrollListener?.tryLogFeedStayTimeForRecyclerView()
        return false
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_tag
    }

    /**
     * True only when this fragment is not hosted inside an IHomeFragment.
     */
    override fun resumeActiveMemoryByBase(): Boolean {
        return parentFragment !is IHomeFragment
    }

    protected var mLogScrollListener: RecommendLogScrollListener? = null
    protected var mHomeTabModel: HomeTabModel? = null
    /**
     * Replaces the exposure listener. Creation is deferred with post, so it runs after the current
     * main-thread work such as the adapter update. The new listener is attached and fires its
     * first show log only if the activity is alive and the fragment not destroyed.
     */
    fun tryLogTabRecommendEventShow() {
        mLogScrollListener?.let { mRecyclerView.removeOnScrollListener(it) }
        mRecyclerView.post {
            if (mRecyclerView == null) return@post
            mLogScrollListener = RecommendLogScrollListener(mRecyclerView, this)
            mLogScrollListener?.let {
                if (activity != null && !activity!!.isFinishing && !isDestroyed) {
                    it.resetVisibleArea()
                    it.homeTabModel = mHomeTabModel
                    mRecyclerView.addOnScrollListener(it)
                    it.tryLogShowEventForRecyclerView()
                }
            }
        }
    }

    /**
     * A non-empty hot post id triggers a refresh that prepends that post and scrolls to the top;
     * an empty id only clears the field.
     */
    fun onEventMainThread(event: HotPostEvent) {
        hotFirstPostId = event.hotFirstPostId
        if ("" != hotFirstPostId) {
            getTagListData(false)
            mRecyclerView.scrollToPosition(0)
        }
    }

    var hotFirstPostId = ""
    val HOT_TAG_ID = "-4"
    /**
     * Filled asynchronously by getInsertPost and cleared when the next non-empty response uses it.
     */
    private var insertPost: MultiplePostStaggeredItem? = null

    /**
     * Tied to this fragment's lifecycle; a failed request or a response without a post leaves
     * insertPost unchanged.
     */
    private fun getInsertPost(postId: String) {
        DetailHttpAgent.getBlogDetailData(postId, object : JsonResponseHandler<BlogDetailResult>() {
            override fun lifecycle(): PageLifecycle? {
                return this@TagListFragment
            }

            override fun success(data: BlogDetailResult) {
                if (data.post != null) {
                    insertPost = MultiplePostStaggeredItem(data.post)
                }
            }
        })
    }

    /**
     * Video events match on vid and post events on post id; the first match gets the collect state
     * and count, then rebinds with the "collect" payload.
     */
    fun onEventMainThread(event: WorksCollectEvent) {
        val list = mAdapter.data
        if (event.isVideo()) {
            val mItem = list.firstOrNull {  it.videoCard?.vid == event.id }
            if (mItem != null && mItem.videoCard != null) {
                mItem.videoCard?.isCollected = event.isCollected
                mItem.videoCard?.collectNum = event.CollectNum
                itemChanged(mItem, list,"collect")
            }
        } else {
            val mItem = list.firstOrNull {  it.postCard?.post_id == event.id }
            if (mItem != null && mItem.postCard != null) {
                mItem.postCard?.isCollected = event.isCollected
                mItem.postCard?.collectNum = event.CollectNum
                itemChanged(mItem, list,"collect")
            }
        }
    }

    /**
     * Adds the header count because adapter positions include header rows and the data list does
     * not.
     */
    private fun itemChanged(itemCard: MultiplePostStaggeredItem, itemList: List<MultiplePostStaggeredItem>,reason:String) {
        val index = itemList.indexOf(element = itemCard)
        mAdapter.notifyItemChanged(index + mAdapter.headerLayoutCount,reason)
    }

    /**
     * Initialized at construction and added in assignViews; subclasses can override it with
     * another decoration.
     */
    protected open val mItemDecoration: RecyclerView.ItemDecoration = RecycleViewDivider(
            EvviDexApplication.instance(),
            RecyclerView.VERTICAL,
            R.drawable.shape_divider_10dp
    )

    override val includeMainPacketView: Boolean get() = true

    class TagListPager: PostPager
    {
        // Builds a Pager at the requested page and reads tag id and cursor keys from the bundle.
        // Nothing is requested, and neither callback fires, when the lifecycle is null or the tag
        // id is blank.
        override fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<PostCard>>, onFailed: Action0?)
        {
            pageLifecycle?.let { lifecycle ->
                val tagId = cursor.getString("tag_id")
                val first = cursor.getString("first")
                val last = cursor.getString("last")
                val next = cursor.getString("next")

                val pager = Pager()
                pager.page = page

                if (tagId.isNullOrBlank()) return

                HomeTagAgent.getPostListByTagDirect(
                        pager,
                        tagId,
                        next,
                        first,
                        last,
                        object : FeedListResponseHandler<TagPostListResultModel>(false) {
                            override fun lifecycle(): PageLifecycle? {
                                return lifecycle
                            }

                            override fun success(data: TagPostListResultModel) {
                                // Every returned card goes through CommentList.update, including
                                // cards later filtered out.
                                for (card in data.feedList)
                                {
                                    CommentList.update(card)
                                }

                                // Only entries marked as posts reach the detail screen, so videos
                                // and banners are skipped.
                                onPosts.action(data.feedList.filter { it.isPost }.map { it.postCard })
                            }

                            override fun failed(r: FailedResult) {
                                onFailed?.action()
                                // Marks the failure handled after telling the caller.
                                r.setIsHandled(true)
                            }
                        })
            }
        }
    }

    companion object
    {
        // How close to the end of the data the last visible row must be before the next page is
        // requested.
        const val ITEM_COUNT_TO_PRELOAD = 10

        @JvmStatic
        fun make(pageRefer: PageRefer, tagId: String, firstPostId: String, homeTabModel: HomeTabModel? = null, hotPostId: String? = null): TagListFragment
        {
            return TagListFragment().apply {
                arguments = pageRefer.newBundle().apply {
                    putString("tag_id", tagId)
                    putString("first_post_id", firstPostId)
                    putSerializable("home_tab", homeTabModel)
                    putString("hot_first_post_id", hotPostId)
                }
            }
        }
    }

    /**
     * Requests the next page early when the last visible row gets within ITEM_COUNT_TO_PRELOAD of
     * the end. Example: with 30 rows, a last visible position of 20 or more triggers a load-more.
     */
    private val mPreLoadScrollListener = object: RecyclerView.OnScrollListener()
    {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
        {
            super.onScrolled(recyclerView, dx, dy)

            if (mIsLoading) return

            if (mRecyclerView == null) return

            mRecyclerView.let { recycler ->
                val manager = recycler.layoutManager ?: return
                val adapter = recycler.adapter as PostListStaggeredAdapter

                var lastVisiblePos = -1

                if (manager is StaggeredGridLayoutManager)
                {
                    // In a grid, each span reports its own last row. Positions outside 0..size-1,
                    // such as -1 or the footer, are skipped, and the largest remaining one is
                    // kept.
                    val lastPositions = IntArray(manager.spanCount)
                    manager.findLastVisibleItemPositions(lastPositions)
                    for (pos in lastPositions) if (pos in 0..(adapter.data.size - 1)) lastVisiblePos = max(pos, lastVisiblePos)
                }
                else if(manager is LinearLayoutManager)
                {
                    lastVisiblePos = manager.findLastVisibleItemPosition()
                }

                if (lastVisiblePos >= adapter.data.size - ITEM_COUNT_TO_PRELOAD) getTagListData(true)
            }
        }
    }
}
