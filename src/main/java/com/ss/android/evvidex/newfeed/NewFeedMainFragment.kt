/*
 * Shows a vertically paged, one-card-at-a-time feed of picture posts and handles every action a
 * card or its dialogs can trigger. The list starts from posts handed over through a sticky
 * EventBus event, and more pages are fetched from FeedHttpAgent whenever scrolling settles near
 * the end. Card callbacks set on NewFeedAdapter and the inner PicDetailShareItemListener route
 * likes, follows, collects, downloads, deletes and shares to helpers that call the server and then
 * patch rows in the adapter's data list. EventBus events from elsewhere in the app update or
 * remove the matching rows by post or user id, so registration must span onCreate to onDestroy.
 */
package com.ss.android.evvidex.newfeed

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.applog.ButtonClickLogHelper
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFunc
import com.ss.android.evvidex.common.dialog.controller.showCommentListDialog
import com.ss.android.evvidex.common.dialog.share.action.ShareDialogTopToCircleFunc
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.model.entity.FeedListResult
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.TCConstants
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefHelper
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.feed.controller.FeedCommentListListener
import com.ss.android.evvidex.feed.controller.FeedScrollItemStayTimeListener
import com.ss.android.evvidex.feed.controller.RecommendFragment
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.PicDetailTransferLargeDataEvent
import com.ss.android.evvidex.find.controller.SearchAllFragment
import com.ss.android.evvidex.find.controller.SearchImageListFragment
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.mine.model.FeedBannerPicPosChangeModel
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.newfeed.event.FeedScrollToPositionEvent
import com.ss.android.evvidex.newfeed.event.LoadFeedDataEvent
import com.ss.android.evvidex.newfeed.view.NewFeedCardViewHolder
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.model.BasicPostInfo
import de.greenrobot.event.EventBus
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import platform.android.extension.visible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import com.ss.android.evvidex.common.entity.DeleBlogResultEntity
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.http.result.StatusCodeFailedResult
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2

@PageName("page_picture")
class NewFeedMainFragment : BaseFragment() {

    companion object {
        private const val KEY_SP_TIPS_STATE = "is_new_feed_tips_showed"
        private const val TAG = "NewFeedMainFragment"

        /**
         * Builds the fragment with its arguments. parseArguments consumes the sticky post list
         * only when targetId is not -1, so make(refer, -1L) opens an empty page that fills only
         * through onLoadMore.
         */
        @JvmStatic
        fun make(pageRefer: String, targetId: Long, imageId: String = "",
                 pager: Pager? = null,
                 firstPostId: String? = null): NewFeedMainFragment {
            return NewFeedMainFragment().apply {
                arguments =
                        Bundle().apply {
                            putString("referer", pageRefer)
                            putLong("target_id", targetId)
                            putString("image_id", imageId)
                            putSerializable("pager_position", pager)
                            putString("first_post_id", firstPostId)
                            putSerializable("pager", RecommendFragment.RecommendPager::class.java)
                        }
            }
        }
    }

    lateinit var mFeedAdapter: NewFeedAdapter
    private lateinit var mFeedRecyclerView: RecyclerView
    private lateinit var mIvTipsView: ImageView

    private lateinit var mCommentListener: FeedCommentListListener //评论列表监听
    var shareDialog: WeakReference<ShareDialogFragment>? = null
    private var mInitialImageId = ""
    private var mPager: Pager = Pager()
    private var mFirstPostId: String? = null
    private var mAnchorPostId: String? = null
    private var mIsLoadingListData = false
    private var mEvent: PicDetailTransferLargeDataEvent? =
        null // optional, use mEvent list as data if not null

    private val mUserFunc: TCUserFunctions by lazy { TCUserFunctions() }
    private val mSnapHelper: PagerSnapHelper by lazy { PagerSnapHelper() }

    private var mHomeTabModel: HomeTabModel? = null
    private var fromOwnUserPage: Boolean = false
    private var mFragmentTabVisibleToUser = false // home fragment,tab visible status
    private var mItemStayTimeListener: FeedScrollItemStayTimeListener? = null

    internal val myPageName: String
        get() = "page_picture"

    override fun getLayoutResId(): Int {
        return R.layout.layout_new_feed_main_page
    }

    override fun initializeView(view: View, savedInstanceState: Bundle?) {
        super.initializeView(view, savedInstanceState)
        initAdapter()
        initRecyclerView(view)
        initListeners()
        firstLoadFromPre()
        initImageIndex()
    }


    /**
     * Runs before the view is built, so mEvent, mInitialImageId, mPager and mFirstPostId are ready
     * when firstLoadFromPre and onLoadMore read them.
     */
    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        // A target_id other than -1 comes from NewFeedMainActivity.makeIntent, which posts the list
        // as a sticky event. Only then is it consumed, and removed so a later fragment does not
        // pick up the same list.
        if ((arguments?.getLong("target_id", -1L) ?: -1L) != -1L) {
            mEvent =
                EventBus.getDefault().getStickyEvent(PicDetailTransferLargeDataEvent::class.java)
            EventBus.getDefault().removeStickyEvent(mEvent)
        }
        mInitialImageId = arguments?.getString("image_id", "") ?: ""
        // A missing or non-Pager value falls back to a fresh Pager, so onLoadMore always has a
        // pager to pass and advance.
        mPager = arguments?.getSerializable("pager_position") as? Pager ?: Pager()
        // Defaults to an empty string rather than null, and that value goes to every getFeedData
        // call.
        mFirstPostId = arguments?.getString("first_post_id", "") ?: ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before the view exists, so the onEventMainThread handlers may run
        // before mFeedAdapter is initialized; unregistering happens in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        // Stops the per-item stay timer so time spent outside the page is not counted.
        mItemStayTimeListener?.stopFeedItemTimer()
    }


    override fun needStayPage(): Boolean {
        return true
    }

    /**
     * The flag is stored as well as forwarded because the hint can arrive before initListeners
     * creates the stay-time listener, which takes the flag in its constructor.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mFragmentTabVisibleToUser = isVisibleToUser
        this.mItemStayTimeListener?.setFragmentVisibleToUser(isVisibleToUser)
        if (!isVisibleToUser) {
            mItemStayTimeListener?.stopFeedItemTimer()
        }
    }

    /**
     * Intentionally empty: data comes from the sticky event in firstLoadFromPre and from
     * onLoadMore on scroll.
     */
    override fun firstLoad() {
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Pairs with the registration in initRecyclerView; mCommentListener is lateinit, so it
        // must have been set by then.
        CommentManager.instance().unregisterMessageListener(mCommentListener)
        super.onDestroy()
    }

    /**
     * These handlers are found by EventBus through the onEventMainThread name and run on the main
     * thread; each forwards its event fields to an update method that patches the rows whose id
     * matches.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        updateFollowState(event.followState, event.UserId)
    }

    fun onEventMainThread(event: LikePostEvent) {
        updateLikedState(event.postId, event.liked, event.likes)
    }

    fun onEventMainThread(event: PicShareEvent) {
        updateSharedState(event.postId, event.shareCount)
    }

    fun onEventMainThread(event: WorksCollectEvent) {
        updateCollectedState(event.id, event.isCollected, event.CollectNum)
    }

    fun onEventMainThread(event: PicDownloadEvent) {
        updateDownloadState(event.postId, event.downloads)
    }

    /**
     * Deletions and dislikes from any page drop the row locally by id, with no server call from
     * here.
     */
    fun onEventMainThread(event: BlogDeleteEvent) {
        deletePost(event.id)
    }

    fun onEventMainThread(event: DislikeSuccessEvent) {
        deletePost(event.id)
    }

    /**
     * Wires every card callback the adapter can fire to a fragment method; the adapter owns the
     * click handling and these objects only decide what happens next.
     */
    private fun initAdapter() {
        mFeedAdapter = NewFeedAdapter(this, null)
        mFeedAdapter.userDetailAction = object : Action1<PostCard> {
            override fun action(post: PostCard) {
                logRecommendByParam(post, "author")
                FeedLogHelper.postRecommendPostUserAction(post, "author")
                // A post without a site opens the user page with an empty site id.
                IntentUtils.startUserPageActivity(context, post.site?.site_id ?: "", myPageName)
            }
        }
        mFeedAdapter.followAction = object : Action1<PostCard> {
            override fun action(post: PostCard) {
                onFollowClick(post, "")
            }
        }
        mFeedAdapter.likeAction = object : Action1<PostCard> {
            override fun action(post: PostCard) {
                likePost(post)
            }

        }
        mFeedAdapter.commentAction = object : Action1<PostCard> {
            override fun action(post: PostCard) {
                showCommentListDialog(post)
            }

        }
        mFeedAdapter.shareAction = object : Action2<PostCard, Int> {
            override fun action(post: PostCard, index: Int) {
                logRecommendByParam(post, "share")
                onShareClick(post, index)
            }

        }
        mFeedAdapter.collectAction = object : Action1<PostCard> {
            override fun action(post: PostCard) {
                collectPost(post, true)
            }
        }
        mFeedAdapter.downloadAction = object : Action2<PostCard, Int> {
            override fun action(post: PostCard, index: Int) {
                wallPaperDownload(post, index, false)
            }

        }
        mFeedAdapter.picDetailAction = object : Action2<PostCard, Int> {
            override fun action(post: PostCard, index: Int) {
                onShowPicDetail(post, index)
            }
        }
        mFeedAdapter.closeAction = object : Action0 {
            override fun action() {
                // The card's close button finishes the whole host activity, not just this
                // fragment.
                activity?.finish()
            }
        }
        mFeedAdapter.moreAction = object : Action2<PostCard, Int> {
            override fun action(post: PostCard, index: Int) {
                onMoreClick(post, index)
            }
        }
        // Page changes are reported through the scroll listener in initRecyclerView instead, so
        // this callback does nothing.
        mFeedAdapter.pageSelectedAction = object : Action2<PostCard, Int> {
            override fun action(post: PostCard, index: Int) {

            }

        }

    }

    /**
     * Must run after initAdapter because it assigns mFeedAdapter, and before initListeners and
     * firstLoadFromPre, which use mFeedRecyclerView and mIvTipsView.
     */
    private fun initRecyclerView(rootView: View) {
        mIvTipsView = rootView.findViewById(R.id.iv_swipe_up_tips_container)
        mFeedRecyclerView = rootView.findViewById(R.id.recycler_new_feed)
        mFeedRecyclerView.layoutManager = LinearLayoutManager(rootView.context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        mFeedRecyclerView.addItemDecoration(DividerItemDecoration(rootView.context, DividerItemDecoration.HORIZONTAL))
        mFeedRecyclerView.adapter = mFeedAdapter
        mFeedRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    // Only the idle state is handled, so the work below runs once per settled
                    // page, after the snap helper has finished aligning a card.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (mIvTipsView.visible) {
                            mIvTipsView.visible = false
                        }
                        val currentVH = getCurrentVH()
                        currentVH?.apply {
                            val position = adapterPosition
                            Log.i(TAG, "onScrollStateChanged: position=$position")
                            if (position < 0) {
                                // A non-local return from onScrollStateChanged, so an unbound
                                // holder also skips the load-more check.
                                return
                            }
                            if (position < mFeedAdapter.data.size) {
                                mFeedAdapter.data[position]?.let {
                                    EventBus.getDefault().post(FeedScrollToPositionEvent(it))
                                    // Calls getCurrentVH again to send the id of the image
                                    // currently shown inside the card, or an empty string when
                                    // there is none.
                                    EventBus.getDefault().post(FeedBannerPicPosChangeModel(it, getCurrentVH()?.getCurrentImgId()
                                        ?: "", true))
                                    Log.i(TAG, "onScrollStateChanged: notify feed scroll to position")
                                    LogFacade.gestureAction(it.post_id, "photo", "next_post")

                                }
                            }

                            // 接近列表末尾时预加载下一页
                            if (position >= mFeedAdapter.data.size - 5) {
                                onLoadMore()
                                Log.i(TAG, "onScrollStateChanged: on load more")
                            }

                        }
                    }
                }
            }
        })
        // PagerSnapHelper makes each fling stop on exactly one card, and getCurrentVH relies on
        // its snap view to find the card on screen.
        mSnapHelper.attachToRecyclerView(mFeedRecyclerView)

        mCommentListener = FeedCommentListListener(mFeedRecyclerView)
        // The comment listener holds the recycler view so comment messages can update visible
        // cards.
        CommentManager.instance().registerMessageListener(mCommentListener)

    }

    private fun initListeners() {
        // The null check stops a second scroll listener from being added if this runs again for
        // the same fragment instance.
        if (mItemStayTimeListener == null) {
            mItemStayTimeListener = FeedScrollItemStayTimeListener(FeedLogHelper.getFeedType(this),
                pageName, mFragmentTabVisibleToUser)
            mFeedRecyclerView.addOnScrollListener(mItemStayTimeListener!!)
        }
    }

    /**
     * Fills the adapter from the sticky list without a network call; the first post becomes the
     * anchor id that every later getFeedData call sends.
     */
    private fun firstLoadFromPre() {
        showTipsIfNeed()
        // show pre list if any
        if (mEvent != null) {
            mEvent?.posts?.let {
                if (it.isNotEmpty() && it.size > 0) {
                    mAnchorPostId = it[0].post_id
                }
                mFeedAdapter.addData(it)
            }
        }
    }

    private fun initImageIndex() {
        // Posted so it runs after the first layout; before that, the snap helper has no view and
        // getCurrentVH returns null.
        mFeedRecyclerView.post {
            val currentVH = getCurrentVH()
            currentVH?.updateImagePosition(mInitialImageId)
        }
    }

    /**
     * The flag is saved as soon as the hint appears, so it shows at most once per stored
     * preferences even if the user never scrolls, and the first settled scroll hides it.
     */
    private fun showTipsIfNeed() {
        mIvTipsView.visible = false
        val isShowed: Boolean = SharedPrefHelper.getInstance().getBoolean(KEY_SP_TIPS_STATE, false)
        if (isShowed) return
        mIvTipsView.visible = true
        SharedPrefHelper.getInstance().editor.putBoolean(KEY_SP_TIPS_STATE, true).apply()
    }

    private fun onMoreClick(post: PostCard, imgIndex: Int) {
        // Captured when the dialog opens so the later toggle flips from this state, even if the
        // post changes while the dialog is up.
        val oldOwnerTop = post.isOwnerTop
        val onActionStateListener = object : ShareDialogFunc.OnActionStateListener {
            override fun onActionStart(data: ShareDataInfo) {
                when (data.shareBtnType) {
                    "btn_top_to_circle" -> {
                        mDialogFactory.dismissShareDialog()
                        CirclesLogHelper.circleManageClickBtn(
                            post.post_id,
                            post.author_id,
                            TCConstants.getContentType(post) ?: "",
                            pageName,
                            pageRefer,
                            post.toTopTag?.tag_id
                                ?: post.circleTag?.tagId?.toString() ?: "",
                            post.toTopTag?.tag_name ?: post.circleTag?.tagName ?: "",
                            if (oldOwnerTop) "up_cancel_big_picture_more" else "up_big_picture_more"
                        )
                    }
                    else -> {

                    }
                }
            }

            override fun onActionDone(data: ShareDataInfo, success: Boolean) {
                when (data.shareBtnType) {
                    "btn_top_to_circle" -> {
                        if (success) {
                            // Pinning to a circle flips isOwnerTop only when the post already has
                            // a pinned tag or exactly one tag is available; with no pinned tag and
                            // two available tags the state stays as it was.
                            mDialogFactory.dismissCircleTopTopicDialog()
                            //已有置顶话题或仅一个可选话题时，才切换置顶状态
                            if (post.toTopTag == null &&
                                ShareDialogTopToCircleFunc.availTopTags(post).size != 1
                            ) {
                                return
                            }
                            post.isOwnerTop = !oldOwnerTop
                        }
                    }
                    else -> {

                    }
                }

            }
        }
        // Passes a fixed referer string rather than this page's pageRefer.
        showMorePostDialog(post, imgIndex, "tab_home_recommend",
            PicDetailShareItemListener(post, imgIndex), onActionStateListener)

        // Clearing the reference sends shares started from the more dialog down the direct
        // shareBlog path in handleShareData, because no long-image dialog is tracked.
        shareDialog = null

        logRecommendByParam(post, "more")

    }

    /**
     * Finds the image id by index; a picPosition outside the image list leaves it empty, and the
     * detail screen gets a one-item list starting at position 0.
     */
    private fun onShowPicDetail(post: PostCard, picPosition: Int) {
        var imgId = ""
        post.images?.forEachIndexed { index, entity ->
            if (index == picPosition) {
                imgId = entity?.img_id ?: ""
            }
        }
        toActivity()?.let {
            startActivity(
                IntentUtilsFunc.makeBlogDetailIntent(it,
                "tab_home_recommend", imgId,
                arrayListOf(post), 0, null, RecommendFragment.RecommendPager::class.java, 0, null, null, true))
        }
    }

    private fun onFollowClick(post: PostCard, followReason: String) {
        post.site?.let {
            // Follow runs only after a successful login check, and asks for the opposite of the
            // site's current is_following value.
            TCLoginDelegate.checkLogin(this) { success ->
                if (success) {
                    mUserFunc.updateUserFollow(this@NewFeedMainFragment, post.post_id, post.postContentType,
                        it.site_id ?: "", !it.is_following, followReason)
                    logRecommendByParam(post, "follow")
                }
            }
        }
    }

    fun likePost(post: PostCard) {
        // A logged-out user is sent to login and nothing is liked.
        if (!AccountManager.isLogin) {
            IntentUtils.startLoginStartActivity(context, myPageName)
            return
        }
        mUserFunc.updatePostLike(this, post) {
                success: Boolean, likes: Int ->
            updateLikedState(post.post_id, success, likes)
            if (success) {
                logSearchDetailAction("like", post)
            }
        }
    }

    fun showCommentListDialog(post: PostCard) {
        mDialogFactory.showCommentListDialog(pageName,
            pageRefer, post = post, homeTabModel = mHomeTabModel)
    }

    private fun onShareClick(post: PostCard, index: Int) {
        val basicPostInfo =
            BasicPostInfo.fromPostForSinglePic(
                post,
                index
            )
        // Held weakly so the fragment does not keep a dismissed dialog alive; handleShareData
        // reads it back to check for a generated long image.
        shareDialog = WeakReference(
            mDialogFactory.showSharePostImageCardDialog(
                PicDetailShareItemListener(post, index),
                basicPostInfo,
                null
            )
        )
    }

    /**
     * Without a home tab model, the log call is chosen by the feed type derived from pageRefer,
     * and unknown types log nothing; with one, a single tab click event is logged.
     */
    internal fun logRecommendByParam(post: PostCard, type: String) {
        if (mHomeTabModel == null) {
            when (FeedLogHelper.getFeedType(pageRefer)) {
                "recommend" -> {
                    FeedLogHelper.feedRecommendEventForPost(post, type, pageName)
                }
                "follow" -> {
                    FeedLogHelper.feedFollowClickForPost(post, type, pageName)
                }
                "circle" -> {
                    FeedLogHelper.circleRecommendEvent(post, type, pageName)
                }
                else -> {
                }
            }
        } else {
            FeedLogHelper.tabRecommendClick(pageName, type, post, null, mHomeTabModel)
        }
    }

    private fun logSearchDetailAction(event: String, post: PostCard) {
        // Logs only when the page was opened from one of the two search pages and the post carries
        // a search rank of 0 or higher.
        if ((pageRefer == PageNameUtils.getName(SearchAllFragment::class.java) || pageRefer == PageNameUtils.getName(SearchImageListFragment::class.java)) && post.searchRank >= 0) {
            SearchLogHelper.searchDetailAction(post.post_id,
                event, post.searchRank, post.searchAttachedInfo,
                pageName, pageRefer)
        }
    }

    /**
     * The local row is removed only after the server confirms; removal uses the post object
     * itself, so a different instance with the same id would stay listed.
     */
    fun deleteBlogFromList(post: PostCard) {
        FeedHttpAgent.deleteBlogData(post.post_id, object : JsonResponseHandler<DeleBlogResultEntity>() {
            // Ties the response to this fragment's lifecycle through PageLifecycle.
            override fun lifecycle(): PageLifecycle? {
                return this@NewFeedMainFragment
            }

            override fun success(data: DeleBlogResultEntity) {
                ToastUtils.showLowerCenter(context?.getString(R.string.delete_post_toast))
                mFeedAdapter.data.remove(post)
                mFeedAdapter.notifyDataSetChanged()
            }

            override fun failed(r: FailedResult) {
                ToastUtils.showLowerCenter(r.toString())
            }
        })
    }

    private fun collectPost(post: PostCard, isFromPanel: Boolean) {
        // isFromPanel is true from the card button and false from the dialog, so only card
        // collects that end in a collected state are logged.
        mUserFunc.collectPost(this, post, { updatedPost ->
            updateCollectedState(updatedPost.post_id, updatedPost.isCollected, updatedPost.collectNum)
            if (updatedPost.isCollected && isFromPanel) {
                logRecommendByParam(post, "collect")
            }
        })
    }

    private fun updatePostTopWork(postCard: PostCard) {
        // The target state is the opposite of the current one, but it is written to the post only
        // in the success callback.
        val top = !postCard.isWorkTop
        LogFacade.clickWorkTopPostAction(postCard, pageName, pageRefer, top)
        UserHttpAgent.updateUserPostTopWork(top, postCard.post_id,
            object : JsonResponseHandler<WorkTopModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return this@NewFeedMainFragment
                }

                override fun success(data: WorkTopModel) {
                    postCard.isWorkTop = top
                    postCard.isWorkTop = top
                    mFeedAdapter.notifyDataSetChanged()
                    ToastUtils.showLowerCenter(if (top) "置顶成功" else "已取消置顶")
                    // Both events tell other pages to refresh or update their copy of the pinned
                    // state.
                    EventBus.getDefault().post(RefreshMinePageEvent())
                    EventBus.getDefault().post(UserOwnWorkTopEvent(postCard.isWorkTop, postCard.post_id))
                }

                override fun statusCodeFailed(r: StatusCodeFailedResult) {
                    ToastUtils.showCenter(r.message)
                }
            })
    }


    private fun updateStarAction(postCard: PostCard) {
        // Logged-out users go to login with a slide-from-bottom transition and no log is sent.
        if (!AccountManager.isLogin) {
            IntentUtils.startLoginStartActivity(context, myPageName)
            activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            return
        }
        CirclesLogHelper.circleManageClickBtn(
            postCard.post_id,
            postCard.author_id,
            TCConstants.getContentType(postCard) ?: "",
            pageName,
            pageRefer,
            postCard.toTopTag?.tag_id
                ?: postCard.circleTag?.tagId.toString(),
            postCard.toTopTag?.tag_name ?: postCard.circleTag?.tagName ?: "",
            if (postCard.ownerWorkStar) "star_cancel_big_picture" else "star_big_picture"
        )
        // Posts already marked excellent only show a toast; others open a web page whose URL is
        // filled with the tag id, falling back to the circle tag id, and the post id.
        if (postCard.isExcellent) {
            ToastUtils.show("取消精选，请在圈主管理中操作")
        } else {
            val url = String.format(Urls.TC_CIRCLE_COLLECTION_ADD_SINGLE_POST, postCard.toTopTag?.tag_id ?: postCard.circleTag?.tagId.toString(), postCard.post_id)
            context?.let {
                val intent = WebViewActivity.makeIntent(url, "", pageName)
                intent.setClass(it, WebViewActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun wallPaperDownload(post: PostCard, picIndex: Int, isLongPress: Boolean) {
        // Uses the image at picIndex and does nothing when that slot is null.
        post.images[picIndex]?.let {
            mUserFunc.downloadWallpaper(this, post, it, isLongPress, mHomeTabModel)
        }
    }

    /**
     * Forwards to the dialog factory, adding the fromOwnUserPage flag.
     */
    private fun showMorePostDialog(post: PostCard, imageIndex: Int, pageRefer: String,
                                   shareDialogListener: ShareDialogFragment.ShareDialogListener,
                                   doneListener: ShareDialogFunc.OnActionStateListener) {
        mDialogFactory.showMorePostDialog(post, imageIndex, fromOwnUserPage, pageRefer,
            shareDialogListener, doneListener)
    }

    internal fun updateFollowState(isFollow: Boolean, userId: String) {
        // Every post by that user is updated, not just the first, and the user_panel payload lets
        // the adapter rebind only part of each row.
        mFeedAdapter.data.forEachIndexed { index, postCard ->
            if (userId == postCard.siteId) {
                postCard.isFollowing = isFollow
                mFeedAdapter.notifyItemChanged(index, "user_panel")
            }
        }
    }

    private fun updateLikedState(postId: String, isLiked: Boolean, likes: Int) {
        // All rows with the post id get the same liked flag and count, so duplicates of a post
        // stay consistent.
        mFeedAdapter.data.forEachIndexed { index, postCard ->
            if (postId == postCard.post_id) {
                postCard.is_favorite = isLiked
                postCard.favorites = likes
                mFeedAdapter.notifyItemChanged(index, "user_panel")
            }
        }
    }

    private fun updateSharedState(postId: String, shares: Int) {
        mFeedAdapter.data.forEachIndexed { index, postCard ->
            if (postId == postCard.post_id) {
                postCard.shares = shares
                mFeedAdapter.notifyItemChanged(index, "user_panel")
            }
        }
    }

    private fun updateCollectedState(postId: String, isCollected: Boolean, collectNum: Int) {
        mFeedAdapter.data.forEachIndexed { index, postCard ->
            if (postId == postCard.post_id) {
                postCard.isCollected = isCollected
                postCard.collectNum = collectNum
                mFeedAdapter.notifyItemChanged(index, "user_panel")
            }
        }
    }

    private fun updateDownloadState(postId: String, downloads: Int) {
        mFeedAdapter.data.forEachIndexed { index, postCard ->
            if (postId == postCard.post_id) {
                postCard.downloads = downloads
                mFeedAdapter.notifyItemChanged(index, "user_panel")
            }
        }
    }

    private fun deletePost(postId: String) {
        // Only the first match is removed, and an id not in the list changes nothing.
        val index = mFeedAdapter.data.indexOfFirst { postId == it.post_id }
        if (index >= 0) {
            mFeedAdapter.data.removeAt(index)
            mFeedAdapter.notifyDataSetChanged()
        }
    }


    private fun getCurrentVH(): NewFeedCardViewHolder? {
        // Resolves the snapped view to its view holder; this returns null when nothing is snapped
        // or the holder is not a feed card.
        return mSnapHelper.findSnapView(mFeedRecyclerView.layoutManager)?.run {
            val viewHolder = mFeedRecyclerView.getChildViewHolder(this)
            if (viewHolder is NewFeedCardViewHolder) {
                return@run viewHolder
            }
            return@run null
        }
    }

    private fun onLoadMore() {
        // The flag is cleared in end, which the handler calls on both success and failure, so one
        // failed request does not block later loads.
        if (mIsLoadingListData) {
            return
        }
        mIsLoadingListData = true
        FeedHttpAgent.getFeedData(mPager, true, mFeedAdapter.lastPostId, "", mFirstPostId, false, mAnchorPostId,
            object : FeedListResponseHandler<FeedListResult>(false) {
                override fun lifecycle(): PageLifecycle? {
                    return this@NewFeedMainFragment
                }

                override fun begin() {

                }

                override fun end(result: IResult) {
                    mIsLoadingListData = false
                }

                override fun success(data: FeedListResult) {
                    data.feedList?.let {
                        // An empty page returns before the pager advances, so the next load asks
                        // for the same page again.
                        if (it.size <= 0) {
                            return
                        }
                        // Posted with the unfiltered result before video and text posts are
                        // dropped, so listeners see the whole page.
                        EventBus.getDefault().post(LoadFeedDataEvent(true, data))
                        val newList: MutableList<PostCard?>? = ArrayList()
                        // 只保留非视频、非纯文字的作品
                        for (feedCard in it) {
                            if (feedCard.isPost) {
                                if (feedCard.postCard != null
                                        && feedCard.postCard?.isFilm != true
                                        && feedCard.postCard?.type != "text")
                                    newList?.add(feedCard.postCard)
                            }
                        }
                        // The pager is advanced before appending, and the next request uses the
                        // adapter's new lastPostId.
                        mPager.next(0)
                        mFeedAdapter.addData(newList)
                        mFeedAdapter.notifyDataSetChanged()
                    }
                }

                override fun failed(r: FailedResult) {
                    ToastUtils.show(r.toString())
                }

            })
    }




    /**
     * Binds one post and image index to the share and more dialogs, so every button acts on the
     * card that opened the dialog.
     */
    inner class PicDetailShareItemListener(val post: PostCard, private val picIndex: Int) : ShareDialogFragment.ShareDialogListener {

        fun getFragment(): NewFeedMainFragment = this@NewFeedMainFragment

        override fun onShareItemClick(data: ShareDataInfo?) {
            // Order matters. handleItemClick types are tried first, then certificate and download.
            // Any other button type falls through to sharing with that type. A share waiting on
            // the long image keeps the dialog open; everything else closes it.
            if (!handlePicDetailItemClick(data)) {
                handleShareData(data)
            } else {
                mDialogFactory.dismissShareDialog()
            }
        }

        /**
         * Adds the certificate and download buttons on top of handleItemClick, returning false for
         * any other type so the caller treats it as a share.
         */
        private fun handlePicDetailItemClick(data: ShareDataInfo?): Boolean {
            if (handleItemClick(data)) {
                return true
            }
            val handled = true
            when (data?.shareBtnType) {
                "btn_certificate_download" -> {
                    AntCertificateUtils.downloadFormalCertificate(this@NewFeedMainFragment, post, picIndex)
                }
                "btn_download" -> {
                    wallPaperDownload(post, picIndex, false)
                }
                else -> return false
            }
            return handled
        }

        /**
         * Returns true for each known type once its action has started, and false for anything
         * else, including a null data.
         */
        private fun handleItemClick(data: ShareDataInfo?): Boolean {
            val handled = true
            when (data?.shareBtnType) {
                "btn_large_img" -> {
                    IntentUtils.startLargeImageActivity(context, post, myPageName)
                }
                "btn_copy_link" -> {
                    EvviDexMethod.setTextToClipData(post.url)
                    ButtonClickLogHelper.clickCopyLinkForPostCard(post, pageName, pageRefer)
                }
                "btn_report" -> {
                    mDialogFactory.showReportDialog(
                        post.post_id, myPageName, pageRefer, post)
                }
                "btn_dislike" -> {
                    mDialogFactory.showDislikeRecommendDialog(this@NewFeedMainFragment, post)
                }
                "btn_reward" -> {
                    // The reward flow starts only after a successful login check.
                    TCLoginDelegate.checkLogin(this@NewFeedMainFragment, PicDetailRewardCallback(this))
                }
                //图片作品删除
                "btn_delete" -> {
                    // Deletion waits for the bottom confirm dialog; its listener receives this
                    // item listener.
                    mDialogFactory.showConfirmDialogOutBottom("确认删除此作品", PicDetailConfirmDeleteListener(this))
                }
                "btn_edit" -> {
                    // Editing runs only once the phone-binding check passes.
                    //执行重新编辑
                    AccountManager.checkBindPhone("publish", pageName, mDialogFactory, PicDetailPhotoEditCallback(this))
                }
                //置顶作品
                "btn_work_top" -> {
                    updatePostTopWork(post)
                }
                "btn_collect" -> {
                    collectPost(post, false)
                }
                "btn_pic_parameter" -> {
                    // Shows EXIF data for the image at picIndex; a null image passes a null id.
                    mDialogFactory.showPicExifDialog(
                        post.images[picIndex]?.img_id)
                }
                //圈子管理内的#入精选
                "circle_work_star" -> {
                    updateStarAction(post)
                }
                else -> return false
            }
            return handled
        }

        /**
         * shareDialog is read from the fragment each time, so it is null for shares started from
         * the more dialog.
         */
        private fun handleShareData(data: ShareDataInfo?) {
            val shareType = data?.shareBtnType ?: ""
            val shareDialog = this@NewFeedMainFragment.shareDialog?.get()

            // With the long-image option chosen (index 0) and no photo path yet, a toast appears
            // and the dialog stays open until generation finishes.
            if (shareDialog != null && shareDialog.chooseIndex == 0) {
                val photoPath = shareDialog.photoPath
                if (TextUtils.isEmpty(photoPath)) {
                    ToastUtils.show("长图生成未完成，请稍候...")
                    return
                } else {
                    mDialogFactory.dismissShareDialog()
                    // Sharing happens inside checkLimit's callback, so it depends on the post's
                    // recommend and film flags.
                    //去分享
                    ShareUtils.checkLimit(post.recommend, post.isFilm, PicDetailShareLocalPhotoAction(this, photoPath, shareType))
                }
            } else {
                mDialogFactory.dismissShareDialog()
                // Any other share type, or no tracked dialog, closes the dialog and shares the
                // post directly with the button type as the channel.
                ShareUtils.shareBlog(activity, this@NewFeedMainFragment, post, shareType)
            }
        }
    }
}
