/*
 * Shows one post collection: a header with name, post count, cover image and an owner-only button
 * for adding posts, above a list of its posts that the user can flip between a two-column
 * staggered grid and a single-column feed. onCreate reads the collection and tag ids;
 * initializeView binds views, requests the header through getHeaderInfo and the first page through
 * getListData. Each page is parsed into either staggered items or feed cards, depending on
 * mLayoutMode when the response arrives, and goes only into the adapter for that mode. switchTo
 * rebuilds the other adapter's items from the visible one. EventBus is registered in onCreateView
 * and unregistered in onDestroyView, and the onEventMainThread handlers patch matching posts in
 * whichever adapter is current.
 */
package com.ss.android.evvidex.detail.controller

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.MainThread
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.StayPageLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.recycler.TcLoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.SiteBase
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.share.sharecard.CollectionShareCardHelper
import com.ss.android.evvidex.common.util.JsonUtil
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.common.view.HeaderViewPager
import com.ss.android.evvidex.detail.model.BlogDetailActionEvent
import com.ss.android.evvidex.detail.model.CircleCollectionInfoResultModel
import com.ss.android.evvidex.detail.model.CircleCollectionPostsResultModel
import com.ss.android.evvidex.detail.model.CollectionResultModel
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.detail.model.PostCollectionAdapter
import com.ss.android.evvidex.detail.model.RefreshCollectionDetailEvent
import com.ss.android.evvidex.feed.controller.CircleFeedPostButtonsView
import com.ss.android.evvidex.feed.model.MultiplePostStaggeredItem
import com.ss.android.evvidex.feed.model.PostListStaggeredAdapter
import com.ss.android.evvidex.medal.controller.UserMedalActivity
import com.ss.android.evvidex.medal.eventbus.UserMedalAdornEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.circle.TCCollection
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.publish.model.photo.LongPhotoHelper
import com.ss.android.evvidex.setting.controller.UserPagerActivity
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import com.ss.android.evvidex.topic.model.TagHttpAgent
import com.ss.android.evvidex.util.SingletonDataCacheHolder

import de.greenrobot.event.EventBus

import java.lang.ref.WeakReference
import java.util.ArrayList

import platform.android.extension.setVisible
import platform.android.util.ImmersedStatusBarHelper
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * Acts as the HeaderViewPager's scrollable container: getScrollableView hands back rvContent, so
 * the header pager can tell when the list is scrolled. As TCUserFunctionsOwner, it returns one
 * lazily created TCUserFunctions.
 */
@PageName(value = "omnibus_show_page")
class BlogDetailCollectionFragment : BaseFragment(), HeaderScrollHelper.ScrollableContainer,
        TCUserFunctionsOwner{
    /*UI view*/
    private lateinit var rlScrollRoot: HeaderViewPager
    private lateinit var llOwner: LinearLayout
    private lateinit var tvOwnerAdd: TextView
    private lateinit var ivBack: ImageView
    private lateinit var ivBackground: ImageView
    private lateinit var ivShare: ImageView
    private lateinit var tvName: TextView
    private lateinit var tvWorkCount: TextView
    /**
     * Internal rather than private, so other classes in the same module can reach the list
     * directly.
     */
    internal lateinit var rvContent: RecyclerView
    private lateinit var lllayoutMode: LinearLayout
    private lateinit var ivStaggeredMode: ImageView
    private lateinit var ivFeedMode: ImageView

    /*参数*/
    private var mCollectionId: String = ""
    /**
     * Both ids come from the fragment arguments. An empty value in either one makes onCreate
     * finish the host activity, and both ids go into the add-posts URL and the refresh-event
     * match.
     */
    private var mTagId: String = ""

    /*adapter*/
    private val LAYOUT_MODE_STAGGERED: Int = 0
    /**
     * mLayoutMode always holds one of these two values. It decides which layout manager
     * genLayoutManager builds, which adapter is attached, and which adapter the load and event
     * handlers touch.
     */
    private val LAYOUT_MODE_FEED: Int = 1
    /**
     * Both adapters can exist at once, but only the one for mLayoutMode is attached and kept
     * current. The other is refilled by switchTo when the user changes mode.
     */
    private var mStaggeredAdapter: PostListStaggeredAdapter? = null
    private var mFeedAdapter: PostCollectionAdapter? = null

    /**
     * Set in onResume and read in onPause, so each visible stretch is logged on its own.
     */
    private var mEnterTime = 0L
    private val mUserFunc: TCUserFunctions by lazy { TCUserFunctions() }
    /**
     * Stops a second getListData call while a request is in flight. It is cleared only in
     * handleStaggerEnd and handleFeedEnd, which run from the response handler's end callback.
     */
    private var isLoading = false
    /**
     * Paging cursor returned by the server. It is cleared for a refresh and reused for load more.
     */
    private var next: String = ""
    /**
     * Moved forward on each successful load more and reset on refresh. Its page number goes to the
     * picture detail screen.
     */
    private var mPager = Pager()

    var shareDialogWeakRef: WeakReference<ShareDialogFragment>? = null
    var longPhotoHelper: LongPhotoHelper? = null
    var collectionShareCardHelper: CollectionShareCardHelper? = null
    var mSharePostCard: PostCard? = null
    /**
     * Built from the header response, so it stays null until that request succeeds. While it is
     * null, collectionModel?.tag?.tagId.toString() yields the text "null". Its posts list is
     * replaced after every list load.
     */
    var collectionModel: TCCollection? = null
    /**
     * Set true when the owner bar starts sliding out and false when it starts sliding back in.
     */
    var mIsAddViewOut = false

    /**
     * Starts as staggered, which matches the staggered icon being pre-selected in initializeView.
     */
    private var mLayoutMode = LAYOUT_MODE_STAGGERED

    /**
     * Reads the ids before any view work. If either id is missing, it shows a toast and finishes
     * the activity. onCreate itself still returns normally.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mCollectionId = it.getString("collection_id", "")
            mTagId = it.getString("tag_id", "")
        }
        if (mCollectionId.isEmpty() || mTagId.isEmpty()) {
            ToastUtils.show("精选集信息错误，暂时无法打开")
            activity?.finish()
        }
    }

    /**
     * Registers with EventBus here so that registration pairs with the unregister in
     * onDestroyView. The event handlers then only run while the view hierarchy exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        EventBus.getDefault().register(this)
        return view
    }

    /**
     * Order matters here. Views are looked up before listeners use them, and the layout manager is
     * set before the adapter. The empty view is posted so it can read measured heights. The first
     * page request is started last, once the adapters that receive its data exist.
     */
    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        ImmersedStatusBarHelper.setTranslucentForImageViewInFragment(activity, null)
        rlScrollRoot = view.findViewById<HeaderViewPager>(R.id.rl_scroll_header)
        rvContent = view.findViewById<RecyclerView>(R.id.rv_content)
        llOwner = view.findViewById<LinearLayout>(R.id.ll_owner)
        tvOwnerAdd = view.findViewById<TextView>(R.id.tv_owner_add)
        ivBack = view.findViewById<ImageView>(R.id.iv_back)
        ivBackground = view.findViewById<ImageView>(R.id.iv_image)
        ivShare = view.findViewById<ImageView>(R.id.iv_share)
        tvName = view.findViewById<TextView>(R.id.tv_name)
        tvWorkCount = view.findViewById<TextView>(R.id.tv_work_count)
        lllayoutMode = view.findViewById<LinearLayout>(R.id.ll_header_layout_modes)
        ivStaggeredMode = view.findViewById<ImageView>(R.id.iv_layout_mode_staggered)
        ivFeedMode = view.findViewById<ImageView>(R.id.iv_layout_mode_feed)

        ivBack.setOnClickListener {
            activity?.let { it.onBackPressed() }
        }

        tvOwnerAdd.setOnClickListener {
            if (context != null) {
                // Fills the add-posts URL template with the collection id and tag id, then opens
                // it in the in-app web view. updateHeader shows this button only for an owner tag.
                val url = String.format(Urls.TC_CIRCLE_COLLECTION_ADD_MULTIPLE_POSTS, mCollectionId, mTagId)
                val intent = WebViewActivity.makeIntent(url, "", pageName)
                intent.setClass(context!!, WebViewActivity::class.java)
                startActivity(intent)
            }
        }

        //列表初始化
        getHeaderInfo()
        // The layout manager must match mLayoutMode: a two-column grid for staggered mode, a
        // vertical list for feed mode.
        rvContent.layoutManager = genLayoutManager(mLayoutMode)
        initRecyclerViewAdapter()
        rvContent.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rvContent.addOnScrollListener(ContentScrollListener(this))
        rvContent.itemAnimator = DefaultItemAnimator()
        // Lets HeaderViewPager query getScrollableView for rvContent when it decides whether to
        // scroll the header or the list.
        rlScrollRoot.setCurrentScrollableContainer(this)

        // Replaces the staggered adapter's plain empty view with one sized to the space below the
        // header.
        setEmptyViewInitially()

        /*切换模式*/
        ivStaggeredMode.isSelected = true
        // Each icon logs its click every time, but switchTo runs only on a real mode change. Both
        // icons' selected states are then set, so exactly one stays highlighted.
        ivStaggeredMode.setOnClickListener {
            CirclesLogHelper.circleClick("double_row", pageName, pageRefer)
            if (mLayoutMode != LAYOUT_MODE_STAGGERED) {
                switchTo(LAYOUT_MODE_STAGGERED)
            }
            ivStaggeredMode.isSelected = true
            ivFeedMode.isSelected = false
        }
        ivFeedMode.setOnClickListener {
            CirclesLogHelper.circleClick("single_row", pageName, pageRefer)
            if (mLayoutMode != LAYOUT_MODE_FEED) {
                switchTo(LAYOUT_MODE_FEED)
            }
            ivStaggeredMode.isSelected = false
            ivFeedMode.isSelected = true
        }

        /* shareTo */
        ivShare.setOnClickListener(CollectionShareClick(this))

        // Passing false requests the first page, with a fresh pager and an empty cursor.
        getListData(false)

    }

    override fun onResume() {
        super.onResume()
        mEnterTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // Stay time is the gap since the last onResume, in milliseconds.
        StayPageLogHelper.stayPage(mEnterTime, System.currentTimeMillis() - mEnterTime, "omnibus_show_page", pageRefer)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Creates new, empty adapters for both modes, replacing any earlier ones and their data. It
     * attaches only the one that matches mLayoutMode. It is called at start-up, and from switchTo
     * when the list has nothing to convert.
     */
    private fun initRecyclerViewAdapter() {
        genStaggerAdapter()
        genFeedAdapter()
        if (mLayoutMode == LAYOUT_MODE_STAGGERED) {
            rvContent.adapter = mStaggeredAdapter
        } else if (mLayoutMode == LAYOUT_MODE_FEED) {
            rvContent.adapter = mFeedAdapter
        }
    }

    /**
     * Gives the staggered adapter its own load-state empty view, paging via
     * StaggerLoadMoreListener, and two click paths. A tap on the item opens the picture viewer. A
     * tap elsewhere on the card opens the post detail, with the card's image used as the shared
     * view.
     */
    private fun genStaggerAdapter() {
        genAdapter(LAYOUT_MODE_STAGGERED)
        val view = LayoutInflater.from(context).inflate(R.layout.load_state_view, rvContent, false)
        mStaggeredAdapter?.let {
            it.emptyView = view
            it.setEnableLoadMore(true)
            it.setLoadMoreView(TcLoadMoreView(false))
            val listener = StaggerLoadMoreListener(it, this)
            it.setOnLoadMoreListener(listener, rvContent)
            it.setOnItemChildClickListener(this)
            it.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                    // Positions index the adapter's data list, and items without a post card are
                    // ignored.
                    mStaggeredAdapter?.data?.get(position)?.let {
                        it.postCard?.let {
                            gotoPicDetail(position)
                            FeedLogHelper.circleRecommendEvent(it, "picture", pageName)
                        }
                    }
                }

            }
            it.onOtherAreaClicked = (object : Action3<BaseQuickAdapter<Any, BaseViewHolder>, View, Int> {
                override fun action(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    mStaggeredAdapter?.data?.get(position)?.let {
                        it.postCard?.let {
                            val ivImage = view.findViewById<ImageView>(R.id.iv_image)
                            openBlogDetail(it, ivImage, adapter)
                        }
                    }
                }
            })
        }
    }

    /**
     * Finds the clicked post in whichever adapter passed the click. It unwraps staggered items and
     * feed cards, but compares bare elements directly. Every non-text post after it is cached
     * under the clicked post's id, and then the detail screen opens. Example: for the data [A,
     * B(text), C], a click on A caches [C], while a click on C caches an empty list.
     */
    private fun openBlogDetail(postCard: PostCard, sharedView: View?, adapter: BaseQuickAdapter<*, *>) {
        var data: List<*> = ArrayList<Any>()
        if (adapter is PostListStaggeredAdapter) {
            data = adapter.data
        } else if (adapter is PostCollectionAdapter) {
            data = adapter.data
        }
        // Matches by PostCard equality, so the first equal card wins if the same post appears
        // twice.
        val clickIndex = data.indexOfFirst {
            when (it) {
                is MultiplePostStaggeredItem -> it.postCard == postCard
                is FeedCard -> it.postCard == postCard
                else -> it == postCard
            }
        }
        // A post not in the list ends the call here: nothing is cached, logged or opened.
        if (clickIndex == -1) {
            return
        }

        val postCards = ArrayList<PostCard>()
        if (clickIndex + 1 < data.size) {
            data.subList(clickIndex + 1, data.size).forEach {
                if (it is MultiplePostStaggeredItem) {
                    it.postCard?.let {
                        if (it.type == "text") null else it
                    }?.let {
                        postCards.add(it)
                    }
                } else if (it is FeedCard) {
                    it.postCard?.let {
                        if (it.type == "text") null else it
                    }?.let {
                        postCards.add(it)
                    }
                }
            }
        }

        // A post with no id is cached under an empty key.
        SingletonDataCacheHolder.cacheData(postCard.post_id ?: "", postCards)
        FeedLogHelper.circleRecommendEvent(postCard, "picture", pageName)

        IntentUtils.startBlogDetailActivityFromCircle(
                requireActivity(),
                postCard.post_id,
                postCard,
                pageName,
                collectionModel?.tag?.tagId.toString(),
                false,
                false,
                sharedView)

        // A single open logs two events, "picture" first and then "detail", both under this page
        // name.
        FeedLogHelper.circleRecommendEvent(postCard, "detail", pageName)
    }

    /**
     * Inside run, "this" is the feed adapter, so the fragment is named as
     * this@BlogDetailCollectionFragment wherever it is needed. Besides the click listeners, the
     * adapter receives actions for images, authors, follow, medals, likes, comments, collect and
     * share.
     */
    private fun genFeedAdapter() {
        genAdapter(LAYOUT_MODE_FEED)
        val view = LayoutInflater.from(context).inflate(R.layout.load_state_view, rvContent, false)
        mFeedAdapter?.run {
            emptyView = view
            setEnableLoadMore(true)
            setLoadMoreView(TcLoadMoreView(false))
            val listener = FeedLoadMoreListener(this, this@BlogDetailCollectionFragment)
            setOnLoadMoreListener(listener, rvContent)

            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                    // Ignores taps on rows that have no post card.
                    val postCard = (adapter as PostCollectionAdapter).getItem(position)?.postCard ?: return
                    val firstImage = postCard.images.firstOrNull()
                    // Looks up the view tagged with the first image's id to use as the shared
                    // element. The result is null when the post has no images or no such view
                    // exists.
                    val imageView: View? = view.findViewWithTag<View>(firstImage?.img_id)
                    openBlogDetail(postCard, imageView, adapter)
                }

            })

            // Locates the tapped post by post id in the feed data and opens the picture viewer at
            // that position. A post that is no longer in the list does nothing.
            imageClickAction = (object : Action2<PostCard, View> {
                override fun action(postCard: PostCard, view: View) {
                    mFeedAdapter?.let { mFeedAdapter ->
                        mFeedAdapter.data?.let { mFeedAdapter.data }?.indexOfFirst {
                            it.postCard?.post_id == postCard.post_id
                        }?.let {
                            if (it != -1) {
                                gotoPicDetail(it)
                                FeedLogHelper.circleRecommendEvent(postCard, "picture")
                            }
                        }
                    }
                }
            })
            userClickAction = (object : Action2<PostCard, String> {
                override fun action(postCard: PostCard, hr: String) {
                    val intent = UserPagerActivity.makeIntent(context, postCard.author_id, pageName, this@BlogDetailCollectionFragment.referContentId)
                    startActivity(intent)
                    FeedLogHelper.circleRecommendEvent(postCard, "author", pageName)
                }
            })
            // Without a site, a tap does nothing. A logged-out user is sent to login with a
            // bottom-up transition.
            followForPostClickAction = (object : Action2<PostCard, CheckBox> {
                override fun action(postCard: PostCard, checkBox: CheckBox) {
                    val site = postCard.site ?: return
                    if (!AccountManager.instance().isLogin) {
                        IntentUtils.startLoginStartActivity(activity as Context?, pageName, pageName, null)
                        activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                        // Puts the box back to the stored follow state, undoing the toggle the
                        // click already made.
                        checkBox.isChecked = site.is_following
                        return
                    }
                    // Logs "Y" when the tap will follow and "N" when it will unfollow, then calls
                    // updateSiteFollowState with the flipped state.
                    LogFacade.follow(postCard.post_id, postCard.postContentType, site.site_id, if (!site.is_following) "Y" else "N", "", pageName, pageRefer)
                    updateSiteFollowState(postCard, !site.is_following, checkBox)
                    FeedLogHelper.circleRecommendEvent(postCard, "follow", pageName)
                }
            })
            medalClickAction = (object : Action1<String> {
                override fun action(t: String) {
                    activity?.let { fragmentActivity ->
                        val intent = UserMedalActivity.makeIntent(fragmentActivity, this@BlogDetailCollectionFragment, t)
                        startActivity(intent)
                    }
                }
            })
            // Keeps the post's list of liking users in step with is_favorite as it stands at call
            // time. When it is set, the current user is put at the front; otherwise the user is
            // removed.
            likeClickAction = (object : Action2<BaseViewHolder?, PostCard> {
                override fun action(baseViewHolder: BaseViewHolder, postCard: PostCard) {
                    val user = AccountManager.getSiteBase()
                    if (postCard.is_favorite) {
                        // The contains check keeps the current user from being listed twice.
                        if (!postCard.users.contains(user)) {
                            postCard.users.add(0, user)
                        }
                    } else {
                        postCard.users.remove(user)
                    }
                    FeedLogHelper.circleRecommendEvent(postCard, "like", pageName)
                }
            })
            // Opens the same detail screen as openBlogDetail, but passes true as the first flag
            // and no shared view. The following posts are not cached.
            commentBtnClickAction = (object : Action2<PostCard, String> {
                override fun action(postCard: PostCard, hr: String) {
                    IntentUtils.startBlogDetailActivityFromCircle(
                            context,
                            postCard.post_id,
                            postCard,
                            pageName,
                            collectionModel?.tag?.tagId.toString(),
                            true,
                            false,
                            null)

                    FeedLogHelper.circleRecommendEvent(postCard, "comment")
                }
            })
            // Logs the collect event only when the post is now marked collected. Uncollecting is
            // not logged here.
            collectClickAction = (object : Action2<BaseViewHolder?, PostCard> {
                override fun action(baseViewHolder: BaseViewHolder, postCard: PostCard) {
                    if (postCard.isCollected) {
                        FeedLogHelper.circleRecommendEvent(postCard, "collect", pageName)
                    }
                }
            })
            shareClickAction = (FeedShareAction<PostCard, String>(
                    this@BlogDetailCollectionFragment))

        }
    }

    /**
     * With no adapter or an empty list, it just rebuilds the adapters. Otherwise it wraps each
     * post card of the visible adapter in the other mode's item type, so both modes share the same
     * PostCard objects. mLayoutMode changes only at the end.
     */
    private fun switchTo(targetMode: Int) {
        if (rvContent.adapter == null || rvContent.adapter?.itemCount == 0) {
            initRecyclerViewAdapter()
        } else {
            if (mLayoutMode == LAYOUT_MODE_STAGGERED) {//进入feed模式
                // Each staggered item becomes a new FeedCard that carries only the post card.
                var feedDataList = mStaggeredAdapter?.data?.let {
                    val data = ArrayList<FeedCard>(it.size)
                    it.forEach {
                        val feedCard = FeedCard()
                        feedCard.postCard = it.postCard
                        data.add(feedCard)
                    }
                    data
                }
                feedDataList?.let {
                    rvContent.layoutManager = genLayoutManager(targetMode)
                    if (mFeedAdapter == null) {
                        genAdapter(targetMode)
                    }
                    // Clears the old feed list before setNewData, so no stale cards survive the
                    // switch.
                    if (!mFeedAdapter?.data.isNullOrEmpty()) {
                        mFeedAdapter?.data?.clear()
                    }
                    mFeedAdapter?.setNewData(it)
                    // mLayoutMode still holds the old mode here, so setEmptyView moves the load
                    // view from the old adapter to the one being attached.
                    setEmptyView()
                    rvContent.adapter = mFeedAdapter
                }
            } else if (mLayoutMode == LAYOUT_MODE_FEED) {//进入staggered模式
                var staggeredDataList = mFeedAdapter?.data?.let {
                    val data = ArrayList<MultiplePostStaggeredItem>(it.size)
                    it.forEach {
                        val postCard = it.postCard
                        // Every feed card must carry a post card; a null one throws here.
                        data.add(MultiplePostStaggeredItem(postCard!!))
                    }
                    data
                }
                staggeredDataList?.let {
                    rvContent.layoutManager = genLayoutManager(targetMode)
                    if (mStaggeredAdapter == null) {
                        genAdapter(targetMode)
                    }
                    if (!mStaggeredAdapter?.data.isNullOrEmpty()) {
                        mStaggeredAdapter?.data?.clear()
                    }
                    mStaggeredAdapter?.setNewData(it)
                    setEmptyView()
                    rvContent.adapter = mStaggeredAdapter
                }
            }
        }
        // Updated last, because the conversion and setEmptyView above rely on the old value.
        mLayoutMode = targetMode
    }

    /**
     * Posted to rvContent so it runs after layout, when the cover and mode bar have measured
     * heights. Its height is the screen height minus both. Example: a screen of 2000 px with a 600
     * px cover and a 100 px bar gives 1300 px. The view goes to the base fragment's load view and
     * the staggered adapter.
     */
    private fun setEmptyViewInitially() {
        rvContent.post(object : Runnable {
            override fun run() {
                val view = LayoutInflater.from(context).inflate(R.layout.load_state_view, rvContent, false)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(context) - (ivBackground.measuredHeight + lllayoutMode.measuredHeight))
                setLoadView(view)
                mStaggeredAdapter?.let {
                    it.emptyView = view
                }
            }
        })
    }

    /**
     * The adapter's empty view is cast to a FrameLayout that holds the real load view. Its first
     * child is detached and handed to the other adapter, because an Android view can have only one
     * parent. An empty frame means there is nothing to move; a missing frame passes null to the
     * other adapter.
     */
    private fun setEmptyView() {
        if (mLayoutMode == LAYOUT_MODE_STAGGERED) {
            val emptyView = mStaggeredAdapter?.emptyView as FrameLayout?
            if (emptyView == null || emptyView.childCount != 0) {
                val view = if (emptyView == null) null else emptyView.getChildAt(0)
                emptyView?.removeAllViews()
                mFeedAdapter?.setEmptyView(view)
            }
        } else if (mLayoutMode == LAYOUT_MODE_FEED) {
            val emptyView = mFeedAdapter?.emptyView as FrameLayout?
            if (emptyView == null || emptyView.childCount != 0) {
                val view = if (emptyView == null) null else emptyView.getChildAt(0)
                emptyView?.removeAllViews()
                mStaggeredAdapter?.setEmptyView(view)
            }
        }
    }

    /**
     * Staggered mode uses two vertical columns. Feed mode uses a vertical list in normal order.
     * Any other value yields null.
     */
    private fun genLayoutManager(mode: Int): RecyclerView.LayoutManager? {
        when (mode) {
            LAYOUT_MODE_STAGGERED -> return StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            LAYOUT_MODE_FEED -> return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            else -> {
                return null
            }
        }
    }

    /**
     * Replaces the adapter field for the given mode with one over a new empty list. Listeners, the
     * empty view and paging are not set up here; genStaggerAdapter and genFeedAdapter add them.
     */
    private fun genAdapter(mode: Int) {
        if (mode == LAYOUT_MODE_STAGGERED) {
            this@BlogDetailCollectionFragment.mStaggeredAdapter = PostListStaggeredAdapter(
                    this@BlogDetailCollectionFragment, pageName, ArrayList())
        } else if (mode == LAYOUT_MODE_FEED) {
            this@BlogDetailCollectionFragment.mFeedAdapter = PostCollectionAdapter(this@BlogDetailCollectionFragment, ArrayList())
        }
    }

    /**
     * The request is tied to this fragment through lifecycle(). On success, it builds
     * collectionModel when the response has a collection and refreshes the header. On failure, it
     * shows a toast and closes the activity.
     */
    private fun getHeaderInfo() {
        TagHttpAgent.getCollectionInfo(mCollectionId, object : JsonResponseHandler<CircleCollectionInfoResultModel>() {
            override fun lifecycle(): BaseFragment? {
                return this@BlogDetailCollectionFragment
            }

            override fun success(model: CircleCollectionInfoResultModel) {
                model.collection?.let {
                    collectionModel = TCCollection().fromCollectionResultModel(it)
                }
                updateHeader(model.collection)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                ToastUtils.show("精选集加载失败或不存在！")
                activity?.finish()
            }
        })
    }

    /**
     * Ignored while a request is running. A refresh (false) starts from a new pager and an empty
     * cursor, while load more reuses mPager and the saved cursor. Each request asks for 20 posts.
     * Text posts are dropped, so a page can show fewer than 20 items.
     */
    fun getListData(isLoadMore: Boolean) {
        if (isLoading) {
            return
        }
        isLoading = true
        val pager = if (isLoadMore) mPager else Pager()
        next = if (isLoadMore) next else ""
        TagHttpAgent.getCollectionPosts(pager, mCollectionId, next, 20, object : JsonResponseHandler<CircleCollectionPostsResultModel>() {
            override fun lifecycle(): BaseFragment? {
                return this@BlogDetailCollectionFragment
            }

            override fun success(model: CircleCollectionPostsResultModel) {
                // The cursor is saved before filtering, so the next load more continues past this
                // page even if every post in it is dropped.
                next = model.next
                val cardList = model.feedList

                // The mode is read when the response arrives. A switch made during the request
                // sends the page to the newly shown adapter.
                if (mLayoutMode == LAYOUT_MODE_STAGGERED) {
                    val dataSource = ArrayList<MultiplePostStaggeredItem>()
                    cardList.forEach {
                        // Each entry holds a post as JSON, which is parsed into a PostCard with
                        // the same type token in both modes.
                        val card = JsonUtil.fromJson(it.entry, PostCardTypeToken().type) as PostCard
                        if (card.isPostText()) {
                            return@forEach
                        }
                        // Image sizes are worked out here, so each card has its image item list
                        // before it is shown.
                        card.mItemList = AppData.inst().getPostCardListForMeasureImages(card.images)
                        // The parsed card is stored back on the response's FeedCard, which feed
                        // mode then adds directly.
                        it.postCard = card
                        CommentList.update(card)
                        dataSource.add(MultiplePostStaggeredItem(card))
                    }
                    handleStaggerSuccess(isLoadMore, dataSource, model.more)
                } else if (mLayoutMode == LAYOUT_MODE_FEED) {
                    val dataSource = ArrayList<FeedCard>()
                    cardList.forEach {
                        val card = JsonUtil.fromJson(it.entry, PostCardTypeToken().type) as PostCard
                        if (card.isPostText()) {
                            return@forEach
                        }
                        card.mItemList = AppData.inst().getPostCardListForMeasureImages(card.images)
                        it.postCard = card
                        CommentList.update(card)
                        dataSource.add(it)
                    }
                    handleFeedSuccess(isLoadMore, dataSource, model.more)

                }

            }

            // Runs after success or failure and goes to the end handler for the current mode,
            // which also clears isLoading.
            override fun end(iResult: IResult) {
                super.end(iResult)
                if (mLayoutMode == LAYOUT_MODE_STAGGERED) {
                    handleStaggerEnd(iResult)
                } else {
                    handleFeedEnd(iResult)
                }
            }
        })
    }

    /**
     * Collects every non-text post card in the current adapter and finds the tapped post among
     * them. It opens the picture viewer with that list, the tag info, the index, the last post id
     * and the current page. Example: for the data [A, B(text), C] and position 2, the list is [A,
     * C] and the index is 1.
     */
    private fun gotoPicDetail(position: Int) {
        val postList = ArrayList<PostCard>()
        val post: PostCard?
        if (mLayoutMode == LAYOUT_MODE_STAGGERED) {
            post = mStaggeredAdapter!!.data[position].postCard
            if (post == null) {
                return
            }
            mStaggeredAdapter?.data?.forEach {
                if (it.postCard != null && !it.postCard!!.isPostText) {
                    postList.add(it.postCard!!)
                }
            }
        } else if (mLayoutMode == LAYOUT_MODE_FEED) {
            post = mFeedAdapter!!.data[position].postCard
            if (post == null) {
                return
            }
            mFeedAdapter?.data?.forEach {
                if (it.postCard != null && !it.postCard!!.isPostText) {
                    postList.add(it.postCard!!)
                }
            }
        } else {
            return
        }
        // Found by PostCard equality within the filtered list, not by adapter position.
        val index = postList.indexOf(post)

        val intent = Bundle()
        intent.putString("tag_id", collectionModel?.tag?.tagId.toString())
        intent.putString("first", "")
        intent.putString("last", postList.lastOrNull()?.post_id)
        intent.putString("tag_name", collectionModel?.tag?.tagName)
        intent.putInt("index", index)

        // A pager is built from the current cursor, but only its class is passed on.
        val pager = TagPageListFragment.TagListPager(next)
        val pagerClazz = pager.javaClass
        activity?.let {
            startActivity(IntentUtilsFunc.makeBlogDetailIntent(it, pageName, "", postList, mPager.page, intent, pagerClazz))
            it.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
        }
        //打点
        LogFacade.pinterestContentClickAction(pageName, collectionModel?.tag?.tagId.toString(), post.post_id, "photo", post.author_id)


    }

    override fun getScrollableView(): View {
        return rvContent
    }


    /**
     * Every field is read through safe calls, so a null collection leaves the name blank instead
     * of throwing. The add button is shown only for an owner tag. The cover image loads only while
     * an activity is attached.
     */
    @MainThread
    private fun updateHeader(collection: CollectionResultModel?) {
        tvName.text = collection?.name
        // The post count is followed by the "组作品" label.
        tvWorkCount.text = "${collection?.postCount}组作品"
        tvOwnerAdd.setVisible(collection?.collectionTag?.isOwnerTag ?: false)

        activity?.let {
            GlideApp.with(it)
                    .load(collection?.cover_url)
                    .into(ivBackground)
        }

    }

    /**
     * Over one second, the owner bar's translationY goes from 0 to its measured height, moving it
     * down by its full height. Example: a 120 px bar is 60 px down halfway through. mIsAddViewOut
     * becomes true when the animation starts.
     */
    internal fun doFadeOutAnimation() {
        val height = llOwner.measuredHeight
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            llOwner.translationY = height * value
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                if (!mIsAddViewOut) {
                    mIsAddViewOut = true
                }
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
            }
        })
        animator.duration = 1000L
        animator.start()
    }

    /**
     * The reverse of doFadeOutAnimation: translationY goes from the full height back to 0 over one
     * second, and mIsAddViewOut becomes false when the animation starts.
     */
    internal fun doFadeInAnimation() {
        val height = llOwner.measuredHeight
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            llOwner.translationY = height * value
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                if (mIsAddViewOut) {
                    mIsAddViewOut = false
                }
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
            }
        })
        animator.duration = 1000L
        animator.start()
    }

    /**
     * Only the attached adapter is searched, for the first post with this id. That is enough
     * because switchTo rebuilds the other mode from this adapter's PostCard objects. A negative
     * favorites count leaves the post as it is.
     */
    fun onEventMainThread(event: LikePostEvent) {
        var isFound = -1
        if (mLayoutMode == LAYOUT_MODE_STAGGERED) {
            mStaggeredAdapter?.let {
                isFound = it.data.indexOfFirst { item -> item.postCard?.post_id == event.postId }
                if (isFound >= 0) {
                    it.data[isFound].postCard?.run {
                        if (favorites < 0)
                            // Leaves the outer let, so neither the like state nor the row is
                            // touched.
                            return@let
                        is_favorite = event.liked
                        favorites = event.likes
                        // The position is offset by the header count. The like payload lets the
                        // staggered row refresh in part.
                        it.notifyItemChanged(isFound + it.headerLayoutCount, it.PAYLOAD_LIKE)
                    }
                }
            }
        } else if (mLayoutMode == LAYOUT_MODE_FEED) {
            mFeedAdapter?.let {
                isFound = it.data.indexOfFirst { item -> item.postCard?.post_id == event.postId }
                if (isFound >= 0) {
                    it.data[isFound].postCard?.run {
                        if (favorites < 0)
                            return@let
                        is_favorite = event.liked
                        favorites = event.likes
                        it.notifyItemChanged(isFound + it.headerLayoutCount)
                    }
                }
            }
        }
    }

    /**
     * Unlike the other handlers, it updates every post by that author, not just the first. Each
     * changed row is refreshed with the header offset applied.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        if (mLayoutMode == LAYOUT_MODE_STAGGERED) {
            mStaggeredAdapter?.let {
                for (index in 0 until it.data.size) {
                    val post = it.data[index].postCard
                    if (post != null && post.site?.site_id == event.UserId) {
                        post.site?.run { is_following = event.followState }
                        it.notifyItemChanged(index + it.headerLayoutCount)
                    }
                }
            }
        } else if (mLayoutMode == LAYOUT_MODE_FEED) {
            mFeedAdapter?.let {
                for (index in 0 until it.data.size) {
                    val post = it.data[index].postCard
                    if (post != null && post.site?.site_id == event.UserId) {
                        post.site?.run { is_following = event.followState }
                        it.notifyItemChanged(index + it.headerLayoutCount)
                    }
                }
            }
        }
    }

    /**
     * Copies the collected flag and count onto the first post with the event's id, then refreshes
     * that row, using the data index as the position.
     */
    fun onEventMainThread(event: WorksCollectEvent) {
        var isFound = -1
        if (mLayoutMode == LAYOUT_MODE_STAGGERED) {
            mStaggeredAdapter?.let {
                isFound = it.data.indexOfFirst { item -> item.postCard?.post_id == event.id }
                if (isFound >= 0) {
                    val post = it.data[isFound].postCard
                    post?.isCollected = (event.isCollected)
                    post?.collectNum = (event.CollectNum)
                    it.notifyItemChanged(isFound)
                }
            }
        } else if (mLayoutMode == LAYOUT_MODE_FEED) {
            mFeedAdapter?.let {
                isFound = it.data.indexOfFirst { item -> item.postCard?.post_id == event.id }
                if (isFound >= 0) {
                    val post = it.data[isFound].postCard
                    post?.isCollected = (event.isCollected)
                    post?.collectNum = (event.CollectNum)
                    it.notifyItemChanged(isFound)
                }
            }
        }

    }

    /**
     * Sets the share count on the first post with the event's id and refreshes that row.
     */
    fun onEventMainThread(event: PicShareEvent) {
        var isFound = -1
        if (mLayoutMode == LAYOUT_MODE_STAGGERED) {
            mStaggeredAdapter?.let {
                isFound = it.data.indexOfFirst { item -> item.postCard?.post_id == event.postId }
                if (isFound >= 0) {
                    val postCard = it.data[isFound].postCard
                    postCard?.setShares(event.shareCount)
                    it.notifyItemChanged(isFound)
                }
            }
        } else if (mLayoutMode == LAYOUT_MODE_FEED) {
            mFeedAdapter?.let {
                isFound = it.data.indexOfFirst { item -> item.postCard?.post_id == event.postId }
                if (isFound >= 0) {
                    val postCard = it.data[isFound].postCard
                    postCard?.setShares(event.shareCount)
                    it.notifyItemChanged(isFound)
                }
            }
        }

    }

    /**
     * Reacts only when both the collection id and the tag id match. It reloads the header and
     * restarts the list from the first page.
     */
    fun onEventMainThread(event: RefreshCollectionDetailEvent) {
        if (mCollectionId == event.collectionId && mTagId == event.tagId) {
            getHeaderInfo()
            getListData(false)
        }
    }

    /**
     * Runs only for a logged-in user. The new medal goes onto the first post authored by that user
     * in the current adapter.
     */
    fun onEventMainThread(event: UserMedalAdornEvent) {
        if (AccountManager.isLogin) {
            var isFound = -1
            if (mLayoutMode == LAYOUT_MODE_STAGGERED) {
                mStaggeredAdapter?.let {
                    isFound = it.data.indexOfFirst { item -> item.postCard?.site?.site_id == AccountManager.userId }
                    if (isFound >= 0) {
                        var postCard = it.data[isFound].postCard
                        postCard?.site?.userMedalModel?.wearMedalModel = event.adornMedal
                        it.notifyItemChanged(isFound)
                    }
                }
            } else if (mLayoutMode == LAYOUT_MODE_FEED) {
                mFeedAdapter?.let {
                    isFound = it.data.indexOfFirst { item -> item.postCard?.site?.site_id == AccountManager.userId }
                    if (isFound >= 0) {
                        var postCard = it.data[isFound].postCard
                        postCard?.site?.userMedalModel?.wearMedalModel = event.adornMedal
                        it.notifyItemChanged(isFound)
                    }
                }
            }
        }

    }

    /**
     * Non-empty page: load more advances the pager and appends; a refresh resets the pager and
     * replaces the list. An empty page with more = true still advances or resets, and marks
     * loading complete, so the next scroll fetches again with the new cursor. An empty last page
     * ends paging, and on refresh it also clears the list.
     */
    private fun handleStaggerSuccess(isLoadMore: Boolean, dataSource: ArrayList<MultiplePostStaggeredItem>, more: Boolean) {
        if (!dataSource.isEmpty()) {
            if (isLoadMore) {
                mPager.next(0)
                mStaggeredAdapter?.addData(dataSource)
            } else {
                mPager.reset(0)
                mStaggeredAdapter?.setNewData(dataSource)
            }
            mStaggeredAdapter?.loadMoreComplete()
        } else {
            if (more) {
                if (isLoadMore) {
                    mPager.next(0)
                } else {
                    mPager.reset(0)
                    mStaggeredAdapter?.setNewData(dataSource)
                }
                mStaggeredAdapter?.loadMoreComplete()
            } else {
                if (isLoadMore) {
                    mStaggeredAdapter?.loadMoreEnd()
                } else {
                    mPager.reset(0)
                    mStaggeredAdapter?.setNewData(dataSource)
                    mStaggeredAdapter?.loadMoreEnd()
                }
            }
        }
    }

    /**
     * Same case table as handleStaggerSuccess, applied to the feed adapter and feed cards.
     */
    private fun handleFeedSuccess(isLoadMore: Boolean, dataSource: ArrayList<FeedCard>, more: Boolean) {
        if (!dataSource.isEmpty()) {
            if (isLoadMore) {
                mPager.next(0)
                mFeedAdapter?.addData(dataSource)
            } else {
                mPager.reset(0)
                mFeedAdapter?.setNewData(dataSource)
            }
            mFeedAdapter?.loadMoreComplete()
        } else {
            if (more) {
                if (isLoadMore) {
                    mPager.next(0)
                } else {
                    mPager.reset(0)
                    mFeedAdapter?.setNewData(dataSource)
                }
                mFeedAdapter?.loadMoreComplete()
            } else {
                if (isLoadMore) {
                    mFeedAdapter?.loadMoreEnd()
                } else {
                    mPager.reset(0)
                    mFeedAdapter?.setNewData(dataSource)
                    mFeedAdapter?.loadMoreEnd()
                }
            }
        }
    }

    /**
     * An empty list shows the no-connection state on network failure and the no-content state
     * otherwise. A non-empty list ends loading and copies the posts into collectionModel as new
     * FeedCards. Any result other than success also marks the load-more footer as failed.
     */
    private fun handleStaggerEnd(iResult: IResult) {
        isLoading = false
        if (mStaggeredAdapter?.data.isNullOrEmpty()) {
            if (iResult.type() == IResult.NETWORK_FAILED) {
                showNoConnect()
            } else {
                showNoContent()
            }
        } else {
            loadingFinished()
            val postCards = ArrayList<FeedCard>()
            mStaggeredAdapter?.let {
                it.data?.forEach {
                    val postCard = FeedCard()
                    postCard.postCard = (it.postCard)
                    postCards.add(postCard)
                }
            }

            collectionModel?.posts = ArrayList(postCards)
        }
        if (iResult.type() != IResult.SUCCEED) {
            mStaggeredAdapter?.loadMoreFail()
        }
    }

    /**
     * Same as handleStaggerEnd, but the feed cards are copied as they are into a new list for
     * collectionModel.
     */
    private fun handleFeedEnd(iResult: IResult) {
        isLoading = false
        if (mFeedAdapter?.data.isNullOrEmpty()) {
            if (iResult.type() == IResult.NETWORK_FAILED) {
                showNoConnect()
            } else {
                showNoContent()
            }
        } else {
            loadingFinished()
            val postCards = mFeedAdapter?.data ?: ArrayList()

            collectionModel?.posts = ArrayList(postCards)
        }
        if (iResult.type() != IResult.SUCCEED) {
            mFeedAdapter?.loadMoreFail()
        }
    }

    /**
     * Sets the follow state at once, before the request. A null result sets it back. Success shows
     * the points toast, updates the box and its label, and posts a follow event and a site-update
     * event. This fragment also receives the follow event and refreshes every post by that author.
     */
    internal fun updateSiteFollowState(postCard: PostCard, isNextFollow: Boolean, checkBox: CheckBox? = null) {
        val site = postCard.site
        site?.run {
            site.is_following = isNextFollow
            UserHttpAgent.updateUserFollowState(this@BlogDetailCollectionFragment, isNextFollow, site.site_id, pageName) { model ->
                if (model == null) {
                    // Only the model is reverted; the check box is left as the user set it.
                    site.is_following = !isNextFollow
                } else {
                    ToastUtils.showCenter(model.isShowPoint())
                    checkBox?.isChecked = isNextFollow
                    checkBox?.text = Utils.getFollowText(site.is_following, site.is_follower)
                    EventBus.getDefault().post(UserFollowStateEvent(isNextFollow, site.site_id.toString(), pageName))
                    EventBus.getDefault().post(UserSiteUpdateEvent())
                }
            }
        }
    }

    /**
     * Requests the opposite of the current like state. On success, it takes the state and count
     * from the server, updates the row and shows a points toast for a new like. It then posts
     * LikePostEvent, which this fragment also receives. A null success result returns before
     * BlogDetailActionEvent is posted.
     */
    internal fun updatePostFavoriteState(holder: BaseViewHolder, postCard: PostCard,
                                         likeReason: String) {
        LogFacade.interactiveLike(postCard, pageRefer, pageName,
                !postCard.is_favorite, likeReason)
        DetailHttpAgent.updatePostLikeState(
                postCard.post_id, !postCard.is_favorite,
                { isSuccess, result ->
                    if (isSuccess) {
                        if (result == null) {
                            return@updatePostLikeState
                        }
                        val siteBase = SiteBase()
                        siteBase.site_id = AccountManager.userId
                        siteBase.icon = AccountManager.icon
                        // Counts as liked only when the returned status equals "favorite"; any
                        // other value means not liked.
                        val like = result.favoriteStatus == "favorite"
                        postCard.setIs_favorite(like)
                        postCard.favorites = result.favoriteCount
                        updateFavoriteViewState(holder, postCard)
                        if (result.point > 0 && like) {
                            ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, result.point.toString()))
                        }
                        EventBus.getDefault().post(LikePostEvent(postCard.post_id, siteBase, like, postCard.favorites, postCard))
                    } else {
                        ToastUtils.show("添加喜欢失败")
                    }
                    EventBus.getDefault().post(BlogDetailActionEvent(postCard))
                }, this@BlogDetailCollectionFragment, pageName)
    }

    /**
     * The holder may not hold the buttons view, so a null lookup skips the update.
     */
    private fun updateFavoriteViewState(holder: BaseViewHolder, postCard: PostCard) {
        val view = holder.getView<CircleFeedPostButtonsView>(R.id.feed_item_post_buttons_view)
        view?.updateLike(postCard.is_favorite, postCard.favorites)
    }

    internal fun updateCollectViewState(holder: BaseViewHolder, postCard: PostCard) {
        val view = holder.getView<CircleFeedPostButtonsView>(R.id.feed_item_post_buttons_view)
        view?.updateCollect(postCard.isCollected, postCard.collectNum)
    }

    /**
     * Logs the collect click and hands the result to CollectPostResponseHandler, with the holder
     * to update.
     */
    private fun postCollectPost(helper: BaseViewHolder, postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, true)

        CollectHttpAgent.postCollectPost(postCard.post_id, CollectPostResponseHandler(this@BlogDetailCollectionFragment, postCard, helper))
    }

    /**
     * On success, it marks the post uncollected and lowers the count by one (5 becomes 4), redraws
     * the buttons and posts WorksCollectEvent. This fragment then receives that event and
     * refreshes the matching row.
     */
    private fun postCollectDeletePost(helper: BaseViewHolder, postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, false)

        CollectHttpAgent.potCollectDeletePost(postCard.post_id, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): BaseFragment? {
                return this@BlogDetailCollectionFragment
            }

            override fun success() {
                postCard.isCollected = false
                postCard.collectNum = postCard.collectNum - 1
                updateCollectViewState(helper, postCard)

                val event = WorksCollectEvent(postCard.post_id, false, postCard.collectNum, "post")
                EventBus.getDefault().post(event)
            }
        })
    }


    /**
     * Left empty because initializeView already starts the first load.
     */
    override fun firstLoad() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_blog_detail_collection
    }

    override fun getUserFunctions(): TCUserFunctions {
        return this.mUserFunc
    }

    companion object {

        /**
         * The bundle has to carry non-empty collection_id and tag_id values, or onCreate closes
         * the activity.
         */
        @JvmStatic
        fun makeInstance(bundle: Bundle): BlogDetailCollectionFragment {
            val fragment = BlogDetailCollectionFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


}
