/*
 * Shows one user's works in a two-column grid with paged load-more, and opens detail screens when
 * an item is tapped. onCreate reads the arguments and registers for EventBus, onCreateView binds
 * the views, and onViewCreated builds the adapter and comment listener; it starts the first load
 * right away only when lazy_mode is false. getListData guards against an empty user id and against
 * overlapping requests, then hands a Pager to the subclass's getUserWorksList, and its response
 * handler updates mPager, the adapter data and the state view. Tapping an item builds a card list
 * from the adapter data and opens a video, film, album or blog screen. The nested UserWorksPager
 * fetches further pages for the blog detail screen from a cursor bundle filled here.
 */
package com.ss.android.evvidex.mine.controller

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc.makeBlogDetailIntent
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.common.view.RecycleViewDivider
import com.ss.android.evvidex.detail.controller.BlogDetailActivity
import com.ss.android.evvidex.detail.controller.IHasContentId
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.feed.controller.FeedCommentListListener
import com.ss.android.evvidex.mine.model.MultipleUserWorksItem
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.mine.model.UserWorksListAdapter
import com.ss.android.evvidex.mine.model.UserWorksListResultModel
import com.ss.android.evvidex.mine.model.WorksListResponseHandler
import com.ss.android.evvidex.photomovie.controller.MusicAlbumEventListActivity
import com.ss.android.evvidex.photomovie.controller.UserWorkFilmListFragment
import com.ss.android.evvidex.photomovie.controller.UserWorkFilmPagerActivity
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity
import com.ss.android.evvidex.publish.beat.flow.BeatVideoPager

import de.greenrobot.event.EventBus

import okhttp3.Call

import platform.http.PageLifecycle
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1

/**
 * Subclasses supply the request through getUserWorksList and the list url passed to the blog
 * detail pager; everything else, including paging state and click routing, lives here.
 */
abstract class UserWorksBaseFragment : BaseHomeFragment(), HeaderScrollHelper.ScrollableContainer, IHasContentId {
    /**
     * Passed unchanged into BeatVideoPager.UserParam when a new_film video is opened; subclasses
     * may override the default of 2.
     */
    protected open val loadMoreFrom: Int = 2

    companion object {
        const val PAGE_TYPE_LIKE = "like"
        const val PAGE_TYPE_WORK = "work"
        const val LOAD_VIEW_JUMP_URI = "evvidex://?type=publish_choose_content_type"
        /**
         * 页面类型 PAGE_TYPE_WORK=全部作品 PAGE_TYPE_LIKE=我喜欢的
         */
        const val KEY_PAGE_TYPE = "page_type"
    }

    /**
     * True only when an account is logged in and its user id equals the user this page shows.
     */
    protected fun isAccountUser(): Boolean {
        if (AccountManager.isLogin) {
            if (mUserId == AccountManager.userId) {
                return true
            }
        }
        return false
    }

    /**
     * Set in onCreate to an empty string when the "userid" argument is missing; getListData
     * refuses to load while it is empty, and updateUserIdAndReloadIfNeed can replace it later.
     */
    lateinit var mUserId: String
    /**
     * Holds the page and timestamp of the last loaded page: advanced on load-more, reset on
     * refresh, and shared with the video flow pager and the blog detail cursor.
     */
    protected var mPager = Pager()

    /**
     * Blocks a second request while one is running; cleared in the response handler's end and when
     * the user id changes.
     */
    private var mIsLoading = false
    protected var mLoadingView: View? = null
    private var mIsFromMain = false

    protected var debugPageTag = ""
    /**
     * 页面类型 PAGE_TYPE_WORK=全部作品 PAGE_TYPE_LIKE=我喜欢的
     */
    protected var mPageType: String = PAGE_TYPE_WORK

    /**
     * Read from the "lazy_mode" argument, true when absent; when true, onViewCreated does not
     * start a load.
     */
    private var mLazyMode = true

    override fun getScrollableView(): View? {
        return recyclerView
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.apply {
            mLazyMode = getBoolean("lazy_mode", true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Missing arguments fall back to an empty user id, no main-page flag, an empty tag and the
        // works page type.
        mUserId = arguments?.getString("userid") ?: ""
        mIsFromMain = arguments?.getBoolean("is_from_main") ?: false
        debugPageTag = arguments?.getString("page_tag") ?: ""
        mPageType = arguments?.getString(KEY_PAGE_TYPE) ?: PAGE_TYPE_WORK
    }

    /**
     * Created in onViewCreated after assignViews has run, so it always holds the current
     * recyclerView.
     */
    private lateinit var commentListener: FeedCommentListListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast requires the base fragment to return a non-null view, since assignViews looks
        // up children in it.
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        // Bound to the current recyclerView; the matching unregister is in onDestroyView, so each
        // view creation pairs with one destruction.
        commentListener = FeedCommentListListener(recyclerView, true)
        CommentManager.instance().registerMessageListener(commentListener)
        if (!mLazyMode) {
            firstLoad()
        }
    }

    lateinit var freshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    /**
     * Looks up the refresh layout and list, then adds dividers in both directions and a two-column
     * grid, so it must run before initView uses these views.
     */
    private fun assignViews(view: View) {
        freshLayout = view.findViewById(R.id.refreshlayout)
        recyclerView = view.findViewById(R.id.user_blogs_recycler_view)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.addItemDecoration(
            RecycleViewDivider(
                recyclerView.context,
                LinearLayoutManager.HORIZONTAL, R.drawable.shape_divider_8
            )
        )

        recyclerView!!.addItemDecoration(
            RecycleViewDivider(
                recyclerView.context,
                LinearLayoutManager.VERTICAL, R.drawable.shape_divider_8
            )
        )
        // Two spans, so works appear two per row.
        val layoutManager = GridLayoutManager(freshLayout.context, 2)
        recyclerView!!.layoutManager = layoutManager
    }

    /**
     * Switches the page to another user only after the view exists. If there are no arguments, a
     * bundle is created and the id counts as changed; otherwise it changes only when the stored id
     * differs. Example: arguments hold "a"; a call with "a" sets nothing and does not reload, a
     * call with "b" stores "b", cancels the pending request, empties the list and reloads.
     */
    fun updateUserIdAndReloadIfNeed(userId: String) {
        LogcatUtils.i("${javaClass.simpleName} updateUserIdAndReloadIfNeed $userId isViewCreated:${isViewCreated} $debugPageTag")
        val isViewCreated = isViewCreated
        if (isViewCreated) {
            val notSetUserId = if (arguments == null) {
                val bundle = Bundle()
                bundle.putString("userid", userId)
                arguments = bundle
                true
            } else {
                val old = arguments?.getString("userid")
                val set = old == null || old != userId
                if (set) {
                    arguments!!.putString("userid", userId)
                }
                set
            }
            // mUserId is updated even when the id is unchanged, which leaves the list as it is.
            mUserId = userId
            if (notSetUserId) {
                LogcatUtils.i("${javaClass.simpleName} updateUserIdAndReloadIfNeed $userId $debugPageTag")
                val call = mCall
                // Cancels a request still pending for the previous user, and mIsLoading is cleared
                // next so that getListData is not blocked by it.
                if (call != null && !call.isCanceled) {
                    call.cancel()
                }
                mIsLoading = false
                // With the data empty, getListData shows the loading view again.
                mAdapter.setNewData(null)
                reloadList()
            }
        }
    }

    /**
     * Refreshes from the first page when a network is connected; otherwise it only stops the
     * refresh spinner.
     */
    fun onEventMainThread(event: RefreshMinePageEvent) {
        if (!Utils.isConnected(EvviDexApplication.instance())) {
            freshLayout!!.isRefreshing = false
        } else {
            getListData(false)
        }
    }

    /**
     * Does nothing before the view exists; otherwise scrolls to the top, shows loading and
     * requests the first page.
     */
    fun reloadList() {
        if (isViewCreated) {
            recyclerView.smoothScrollToPosition(0)
            showLoading()
            firstLoad()
        }
    }

    lateinit var mAdapter: UserWorksListAdapter
    private var mLoadMoreView: LoadMoreView? = null
    open fun initView(view: View) {
        // Pull-to-refresh is turned off here even though a refresh listener is set just below.
        freshLayout.isEnabled = false
        freshLayout.setProgressViewOffset(false, 0, 300)
        freshLayout.setColorSchemeResources(R.color.theme_1)
        freshLayout.setOnRefreshListener {
            if (!Utils.isConnected(EvviDexApplication.instance())) {
                freshLayout.isRefreshing = false
            } else {
                getListData(false)
            }
        }
        mAdapter = UserWorksListAdapter(
            this,
            pageName,
            mutableListOf<MultipleUserWorksItem>()
        )
        mAdapter.setHasStableIds(EvviDexMethod.hasStableId)
        mAdapter.setEnableLoadMore(true)
        // Load-more is ignored while the list is empty, so the empty or loading state never
        // triggers paging.
        mAdapter.setOnLoadMoreListener({
            if (mAdapter?.data?.size != 0) {
                getListData(true)
            }
        }, recyclerView)
        mLoadMoreView = TcLoadMoreView(mIsFromMain)
        mAdapter.setLoadMoreView(mLoadMoreView)

        val layoutInflater = LayoutInflater.from(view!!.context)
        mLoadingView = layoutInflater.inflate(R.layout.load_state_view, recyclerView, false)
        setLoadView(mLoadingView)
        // The inflated load-state view doubles as the adapter's empty view, so it shows only while
        // there is no data.
        mAdapter.setEmptyView(mLoadingView)
        showLoading()
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as? MultipleUserWorksItem
            item?.apply {
                // Items of TYPE_VIDEO and items of type 4 both take the video path; every other
                // item is treated as a post card.
                if (itemType == MultipleUserWorksItem.TYPE_VIDEO || itemType == 4) {
                    videoCard?.apply {
                        videoClickAction.action(this)
                    }
                } else {
                    postCard?.apply {
                        if (isPostText()) {
                            textPostClickAction.action(this)
                        } else {
                            photoPostClickAction.action(this)
                        }
                    }
                }

            }
        }
        recyclerView!!.adapter = mAdapter
    }

    /**
     * Opens the blog detail screen for a single post card, passing this fragment and the card.
     */
    private val textPostClickAction = Action1<PostCard> { postcard ->
        activity?.let {
            val intent = BlogDetailActivity.markIntent(it, this, postcard.post_id, postcard)

            startActivity(intent)
            it.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
        }
    }

    /**
     * Chooses a screen by card kind. Cards with a music model open a film list built from every
     * card whose musicId is above 0. The works page opens the album list, other pages open the
     * film pager, and a click index of -1 is clamped to 0. Text cards open blog detail directly.
     * Any other card opens blog detail with the cards from the clicked one onward, text posts
     * excluded.
     */
    private val photoPostClickAction = Action1<PostCard> {
        // Found by equality with the clicked card; -1 when it is not in the adapter data.
        val index = mAdapter?.data?.indexOfFirst { i ->
            i.postCard == it
        }
        var imageType = ""
        if (it?.musicModel != null) {
            val cardList = ArrayList(mAdapter.data.filter { i ->
                (i.postCard?.musicModel?.musicId ?: 0L) > 0
            }.mapNotNull { i ->
                i.postCard
            })
            val clickIndex = cardList.indexOf(it)
            imageType = "photo"
            if (PAGE_TYPE_WORK == mPageType) {
                activity?.apply {
                    startActivity(
                        MusicAlbumEventListActivity.makeIntent(
                            this,
                            UserWorkFilmListFragment.makeBundle(
                                pageName,
                                false,
                                if (clickIndex < 0) 0 else clickIndex
                            ),
                            cardList,
                            "fragment_user_film"
                        )
                    )
                    overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                }
            } else {

                activity?.apply {
                    startActivity(
                        UserWorkFilmPagerActivity.makeIntent(
                            this,
                            UserWorkFilmListFragment.makeBundle(
                                pageName,
                                true,
                                if (clickIndex < 0) 0 else clickIndex
                            ),
                            cardList
                        )
                    )
                    overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
                }
            }
        } else if (it?.isPostText() == true) {
            IntentUtils.startBlogDetailActivity(activity, it.post_id, it, pageName)
            imageType = "text"
        } else {
            val cardList = ArrayList<PostCard>()
            // Example: data [photo A, text B, photo C] and A is clicked, giving index 0 and
            // cardList [A, C]; with index -1 the list stays empty.
            if (index != -1) {
                mAdapter.data.subList(index!!, mAdapter.data.size).apply {
                    cardList.addAll(
                        filter { it ->
                            it.postCard?.isPostText() != true
                        }.mapNotNull { it.postCard })
                }
            }
            val bundle = Bundle()
            bundle.putString("siteId", mUserId)
            bundle.putString("postUrl", url)
            // siteId, postUrl and bts form the cursor that UserWorksPager reads, so the detail
            // screen continues paging from this list's last timestamp.
            bundle.putInt("bts", mPager.timestamp)
            activity?.apply {
                val page = mPager.page
                val extra = Bundle()
                // The own-page flag is set only for the logged-in user's own UserWorksFragment,
                // and only when the card's site id is that user.
                if (AccountManager.instance().isLogin && AccountManager.instance().userId == mUserId
                    && this@UserWorksBaseFragment is UserWorksFragment) {
                    if (it?.site?.site_id == AccountManager.instance().userId) {
                        extra.putBoolean("from_own_user_page", true)
                    }
                }
                val intent = makeBlogDetailIntent(
                    this,
                    pageName,
                    "",
                    cardList,
                    page,
                    bundle,
                    UserWorksPager::class.java,
                    antCertificateBundle = extra
                )
                this@UserWorksBaseFragment.startActivity(intent)
                overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
            }
            imageType = "photo"
        }
        // Logs the click with "photo" or "text" according to the branch taken.
        LogFacade.pinterestContentClickAction(
            pageName,
            mUserId,
            it?.post_id,
            imageType,
            it?.author_id
        )
    }

    /**
     * new_film videos open a flow of every new_film card in the adapter, starting at the one with
     * the same vid. Example: cards [film X, video Y, film Z] with Z clicked give cardList [X, Z]
     * and position 1. Any other video opens the video detail screen for that card alone.
     */
    private val videoClickAction = Action1<VideoCard> {
        activity?.apply {
            val isNewFilm = it.type == "new_film"
            if (isNewFilm) {
                val cardList = ArrayList<VideoCard>()
                var position = 0
                mAdapter.data.forEach { item ->
                    val videoCard = item.videoCard
                    // 取到当前player所在的位置
                    if (videoCard?.type == "new_film") {
                        cardList.add(videoCard)
                        if (videoCard.vid == it.vid) {
                            position = cardList.size - 1
                        }
                    }
                }
                this@UserWorksBaseFragment.startActivity(
                    BeatVideoFlowActivity.makeIntent(
                        pageName,
                        position,
                        cardList,
                        BeatVideoPager(
                            BeatVideoPager.UserParam(
                                mUserId,
                                loadMoreFrom,
                                mPager
                            )
                        )
                    )
                )
            } else {

                val intent = VideoDetailActivity.makeIntent(
                    this@UserWorksBaseFragment,
                    it.vid,
                    it.ttVideoId,
                    it,
                    0L,
                    false,
                    false
                )
                intent.setClass(this, VideoDetailActivity::class.java)
                this@UserWorksBaseFragment.startActivity(intent)
                overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
            }
        }
    }

    /**
     * The last request issued by getListData, kept so that updateUserIdAndReloadIfNeed can cancel
     * it.
     */
    private var mCall: Call? = null
    /**
     * Applies a follow change to every loaded card, but only when logged in, on the works page,
     * and when the event's user is the one shown.
     */
    fun onEventMainThread(followEvent: UserFollowStateEvent) {
        if (AccountManager.isLogin) {
            if (followEvent.UserId == mUserId && mPageType == PAGE_TYPE_WORK) {
                // Updates the follow state on the works page, whose cards are all from the
                // followed user, but only while logged in.
                mAdapter.data.forEach {
                    it?.postCard?.isFollowing = followEvent.followState
                    it?.videoCard?.author?.isFollowing = followEvent.followState
                }
            }
        }
    }

    override fun firstLoad() {
        getListData(false)
    }

    override fun reLoad(topPostId: String, position: String) {
        getListData(false)
    }

    /**
     * Requests a page of works. A refresh passes a fresh Pager so the request starts from the
     * first page, while mPager keeps its state until a successful response resets it. A load-more
     * passes mPager itself. The loading view is shown on refresh only when the list is empty.
     */
    private fun getListData(isLoadMore: Boolean) {
        if (TextUtils.isEmpty(mUserId)) {
            freshLayout!!.isRefreshing = false
            LogcatUtils.e("${javaClass.simpleName} getListData userId is empty")
            return
        }
        if (mIsLoading) {
            return
        }
        mIsLoading = true
        if (isLoadMore) {
            val offset = mPager!!.page.toString()
            LogFacade.pinterest("loadmore", offset, mUserId, pageName, mReferer)
        } else {
            if (mAdapter.data.size == 0) {
                showLoading()
            }
            // The refresh is logged only when mPager holds page 1 or above.
            if (mPager!!.page >= 1) {
                val offset = mPager!!.page.toString()
                LogFacade.pinterest("refresh", offset, mUserId, pageName, mReferer)
            }
        }
        mCall = getUserWorksList(
            if (isLoadMore) mPager else Pager(),
            isLoadMore,
            object : WorksListResponseHandler<UserWorksListResultModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return this@UserWorksBaseFragment as? PageLifecycle
                }

                override fun success(data: UserWorksListResultModel) {
                    val workList = data.workList
                    // A null work list ends load-more without touching the existing data.
                    if (workList == null) {
                        mAdapter.loadMoreEnd()
                        return
                    }
                    val postCards = workList.map {
                        MultipleUserWorksItem(it)
                    }
                    // A non-empty list either advances mPager with beforeTimestamp and appends the
                    // items, or resets mPager and replaces the data, disabling load-more when the
                    // first page does not fill the screen. An empty list ends load-more.
                    if (!workList.isEmpty()) {
                        if (isLoadMore) {
                            mPager!!.next(data.beforeTimestamp)
                            mAdapter.addData(postCards)
                        } else {
                            mPager!!.reset(data.beforeTimestamp)
                            mAdapter.setNewData(postCards)
                            mAdapter.disableLoadMoreIfNotFullPage(recyclerView)
                        }
                        mAdapter.loadMoreComplete()
                    } else {
                        mAdapter.loadMoreEnd()
                    }
                }

                // Clears the loading flag and spinner, then picks the state view from the data: an
                // empty list shows no connection on a network failure and no content otherwise,
                // and a non-empty list finishes loading.
                override fun end(result: IResult) {
                    mIsLoading = false
                    freshLayout.isRefreshing = false
                    if (mAdapter.data!!.size <= 0) {
                        if (result.type() == IResult.NETWORK_FAILED) {
                            showNoConnect()
                        } else {
                            showNoContent()
                        }
                    } else {
                        loadingFinished()
                    }
                }

                // Marks the load-more footer as failed; the empty-list state is chosen in end.
                override fun failed(r: FailedResult) {
                    mAdapter.loadMoreFail()
                }
            })
    }

    abstract val url: String
    /**
     * Subclasses issue the request for this user with the given pager, and the returned Call is
     * stored in mCall.
     */
    abstract fun getUserWorksList(
        pager: Pager,
        isLoadMore: Boolean,
        handler: WorksListResponseHandler<UserWorksListResultModel>
    ): Call?

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so a recreated view does not leave an old
        // listener registered.
        CommentManager.instance().unregisterMessageListener(commentListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the EventBus registration in onCreate.
        EventBus.getDefault().unregister(this)
    }


    /**
     * Returns false when this fragment sits inside a UserPagerFragment, and true in every other
     * case.
     */
    override fun resumeActiveMemoryByBase(): Boolean {
        return if (parentFragment is UserPagerFragment) false else true
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_user_blogs
    }

    /**
     * Loads more posts for the blog detail screen from the cursor bundle built in
     * photoPostClickAction. It keeps only "post" items whose card is not a text post, then writes
     * the response's beforeTimestamp back into the cursor so that the next call continues after
     * this page.
     */
    class UserWorksPager : PostPager {
        override fun loadMore(
            cursor: Bundle,
            page: Int,
            pageLifecycle: PageLifecycle?,
            onPosts: Action1<List<PostCard>>,
            onFailed: Action0?
        ) {
            val siteId = cursor.getString("siteId")
            val postUrl = cursor.getString("postUrl")
            val bts = cursor.getInt("bts")

            // A new Pager is built from the caller's page and the cursor's bts, which keeps it
            // apart from the fragment's mPager.
            val pager = Pager()
            pager.page = page
            pager.timestamp = bts
            LogcatUtils.v("loadMore request $bts")
            UserHttpAgent.getUserWorksList(
                pager,
                postUrl!!,
                object : WorksListResponseHandler<UserWorksListResultModel>() {
                    override fun lifecycle(): PageLifecycle? {
                        return pageLifecycle
                    }

                    override fun success(data: UserWorksListResultModel) {
                        val result = data.workList.orEmpty().filter {
                            it.type == "post"
                        }.filter {
                            it.postCard?.isPostText() == false
                        }.mapNotNull {
                            it.postCard
                        }
                        LogcatUtils.i("loadMore request $bts response ${data.beforeTimestamp}")
                        // Updating the cursor here is what moves the next loadMore call past this
                        // page.
                        cursor.putInt("bts", data.beforeTimestamp)
                        onPosts.action(result)

                    }

                    override fun failed(r: FailedResult) {
                        // onFailed is optional; the failure is marked handled either way.
                        if (onFailed != null) onFailed.action()
                        r.setIsHandled(true)
                    }
                })
        }
    }
}
