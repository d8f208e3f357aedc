/*
 * Shows a tag's feed of posts and beat videos in a pull-to-refresh RecyclerView, fetched through
 * CategoryTagHttpAgent, or through PublishHttpAgent in review mode. Arguments read in onCreate
 * choose the source: the review list, the equipment list, the excellent-works list or the
 * recommend list. doGetFeedListData allows one request at a time through mIsLoading, and its
 * handler sends results to dispatchSuccess. dispatchSuccess filters the cards, attaches tag data,
 * then appends or replaces adapter items while advancing or resetting mPager and storing
 * next_data_offset as the cursor for the next page. initView routes the adapter's click callbacks
 * to local handlers, and the onEventMainThread methods patch single items, offsetting positions by
 * headerViewCount.
 */
package com.ss.android.evvidex.feed.controller

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.circle.model.CircleDataLoadMoreEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.entity.CircleFeedListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.TCConstants
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.view.HeaderScrollHelper
import com.ss.android.evvidex.detail.controller.BaseTagPageFragment
import com.ss.android.evvidex.detail.controller.TagPageFragment
import com.ss.android.evvidex.detail.controller.TagPageListFragment
import com.ss.android.evvidex.detail.controller.TagPageRecommendLayoutSwitchableFragment
import com.ss.android.evvidex.detail.model.PostExcellentEvent
import com.ss.android.evvidex.detail.model.RefreshCirclePageEvent
import com.ss.android.evvidex.detail.model.RefreshTagPostEvent
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.feed.model.BaseFeedListAdapter
import com.ss.android.evvidex.feed.model.CircleFeedListAdapter
import com.ss.android.evvidex.feed.view.CircleBeatvideoViewHolder
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.find.model.CategoryTagHttpAgent
import com.ss.android.evvidex.medal.eventbus.UserMedalAdornEvent
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity
import com.ss.android.evvidex.publish.beat.flow.BeatVideoPager
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.publish.model.PublishHttpAgent
import com.ss.android.evvidex.publish.review.PhotoReviewArticleListModel
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import com.ss.android.evvidex.topic.model.TagInfoModel
import de.greenrobot.event.EventBus
import kotlin.jvm.JvmStatic
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * Exposes its RecyclerView through getScrollableView for header scrolling, and hands out mUserFunc
 * through getUserFunctions.
 */
@PageName("tab_tag_recommend")
open class CircleFeedListFragment : BaseFeedListFragment<CircleFeedListAdapter>(),
        HeaderScrollHelper.ScrollableContainer, TCUserFunctionsOwner {
    /**
     * Set to true before a request and cleared in each handler's end(); while it is true,
     * doGetFeedListData and loadReviews return at once, so only one page request runs at a time.
     */
    protected var mIsLoading = false
    /**
     * Holds the cursor from the last successful response's data.next. It is sent only on load
     * more; a refresh sends null. It is also passed to BeatVideoPager.CircleParam.
     */
    protected var next_data_offset: String? = null
    var mTagId: String = ""
    var mTagName: String = ""
    /**
     * Read from "post_ids". It is sent with every recommend and excellent-works request and stored
     * as "first" in the detail Bundle.
     */
    protected var mPostIds: String = ""
    protected var mFreshLayout: SwipeRefreshLayout? = null
    /**
     * When true, loading goes through loadReviews instead of the feed endpoints, and pageName
     * becomes a photography comment list name.
     */
    private var mIsReview = false
    /**
     * When true, loading uses the equipment post endpoint and detail paging uses
     * CircleEquipListPager.
     */
    private var mIsEquipment = false
    /**
     * Created and added as a scroll listener once in initView; after a refresh it is also asked to
     * show the comment guide bubble.
     */
    private var mCommentBubbleGuideScrollListener: CircleFeedScrollListenerImpl? = null
    private val pageType = "recommend"
    /**
     * Picks loadExcellentWorks over loadCircleWorkList, and is copied to the adapter in initView.
     */
    private var photoShowTypeNew = false
    /**
     * When non-empty, a RefreshCirclePageEvent without an id marks this post as excellent and
     * clears the field instead of reloading the list.
     */
    private var mExcellentPostId = ""
    /**
     * Built in onCreateView and handed to the adapter by genAdapter; the adapter receives null if
     * genAdapter runs before onCreateView.
     */
    private var asyncLayoutInflater: AsyncLayoutInflater? = null
    /**
     * Receives each successful feed response before dispatchSuccess applies it to this list.
     */
    var dataSyncObserver: TagPageRecommendLayoutSwitchableFragment.Companion.DataSyncObserver? = null
    private val defaultTagType: String = ""
    /**
     * Read from "tag_type". It selects the pageName variant, the review list type and the
     * excellent-works list type.
     */
    var tagType = defaultTagType
    /**
     * When non-empty, it overrides every other pageName choice.
     */
    private var parentPageName: String = ""
    private var timer = 0

    /**
     * Continues the equipment list from a detail screen using a Bundle cursor. A "page_type" of
     * "recommend" maps to TAG_TYPE_HOT and anything else to TAG_TYPE_NEW; gotoPicDetail always
     * stores "recommend", so that path asks for "weekly".
     */
    class CircleEquipListPager : PostPager {
        override fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<PostCard>>, onFailed: Action0?) {
            val tagId = cursor.getString("tag_id")
            val pageType = cursor.getString("page_type")
            val pager = Pager()
            pager.page = page
            CategoryTagHttpAgent.getCircleEquipmentPost(pager, tagId ?: "", if (pageType == "recommend") TAG_TYPE_HOT else TAG_TYPE_NEW, CircleEquipListLoadMoreHandler(pageLifecycle, onPosts, onFailed, true))
        }

    }

    /**
     * The tag id and tag name come from the cursor Bundle, while the top post id and next offset
     * come from the constructor properties, which default to null.
     */
    class CircleRecommendPager(val topPostId: String? = null, val next: String? = null) : PostPager {

        override fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<PostCard>>, onFailed: Action0?) {
            val tagId = cursor.getString("tag_id")
            val firstId = cursor.getString("first")
            val tagName = cursor.getString("tag_name")
            val pager = Pager()
            pager.page = page
            CategoryTagHttpAgent.getCircleRecommendList(pager, tagName, tagId, topPostId, next, CircleRecommendLoadMoreHandler(pageLifecycle, onPosts, onFailed, false))
        }

    }

    override fun genAdapter(): CircleFeedListAdapter {
        return CircleFeedListAdapter(this, this, asyncLayoutInflater)
    }

    /**
     * Scrolls to the top first so the reloaded first page is shown from its start. Nothing happens
     * when the RecyclerView does not exist yet.
     */
    override fun reLoad(topPostId: String, position: String) {
        if (mRecyclerView != null) {
            mRecyclerView?.scrollToPosition(0)
            refresh(position)
        }
    }

    /**
     * The initial load and RefreshTagPostEvent both go through the same "refresh" request, which
     * sends no offset.
     */
    override fun firstLoad() {
        refresh("refresh")
    }

    /**
     * Delegates to the companion helper, using this fragment's mTagId as the tag to pin.
     */
    override fun updateSharePostCardWithTagInfo(postCard: PostCard) {
        Companion.updateSharePostCardWithTagInfo(postCard, mTagId)
    }

    /**
     * When there is no arguments Bundle, the defaults stay: empty tag id and name, not review, not
     * equipment, and the recommend list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            Log.e("dev", "timer: ${timer++} - ${System.identityHashCode(this)}")
            mTagId = args.getString("tag_id", "")
            Log.e("dev", "onCreate mTagId: $mTagId - ${System.identityHashCode(this)}")
            mTagName = args.getString("tag_name", "")
            Log.e("dev", "onCreate mTagName: $mTagName - ${System.identityHashCode(this)}")
            mIsReview = args.getBoolean("is_review", false)
            mPostIds = args.getString("post_ids", "")
            mIsEquipment = args.getBoolean("is_equipment", false)
            tagType = args.getString("tag_type", defaultTagType)
            photoShowTypeNew = args.getBoolean("key_photo_show_type_new", false)
            parentPageName = args.getString("parent_page_name", "")
        }
    }

    /**
     * Order matters here. The inflater exists before super builds the view, and assignViews must
     * run before initView, which uses mFreshLayout and mRecyclerView. downloadStateContainer is
     * null when there is no activity or it has no fragment_container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        asyncLayoutInflater = AsyncLayoutInflater(activity
                ?: EvviDexApplication.instance())
        val view = super.onCreateView(inflater, container, savedInstanceState)
        assignViews(view)
        initView()
        mUserFunc.downloadStateContainer = activity?.findViewById<RelativeLayout>(R.id.fragment_container)
        return view
    }

    /**
     * The touch listener hides the parent's circle collect view on any touch. It returns false so
     * the RecyclerView still gets the event and scrolls.
     */
    private fun assignViews(view: View?) {
        view?.let {
            mFreshLayout = it.findViewById(R.id.freshlayout)
            mRecyclerView = it.findViewById(R.id.feed_recyclerview)
            mRecyclerView?.itemAnimator = DefaultItemAnimator()
            mRecyclerView?.setHasFixedSize(true)
            mRecyclerView?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    updateParentCircleCollectView(false)
                    return false
                }
            })
        }
    }

    /**
     * TAG_TYPE_NEW and TAG_TYPE_HOT are the list type values sent to the equipment endpoint.
     */
    companion object {
        const val TAG_TYPE_NEW = "new"
        const val TAG_TYPE_HOT = "weekly"
        @JvmStatic
        fun makeFragment(bundle: Bundle): CircleFeedListFragment {
            val fragment = CircleFeedListFragment()
            val arguments = bundle
            fragment.arguments = arguments
            return fragment
        }

        @JvmStatic
        fun updateSharePostCardWithTagInfo(postCard: PostCard, tagId: String) {
            val card = postCard
            if (card.ownerTag != null) {
                card.toTopTag = card.tags?.firstOrNull {
                    it.tag_id == tagId
                }
            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_circle_feed

    /**
     * On the home page the spinner moves down by home_header_height so it appears below the
     * header. Example: a 100px header with fresh_end_height of 60px runs the spinner from 100 to
     * 160.
     */
    override fun initView() {
        val res = EvviDexApplication.instance().resources
        val topOffSet = if (isHomePage()) res.getDimensionPixelOffset(R.dimen.home_header_height) else 0
        mFreshLayout?.setProgressViewOffset(false, topOffSet, topOffSet + res.getDimensionPixelOffset(R.dimen.fresh_end_height))
        mFreshLayout?.setColorSchemeResources(R.color.theme_1)
        // When offline, the spinner is stopped and no request is made.
        mFreshLayout?.setOnRefreshListener {
            if (!Utils.isConnected(activity)) {
                mFreshLayout?.isRefreshing = false
                return@setOnRefreshListener
            }
            refresh("refresh")
        }
        mFeedListAdapter.photoShowTypeNew = photoShowTypeNew
        mFeedListAdapter.postItemClickAction = Action1 {
            postItemClickAction(it)
        }
        mFeedListAdapter.moreClickAction = Action1 {
            moreClickAction(it)
        }
        mFeedListAdapter.tagClickAction = Action1 {
            tagClickAction(it)
        }
        mFeedListAdapter.favoritePostClickAction = Action1 {
            favoritePostClickAction(it)
        }
        mFeedListAdapter.collectPostClickAction = Action1 {
            collectPostClickAction(it)
        }
        // The share, follow, comment and image callbacks drop the extra arguments they don't need.
        mFeedListAdapter.shareClickAction = Action2 { postCard, _ ->
            shareClickAction(postCard)
        }
        mFeedListAdapter.followForPostClickAction = Action2 { postCard, checkBox ->
            followForUserClickAction(postCard, checkBox)
        }
        // The comment button opens the post through the same action as a tap on the post, with
        // three extra flags.
        mFeedListAdapter.commentBtnClickAction = Action2 { postCard, _ ->
            postItemClickAction(postCard, true, true, false)
        }
        mFeedListAdapter.imageClickAction = Action3 { postCard, imageId, view ->
            imageClickAction(postCard, imageId)
        }
        mFeedListAdapter.userPostClickAction = Action2 { postCard, position ->
            userPostClickAction(postCard, position)
        }
        mFeedListAdapter.ownerPostExcellentClickAction = StarPostAction(this)
        mFeedListAdapter.ownerPostRemoveClickAction = Action1 { removePost(it) }
        mFeedListAdapter.dakaChangeAction = DakaMemberAction(this)
        mFeedListAdapter.bottomClickAction = Action1 {
            videoClickAction(it)
        }
        mFeedListAdapter.videoUserClickAction = Action1 {
            BaseFeedListAdapter.userClickAction(activity, this, it.author?.siteId.toString(), it.author?.isGroup)
            FeedLogHelper.circleBeatVideoEvent("author", it.vid, it.author?.siteId.toString(), pageName, mTagId, it.rqtId)
        }
        // The code treats liked as already flipped by the tap. When logged out it flips liked back
        // and sends the user to login. When logged in it moves the count to match, so liked=true
        // with 10 favorites becomes 11, then it sends the request.
        mFeedListAdapter.favoriteVideoClickAction = Action1 {
            var videoCard = it.item?.videoCard ?: return@Action1
            if (!AccountManager.instance().isLogin) {
                videoCard.liked = !videoCard.liked
                it.updateLike(videoCard.liked, videoCard.favorites)
                IntentUtils.startLoginStartActivity(activity, pageName)
                activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                return@Action1
            }
            val addNum = if (videoCard.liked) 1 else -1
            videoCard.favorites = videoCard.favorites + addNum
            it.updateLike(videoCard.liked, videoCard.favorites)
            beatVideoFavorite(videoCard, it)
        }
        mFeedListAdapter.videoCommentClickAction = Action1 {
            videoClickAction(it, true)
        }
        mFeedListAdapter.shareVideoClickAction = VideoShareAction(this)
        mFeedListAdapter.moreVideoClickAction = VideoMoreClickAction(this)
        mFeedListAdapter.ownerBeatVideoRemoveClickAction = Action1 { removeVideo(it) }
        // The adapter is attached only after all its callbacks are set.
        mRecyclerView?.adapter = mFeedListAdapter
        // The null check keeps a single listener instance if initView runs again.
        if (mCommentBubbleGuideScrollListener == null) {
            mCommentBubbleGuideScrollListener = CircleFeedScrollListenerImpl(this)
            mRecyclerView?.addOnScrollListener(mCommentBubbleGuideScrollListener!!)
        }

        super.initView()
    }

    /**
     * Only posts are handled, and only when the user owns the post. The adapter position adds
     * headerViewCount, so item 2 with one header is notified at position 3.
     */
    override fun handlePostStarEvent(event: PostExcellentEvent) {
        super.handlePostStarEvent(event)
        if (event.contentType == "post") {
            val targetPosition = mFeedListAdapter.items.indexOfFirst {
                it.postCard?.post_id == event.id
            }
            if (targetPosition >= 0) {
                val target = mFeedListAdapter.items[targetPosition].postCard
                if (target != null && target.isOwner) {
                    target.isExcellent = event.isExcellent
                    mFeedListAdapter.notifyItemChanged(targetPosition + mFeedListAdapter.headerViewCount)
                }
            }
        }
    }

    /**
     * Takes the cards from the tapped index onward and keeps the posts that are not "text". The
     * index it sends is the tapped post's position in that filtered list, or -1 if the post was
     * filtered out. The args Bundle carries the keys the pager classes read back. "last" is the id
     * of the last post in the whole adapter. Returns false when the fragment is not attached to an
     * activity.
     */
    override fun gotoPicDetail(postCard: PostCard, imageId: String, items: MutableList<FeedCard>, index: Int): Boolean {
        val postCards = items.subList(index, items.size).mapNotNull {
            it.postCard
        }.filter {
            "text" != it.type
        }
        val args = Bundle()
        args.putString("tag_id", mTagId)
        args.putString("first", mPostIds)
        args.putString("last", mFeedListAdapter.items.findLast { it.isPost() }?.postCard?.post_id)
        args.putString("tag_name", mTagName)
        args.putString("page_type", pageType)
        args.putInt("index", postCards.indexOf(postCard))
        val pager = mPager.page
        val pagerCls = if (mIsEquipment) CircleEquipListPager::class.java else CircleRecommendPager::class.java

        // When the tag has an owner, each card is pinned to this tag before it goes to the detail
        // screen.
        if (tagInfoModel?.hasOwner() == true) {
            postCards.forEach {
                updateSharePostCardWithTagInfo(it, mTagId)
            }
        }
        val activityVal = activity
        return if (activityVal != null) {
            startActivity(IntentUtilsFunc.makeBlogDetailIntent(activityVal, pageName, imageId, ArrayList(postCards), pager, args, pagerCls))
            activityVal.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
            true
        } else {
            false
        }
    }


    /**
     * Reloads only when the view exists and the event is for this tag.
     */
    override fun handleRefreshTagPostEvent(event: RefreshTagPostEvent) {
        super.handleRefreshTagPostEvent(event)
        if (isViewCreated() && mTagId == event.tagId) {
            firstLoad()
        }
    }

    /**
     * Review mode skips this method's loading check because loadReviews has its own. In the
     * handler, end() always stops the spinner and releases mIsLoading, while failed() only flags
     * the adapter error.
     */
    override fun doGetFeedListData(isLoadMore: Boolean, position: String) {
        if (mIsReview) {
            loadReviews(isLoadMore)
            return
        } else if (mIsLoading) {
            return
        }

        mIsLoading = true
        val handler = object : FeedListResponseHandler<CircleFeedListResult>(false) {
            override fun lifecycle(): PageLifecycle? {
                return this@CircleFeedListFragment
            }

            override fun begin() {
            }

            override fun success(data: CircleFeedListResult) {
                dataSyncObserver?.onDispatchLoadSuccess(data, isLoadMore)
                dispatchSuccess(data, isLoadMore)
            }

            override fun end(result: IResult) {
                mFreshLayout?.isRefreshing = false
                mIsLoading = false
                handleEnd(result)
            }

            override fun failed(r: FailedResult) {
                mFeedListAdapter.setError(true)
            }
        }
        // The excellent-works list and the recommend list share the same handler and paging rules.
        if (photoShowTypeNew) {
            loadExcellentWorks(isLoadMore, handler)
        } else {
            loadCircleWorkList(isLoadMore, handler)
        }
    }

    /**
     * Stores the next cursor and sets the no-more flag from !more. Only like-post, post, film and
     * video cards are kept. If none remain, noDataButNeedLoadNextPage takes the server's more
     * flag, the adapter is redrawn only on load more, and neither the pager nor the items change.
     */
    open fun dispatchSuccess(data: CircleFeedListResult, isLoadMore: Boolean) {
        next_data_offset = data.next
        mFeedListAdapter.setNoMoreData(!data.more)
        val datas = data.feedList?.filter {
            it.type == "like-post" || it.type == "post" || it.type == "film" || it.type == "video"
        } ?: listOf()
        if (datas.isEmpty()) {
            noDataButNeedLoadNextPage = data.more
            if (isLoadMore) {
                mFeedListAdapter.notifyDataSetChanged()
            }
            return
        }
        // Each post gets the circle tag, a pinned toTopTag matching mTagId, and comments turned
        // on; a card without a post gets the same tag and comment settings on its video instead.
        datas.forEach { feedCard ->
            feedCard.postCard?.let { r ->
                r.circleTag = currentTagModel
                r.toTopTag = r.tags?.firstOrNull {
                    it.tag_id == mTagId
                }
                r.showUserComment = true
            } ?: feedCard.videoCard?.let { r ->
                r.circleTag = currentTagModel
                r.showUserComment = true
            }
        }

        // Load more advances mPager and appends the new items. A refresh clears the items, resets
        // mPager to its start and redraws everything.
        if (isLoadMore) {
            mPager.next(0)
            mFeedListAdapter.addItems(datas)
            if (mFeedListAdapter.items.size > 0) {
                val startIndex = mFeedListAdapter.itemCount - 1
                mFeedListAdapter.notifyItemRangeInserted(startIndex, datas.size)
            }
        } else {
            mFeedListAdapter.items.clear()
            mPager.reset(0)
            mFeedListAdapter.addItems(datas)
            mFeedListAdapter.notifyDataSetChanged()
            // Posted so that it runs after the RecyclerView has laid out the new items.
            mRecyclerView?.post {
                if (mRecyclerView != null) {
                    mCommentBubbleGuideScrollListener?.tryShowCommentGuideBubble(mRecyclerView!!)
                }
            }
        }
    }

    /**
     * A refresh uses a new Pager, so it asks for the first page; load more reuses mPager. The
     * equipment request always asks for TAG_TYPE_HOT and sends no offset.
     */
    protected open fun loadCircleWorkList(isLoadMore: Boolean, handler: FeedListResponseHandler<CircleFeedListResult>) {
        val pager = if (isLoadMore) mPager else Pager()
        if (mIsEquipment) {
            CategoryTagHttpAgent.getCircleEquipmentPost(pager, mTagId, TAG_TYPE_HOT, handler)
            return
        }

        val offset = next_data_offset
        val nextOff = if (isLoadMore) offset else null

        if (!isLoadMore) {
            Log.e("dev", "timer: ${timer++} - ${System.identityHashCode(this)}")
            Log.e("dev", "load mTagName: $mTagName - ${System.identityHashCode(this)}")
            Log.e("dev", "load mTagId: $mTagId - ${System.identityHashCode(this)}")
        }
        CategoryTagHttpAgent.getCircleRecommendList(pager, mTagName, mTagId, mPostIds, nextOff, handler)
    }

    /**
     * Follows loadCircleWorkList's rules for pager and offset, but uses tagType as the list type.
     */
    private fun loadExcellentWorks(isLoadMore: Boolean, handler: FeedListResponseHandler<CircleFeedListResult>) {
        val pager = if (isLoadMore) mPager else Pager()
        val offset = next_data_offset
        val nextOff = if (isLoadMore) offset else null
        CategoryTagHttpAgent.getExcellentWorkList(pager, tagType, mTagId, mPostIds, nextOff, handler)
    }

    /**
     * Sends pager.page + 1 as the page number. Each returned PostCard is wrapped in a FeedCard of
     * the response's dataType. A null feedList leaves the list unchanged, but end() still releases
     * the loading flag.
     */
    private fun loadReviews(isLoadMore: Boolean) {
        if (mIsLoading) {
            return
        }
        mIsLoading = true
        val type = tagType
        val pager = if (isLoadMore) mPager else Pager()
        PublishHttpAgent.getPhotoReviewArticlesList(type, pager.page + 1, object : JsonResponseHandler<PhotoReviewArticleListModel>() {

            override fun lifecycle(): PageLifecycle? {
                return this@CircleFeedListFragment
            }

            override fun success(data: PhotoReviewArticleListModel) {
                data.feedList?.let {
                    val list = it.map {
                        FeedCard().also { card ->
                            card.postCard = it
                            card.type = data.dataType
                        }
                    }
                    if (isLoadMore) {
                        mPager.next(0)
                        mFeedListAdapter.addItems(list)
                        if (mFeedListAdapter.items.size > 0) {
                            val startIndex = mFeedListAdapter.itemCount - 1
                            mFeedListAdapter.notifyItemRangeInserted(startIndex, list.size)
                        }
                    } else {
                        mPager.reset(0)
                        mFeedListAdapter.items.clear()
                        mFeedListAdapter.addItems(list)
                        mFeedListAdapter.notifyDataSetChanged()
                    }
                }
            }

            override fun end(iResult: IResult) {
                super.end(iResult)
                mFreshLayout?.isRefreshing = false
                mIsLoading = false
                handleEnd(iResult)
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                mFeedListAdapter.setError(true)
            }
        })
    }

    /**
     * Non-null only when the parent fragment implements TagPageListFragment.TagInfoHolderListener.
     */
    private val tagInfoModel: TagInfoModel?
        get() {
            val parentFrg = parentFragment
            return if (parentFrg is TagPageListFragment.TagInfoHolderListener) parentFrg.getTagInfoModel() else null
        }

    override fun getScrollableView(): RecyclerView? = mRecyclerView

    override fun getPageId(): String = mTagId

    /**
     * Checked in this order: parentPageName, then review (hot or new), then equipment. Otherwise
     * tagType "common" gives tab_tag_recommend and any other value, including empty, gives
     * tab_topic_recommend.
     */
    override val pageName: String get() = if (!parentPageName.isNullOrEmpty()) parentPageName else if (mIsReview) {
        if (tagType == "hot") "photography_comment_list_hot"
        else "photography_comment_list_new"
    } else if (mIsEquipment) {
        "tab_equip_hot"
    } else {
        if (tagType == "common") "tab_tag_recommend" else "tab_topic_recommend"
    }

    /**
     * Looks for a TagPageFragment first in the parent, then in the grandparent; returns null if
     * neither matches.
     */
    protected val currentTagModel: TagModel?
        get() {
            val parentFrg = parentFragment
            if (parentFrg is TagPageFragment) {
                return parentFrg.mTagModel
            } else {
                val hostFrg = parentFrg?.parentFragment
                if (hostFrg is TagPageFragment) {
                    return hostFrg.mTagModel
                }
            }
            return null
        }

    /**
     * Acts only on beat videos. It collects every "new_film" video in the adapter and finds the
     * tapped vid's position, which stays 0 when the vid is absent. A pager for further pages is
     * built only when the card has a circleTag; its 4 is the same value that
     * onEventMainThread(CircleDataLoadMoreEvent) checks.
     */
    private fun videoClickAction(videoCard: VideoCard, jumpToComment: Boolean = false) {
        if (videoCard.isBeatVideo()) {
            val videoList = ArrayList<VideoCard>()
            var index = 0
            mFeedListAdapter.items.forEachIndexed { i, feedCard ->
                if (feedCard.videoCard != null && feedCard.videoCard?.type == "new_film") {
                    videoList.add(feedCard.videoCard!!)
                    if (feedCard.videoCard!!.vid == videoCard.vid) {
                        index = videoList.size - 1
                    }
                }
            }
            val param = if (videoCard.circleTag != null) {
                val circleTag: TagModel = videoCard.circleTag!!
                BeatVideoPager.CircleParam(4, mPager, circleTag.tagId.toString(), circleTag.tagName, mPostIds, next_data_offset)
            } else null
            val pager = if(param!=null) BeatVideoPager(param) else null
            if (jumpToComment) {
                FeedLogHelper.circleBeatVideoEvent("view_comment", videoCard.vid, videoCard.author?.siteId.toString(), pageName, mTagId, videoCard.rqtId)
                FeedLogHelper.feedContentBtnClickAction(videoCard.vid, pageName, pageRefer, "comment_icon")
            } else {
                FeedLogHelper.circleBeatVideoEvent("detail", videoCard.vid, videoCard.author?.siteId.toString(), pageName, mTagId, videoCard.rqtId)
            }
            startActivity(BeatVideoFlowActivity.makeIntent(pageName, index, videoList, pager, jumpToComment))
        }
    }

    /**
     * Logs the collect click; the result is handled by CircleCollectVideoHandler with the card and
     * holder.
     */
    private fun postCollectVideo(videoCard: VideoCard, recommendVideoViewHolder: RecommendBaseVideoViewHolder) {
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, true)
        CollectHttpAgent.postCollectVideo(videoCard.vid, CircleCollectVideoHandler(this, videoCard, recommendVideoViewHolder))
    }

    /**
     * On success it clears isCollected and decrements collectNum before posting, so 5 is posted as
     * 4.
     */
    private fun potCollectDeleteVideo(videoCard: VideoCard) {
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, false)
        CollectHttpAgent.postCollectDeleteVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun success() {
                videoCard.isCollected = false
                EventBus.getDefault().post(WorksCollectEvent(videoCard.vid, false, --videoCard.collectNum, "video"))
            }

            override fun lifecycle(): PageLifecycle? {
                return this@CircleFeedListFragment
            }
        })
    }

    // 拍客视频关注事件
    private fun videoUserFollowClick(viewHolder: RecommendBaseVideoViewHolder?) {
        // Returns when the holder has no video or no author. When logged out it opens login.
        // Otherwise it flips isFollowing locally, updates the holder, sends the follow change and
        // logs "Y" or "N". The circle follow event is logged only when the user now follows the
        // author.
        val videoCard = viewHolder?.item?.videoCard ?: return
        val author = videoCard.author ?: return
        val isLoginByAccess = AccountManager.instance().isLogin
        if (!isLoginByAccess) {
            IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
            activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
        } else {
            val isFollowing = !author.isFollowing
            author.isFollowing = isFollowing

            viewHolder.updateFollow(isFollowing, author.isFollower)
            val siteId = author.siteId.toString()
            val fromSource = "icon"
            val fStatus = if (author.isFollowing) "Y" else "N"
            updateSiteFollowState(isFollowing, author, viewHolder.ctvUserFollow)
            LogFacade.follow(siteId, fStatus, fromSource, pageName, pageRefer)
            if (author.isFollowing) {
                viewHolder.item?.videoCard?.author?.let {
                    FeedLogHelper.circleBeatVideoEvent("follow", viewHolder.item!!.videoCard!!.vid, viewHolder.item!!.videoCard!!.author?.siteId.toString(), pageName, mTagId, viewHolder.item!!.videoCard!!.rqtId)
                }
            }
        }
    }

    /**
     * Only a CircleBeatvideoViewHolder yields a card; any other holder is ignored. The remove
     * dialog's listener performs the removal.
     */
    private fun removeVideo(holder: BaseViewHolder<*>) {
        val videoCard = videoCardFromHolder(holder) ?: return
        CirclesLogHelper.circleManageClickBtn(videoCard.vid, videoCard.author?.siteId.toString(),
                TCConstants.getContentType(videoCard) ?: "", pageName, pageRefer, videoCard.circleTag?.tagId.toString(),
                videoCard.circleTag?.tagName ?: "", "remove_recommend")
        mDialogFactory.showCircleOwnerRemoveDialog(false, CircleOwnerRemoveVideoListener(this, videoCard))
    }

    private fun videoCardFromHolder(holder: BaseViewHolder<*>): VideoCard? {
        return when (holder) {
            is CircleBeatvideoViewHolder -> holder.item?.videoCard
            else -> null
        }
    }

    /**
     * The logged tag is toTopTag, then circleTag, then an empty string.
     */
    private fun removePost(postCard: PostCard) {
        val postId = postCard.post_id
        val siteId = postCard.author_id
        val contentType = TCConstants.getContentType(postCard) ?: ""
        val pageName = pageName
        val pageRefer = pageRefer
        val tagId = postCard.toTopTag?.tag_id ?: postCard.circleTag?.tagId?.toString() ?: ""
        val tagName = postCard.toTopTag?.tag_name ?: postCard.circleTag?.tagName ?: ""
        CirclesLogHelper.circleManageClickBtn(postId, siteId, contentType, pageName, pageRefer, tagId,
                tagName, "remove_recommend")
        mDialogFactory.showCircleOwnerRemoveDialog(false, CircleOwnerRemovePostListener(this, postCard))
    }


    /**
     * Only sets isExcellent to true. Unlike handlePostStarEvent, it does not check ownership.
     */
    private fun onTargetItemExcellent(id: String) {
        val target: Int = mFeedListAdapter.items.indexOfFirst {
            it.postCard?.post_id == id
        }
        // the post may not be in this list
        if (target < 0) {
            return
        }
        val exc = mFeedListAdapter.items[target].postCard
        exc?.isExcellent = true
        mFeedListAdapter.notifyItemChanged(target + mFeedListAdapter.headerViewCount)
    }

    /**
     * Loads the next page only for type 4; a request already running makes it a no-op.
     */
    fun onEventMainThread(event: CircleDataLoadMoreEvent) {
        if (event.cicleType == 4) {
            doGetFeedListData(true, "loadmore")
        }
    }

    /**
     * Syncs the like state and count of the first card with the same vid.
     */
    fun onEventMainThread(event: VideoLikeEvent) {
        val index = mFeedListAdapter.items.indexOfFirst {
            it.videoCard?.vid == event.vid
        }
        if (index >= 0) {
            mFeedListAdapter.items[index].videoCard?.liked = event.liked
            mFeedListAdapter.items[index].videoCard?.favorites = event.likes
            mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
        }
    }

    /**
     * Applies only to this tag with position "all" or "recommend". Without an id, it either marks
     * the pending excellent post or reloads from the first page; with an id, it marks that post as
     * excellent.
     */
    fun onEventMainThread(event: RefreshCirclePageEvent) {
        if (event.tagId == mTagId &&
                (event.position == "all"
                        || event.position == "recommend")
        ) {
            if (event.id.isNullOrEmpty()) {
                if (mExcellentPostId.isNotEmpty()) {
                    val target = mExcellentPostId
                    onTargetItemExcellent(target)
                    mExcellentPostId = ""
                } else {
                    getFeedListData(false, "refresh")
                }
            } else {
                val target = event.id
                onTargetItemExcellent(target)
            }
        }
    }

    /**
     * Only the first card written by the logged-in user gets the new medal. Posts compare
     * site.site_id, and videos compare author.siteId as a string.
     */
    fun onEventMainThread(event: UserMedalAdornEvent) {
        if (AccountManager.isLogin) {
            val targetAdapterPosition = mFeedListAdapter.items.indexOfFirst {
                when {
                    it.postCard != null -> it.postCard?.site?.site_id == AccountManager.userId
                    it.videoCard != null -> it.videoCard?.author?.siteId.toString() == AccountManager.userId
                    else -> false
                }
            }
            if (targetAdapterPosition >= 0) {
                val cardTarget = mFeedListAdapter.items[targetAdapterPosition]
                if (cardTarget.postCard != null) {
                    cardTarget.postCard?.site?.userMedalModel?.wearMedalModel = event.adornMedal
                    mFeedListAdapter.notifyItemChanged(targetAdapterPosition + mFeedListAdapter.headerViewCount)
                } else if (cardTarget.videoCard != null) {
                    cardTarget.videoCard?.author?.userMedalModel?.wearMedalModel = event.adornMedal
                    mFeedListAdapter.notifyItemChanged(targetAdapterPosition + mFeedListAdapter.headerViewCount)
                }
            }
        }
    }

    /**
     * Checks both the parent and the grandparent, so both are updated if both are
     * BaseTagPageFragment.
     */
    fun updateParentCircleCollectView(visible: Boolean) {
        val parentFrg = parentFragment
        if (parentFrg is BaseTagPageFragment) {
            parentFrg.updateCircleCollectInfoView(visible)
        }
        parentFrg?.parentFragment?.let {
            if (it is BaseTagPageFragment) {
                it.updateCircleCollectInfoView(visible)
            }
        }
    }

    override fun getUserFunctions(): TCUserFunctions = mUserFunc
}
