/*
 * Drives the home follow feed: a RecyclerView of followed users' posts, videos and film cards with
 * pull-to-refresh, load-more and one shared inline video player. firstLoad shows the cached list
 * and then calls refresh, which goes through getFollowListData to FollowHttpAgent; success
 * replaces or extends mFeedListAdapter's items and moves mPager. initView routes every card action
 * through adapter lambdas, while the EventBus onEventMainThread handlers change matching items in
 * place and notify the adapter at item index plus header count. Video state lives in
 * mVideoController, mScrollDetector, mCurrentVideoViewHolder and mVideoPlayerView, and plays only
 * while home, tab and fragment are all active. onCreate must build the controller before
 * onCreateView assigns views, builds the adapter and registers the EventBus and comment listeners
 * that onDestroyView removes.
 */
package com.ss.android.evvidex.feed.controller

import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.eventbus.CreatePicBlogEvent
import com.ss.android.evvidex.common.fragment.BaseHomeMusicPlayFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.feed.model.FollowListAdapter
import com.ss.android.evvidex.feed.view.FollowAllRecommendUserView
import com.ss.android.evvidex.feed.view.FollowNotUserBottomView
import com.ss.android.evvidex.feed.view.FrequentVisitHeaderView
import com.ss.android.evvidex.feed.view.PhotoUploadStateView
import com.ss.android.evvidex.feed.view.UserNotLoginView
import com.ss.android.evvidex.main.view.viewholder.FeedBeatVideoHolder
import com.ss.android.evvidex.main.view.viewholder.FeedPicPostHolder
import com.ss.android.evvidex.main.view.viewholder.FeedTextPostHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.publish.model.photo.LongPhotoHelper
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import platform.android.extension.visible
import java.lang.ref.WeakReference
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.common.view.FeedLinearLayoutManager
import de.greenrobot.event.EventBus
import android.text.TextUtils
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ShareDialogHelper
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.dialog.model.ShareDataDetail
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.detail.model.pager.PostPager
import com.ss.android.evvidex.feed.model.FeedPicMusicPlayMuteEvent
import com.ss.android.evvidex.feed.model.FollowHttpAgent
import com.ss.android.evvidex.photomovie.controller.HomeMusicAlbumDetailActivity
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.model.BasicPostInfo
import kotlin.jvm.JvmStatic
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import android.os.Message
import android.widget.CheckBox
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.dialog.controller.showCommentListDialog
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.detail.model.PicDownloadEvent
import com.ss.android.evvidex.detail.model.PicShareEvent
import com.ss.android.evvidex.feed.model.RewardSuccessEvent
import com.ss.android.evvidex.feed.view.FeedFilmPostViewHolder
import com.ss.android.evvidex.feed.view.FeedPicPostViewHolder
import com.ss.android.evvidex.feed.view.FeedTextPostViewHolder
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.model.MainActivityOnWindowFocusChangedEvent
import com.ss.android.evvidex.medal.eventbus.UserMedalAdornEvent
import com.ss.android.evvidex.mine.model.AvatarReDotShowEvent
import com.ss.android.evvidex.comment.model.CommentSuccessEvent
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.base.DislikeSuccessEvent
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.model.VolumeChangeEvent
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.detail.model.EditPicBlogEvent
import com.ss.android.evvidex.detail.model.LikePostEvent
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.DoubleClickTipShowEvent
import com.ss.android.evvidex.reward.model.LoginSuccessEvent
import com.ss.android.evvidex.comment.eventbus.PhotoUpLoadProgressEvent
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.applog.ImpressionLogHelper
import com.ss.android.evvidex.common.eventbus.NoCacheFailUploadTaskEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.mine.model.FeedBannerPicPosChangeModel
import com.ss.android.evvidex.util.SingletonDataCacheHolder
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity
import com.ss.android.evvidex.video.flow.VideoFlowActivity
import com.ss.android.evvidex.common.eventbus.UserSiteUpdateEvent
import com.ss.android.evvidex.common.model.UserModel
import com.ss.android.evvidex.detail.model.DetailHttpAgent
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.FollowListResultNew
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.main.model.HomeCacheManager
import com.ss.android.evvidex.mine.model.FeedListResponseHandler
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.observer.EventObserverUtils
import com.ss.android.evvidex.main.controller_v2.IHomeFragment
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.common.db.VideoDbManager
import com.ss.android.evvidex.publish.view.manager.VideoUploadManager
import com.ss.ttvideoengine.model.VideoModel
import java.util.concurrent.TimeUnit
import platform.android.extension.findViewByIdCompat
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.StatusCodeFailedResult
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import com.ss.android.evvidex.common.model.bean.ContributionModel
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.main.view.viewholder.FeedCourseHolder
import com.ss.android.evvidex.topic.model.EmptyResult
import java.util.ArrayList
import java.util.Date
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * 首页 - 关注
 */
@PageName("tab_home_follow")
class FollowFragment : BaseHomeMusicPlayFragment(), IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {
    /**
     * Factory that stores the PageRefer in the fragment arguments, so the base class can read it
     * once the fragment is created.
     */
    companion object {
        @JvmStatic
        fun make(pageRefer: PageRefer): FollowFragment =
                FollowFragment().apply { arguments = pageRefer.newBundle() }
    }

    /**
     * Log tag for the load trace in getFollowListData.
     */
    private val TAG = FollowFragment::class.java.simpleName

    /**
     * Message code sent once from assignViews; handleMsg then inflates the player layout
     * asynchronously into mContainerLayout.
     */
    private val MSG_DELAY_INFLATTE_VIDEO_PLAYER = 100

    /**
     * Message code for the delayed list refresh after a video publishes; the message obj carries
     * the CreatePicBlogEvent that handleMsg passes to getFollowListData.
     */
    private val MSG_DELAY_REFRESH_LIST = 200

    /**
     * 提前加载好的视频播放器View所在的容器,宽高比为16：9
     */
    lateinit var mContainerLayout: FrameLayout

    /**
     * Nullable, but initView dereferences it with !! to build the LoadMoreView, so the layout must
     * contain R.id.freshlayout.
     */
    private var mFreshLayout: SwipeRefreshLayout? = null

    internal lateinit var mNotUserBottomView: FollowNotUserBottomView

    var mRecommendUserHeaderView: FollowAllRecommendUserView? = null

    /**
     * Counts refreshes started by the user (pull gesture and reLoad);
     * recommendPhotographerForNewUser acts only when it equals 3.
     */
    private var mRefreshTimeByUser: Int = 0

    /**
     * Start time of the last first-page request; getFollowListData drops a plain refresh that
     * comes within 2000 ms of it.
     */
    private var mStartRefreshTime: Long = 0

    /**
     * True while a follow-list request is in flight. It is set in getFollowListData and cleared in
     * end(). While it is set, new requests are refused and publish events are parked in
     * mToRefreshEvent.
     */
    private var isLoading: Boolean = false

    private lateinit var mUserNotLoginView: UserNotLoginView

    //视频控制类
    lateinit var mVideoController: VideoViewController

    var asyncLayoutInflater: AsyncLayoutInflater? = null

    var mListView: RecyclerView? = null

    //feed 列表
    lateinit var mFeedListAdapter: FollowListAdapter

    /**
     * Binds the shared player to the list item being played. All uses go through ?., so calls are
     * skipped while it is null.
     */
    var mScrollDetector: ScrollDetector? = null

    /**
     * Holder whose face view currently owns the shared player; mOldVideoViewHolder keeps the one
     * before it so its face can be reset when playback moves.
     */
    var mCurrentVideoViewHolder: BaseViewHolder<*>? = null

    var longPhotoHelper: LongPhotoHelper? = null

    private var mOldVideoViewHolder: BaseViewHolder<*>? = null

    /**
     * Item view the player was last attached to. It is compared by identity with a tapped view to
     * tell a tap on the playing item from a tap on a new one.
     */
    private var mCurrentPlayArea: View? = null

    /**
     * The single player view shared by all video items; it is moved between holders rather than
     * created per item.
     */
    var mVideoPlayerView: VideoPlayerView? = null

    private var mCanTriggerStop = true

    /**
     * Created on first use; getUserFunctions hands it to callers, initUserFunc sets its lifecycle
     * and callbacks, and onDestroy releases it.
     */
    private val mUserFunc: TCUserFunctions by lazy {
        TCUserFunctions()
    }

    private var mScreenShotHelper: ScreenShotHelper? = null

    /**
     * Created again for each new view, after mListView is assigned, so it holds the current list.
     */
    private lateinit var mCommentListener: FeedCommentListListener

    /**
     * Site ids whose frequent-visit avatar still shows a red dot. reportFrequentVisitUserWorkRead
     * removes an id before reporting it, so each id is reported at most once while it is in the
     * list.
     */
    var mUserWithRedDotList = ArrayList<String>()
    internal var mFrequentVisitHeaderView: FrequentVisitHeaderView? = null
    /**
     * Post whose more or share dialog was opened last; it is assigned before the dialog is shown.
     */
    var mSharePostCard: PostCard? = null

    private var mShareVideoCard: VideoCard? = null

    /**
     * Publish event that arrived while a load was running. The next successful refresh merges it
     * through handleCreateBlogEvent, and end() starts a dedicated refresh for it when the finished
     * request was not itself an event refresh.
     */
    private var mToRefreshEvent: CreatePicBlogEvent? = null

    /**
     * Created once by tryLogFollowEventShow after the first successful refresh and added to the
     * list as a scroll listener; the visibility methods stop its timer.
     */
    private var mItemStayTimeListener: FeedScrollItemStayTimeListener? = null

    private var mScreenShotListener = FollowFragmentScreenShotListener(this)

    /**
     * Paging cursor for the follow list. A refresh resets it with the response's beforeTimestamp
     * and load-more advances it. Its page and timestamp go to the blog detail page as "bts", so
     * FollowPager can continue the same list.
     */
    private var mPager = Pager()

    private var mHasFirstPostIdCount = 1

    /**
     * Weak reference, so the fragment does not keep a dismissed dialog alive; it is cleared
     * whenever a dialog without a tracked instance is shown.
     */
    var shareDialog: WeakReference<ShareDialogFragment>? = null

    var isScreenConfirmDialogShow: Boolean = false
    private lateinit var mUploadStateView: PhotoUploadStateView

    var userFollowCount = 0

    /**
     * 主页是否处于可被用户看见的状态
     */
    var mHomeVisibleToUser = true

    /**
     * 当前tab是否可见
     */
    var mCurrentTabVisibleToUser: Boolean = true

    /**
     * Cleared by the first upload progress event. Once it is false, loadVideoUploadCache returns
     * at once, so a cached failure cannot replace the state of an upload that is running.
     */
    private var needCheckLastFailed = true

    /**
     * Vertical spacing around feed items, based on 12dp. Example at density 3: space is 36px, so
     * the first item gets 9 above and 18 below, middle items get 18 on each side (36 between
     * neighbours), and the last gets 18 above and nothing below.
     */
    private val mFeedItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
            val space = DataTools.dip2px(context, 12f)
            // While the adapter holds no items, no offsets are set, so headers and the load-more
            // view keep their own spacing.
            if (mFeedListAdapter.items.isEmpty()) {
                return
            } else {
                if (itemPosition == 0) {
                    outRect.set(0, space / 4, 0, space / 2)
                } else if (itemPosition == mFeedListAdapter.items.size - 1) {
                    outRect.set(0, space / 2, 0, 0)
                } else {
                    outRect.set(0, space / 2, 0, space / 2)
                }
            }
        }
    }

    /**
     * The page name identifies this fragment to the video controller; the checks comparing
     * getPageTag with getCurrentPageName rely on it.
     */
    override fun getVideoControllerPageName(): String = pageName

    override fun getBodyRecyclerView(): RecyclerView? = mListView

    /**
     * Holds the fragment weakly and delivers messages to handleMsg.
     */
    private val mWeakHandler = WeakHandler(this)

    /**
     * Music of the post whose background music played last; a BlogDeleteEvent whose card has the
     * same music id mutes post music.
     */
    private var mLastPostPlayMusic: MusicModel? = null

    private val mScrollWorkPlayMusicListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            tryPlayFeedPostMusic()
        }
    }

    // Hides the frequent-visit avatar red dot for every author whose work is currently on screen
    private val mFrequentVisitRedDotHideListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The visible rows are scanned only while the frequent-visit header is shown, so no
            // read reports are sent for avatars the user cannot see.
            if (mListView == null || mFrequentVisitHeaderView == null || mFrequentVisitHeaderView?.visible == false)
                return
            // The visible-range queries below exist only on LinearLayoutManager.
            if (mListView!!.layoutManager !is LinearLayoutManager) {
                return
            }
            val linearLayoutManager = mListView!!.layoutManager as LinearLayoutManager
            // On an empty list both positions are RecyclerView.NO_POSITION (-1), so the loop runs
            // once for -1, finds no holder and does nothing.
            val firstItem = linearLayoutManager.findFirstVisibleItemPosition()
            val lastItem = linearLayoutManager.findLastVisibleItemPosition()
            for (index in firstItem..lastItem) {
                val viewHolder = mListView!!.findViewHolderForAdapterPosition(index)
                if (viewHolder != null) {
                    // Posts take the author from postCard.author_id and videos from
                    // videoCard.authorId; a null or empty id skips that row.
                    if (viewHolder is FeedPicPostHolder) {
                        val siteId = viewHolder.item?.postCard?.author_id
                        if (siteId.isNullOrEmpty()) {
                            continue
                        }
                        mFrequentVisitHeaderView?.hideAvatarRedDotVisible(siteId)
                        reportFrequentVisitUserWorkRead(siteId)
                    } else if (viewHolder is FeedTextPostHolder) {
                        val siteId = viewHolder.item?.postCard?.author_id
                        if (siteId.isNullOrEmpty()) {
                            continue
                        }
                        mFrequentVisitHeaderView?.hideAvatarRedDotVisible(siteId)
                        reportFrequentVisitUserWorkRead(siteId)
                    } else if (viewHolder is FeedVideoHolder) {
                        val siteId = viewHolder.item?.videoCard?.authorId
                        if (siteId.isNullOrEmpty()) {
                            continue
                        }
                        mFrequentVisitHeaderView?.hideAvatarRedDotVisible(siteId)
                        reportFrequentVisitUserWorkRead(siteId)
                    } else if (viewHolder is FeedBeatVideoHolder) {
                        val siteId = viewHolder.item?.videoCard?.authorId
                        if (siteId.isNullOrEmpty()) {
                            continue
                        }
                        mFrequentVisitHeaderView?.hideAvatarRedDotVisible(siteId)
                        reportFrequentVisitUserWorkRead(siteId)
                    }
                }
            }
        }
    }

    /**
     * One listener shared by every share and more dialog this fragment opens.
     */
    private val mShareDialogItemClickAction: ShareDialogFragment.ShareDialogListener = ShareDialogItemClickAction(this)

    /**
     * The video controller and screenshot helper are created here, before onCreateView, because
     * later lifecycle and click code uses mVideoController without checking it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            mVideoController = VideoViewController(it, this)
        }
        context?.let {
            mScreenShotHelper = ScreenShotHelper(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class builds the root view; the views must be assigned before initView, which
        // uses mFreshLayout and mListView.
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews(view)
        initView()
        // EventBus is registered only after initView has created mFeedListAdapter, because the
        // handlers read its items at once; onDestroyView unregisters.
        EventBus.getDefault().register(this)
        mCommentListener = FeedCommentListListener(mListView)
        // Registered for the view's lifetime and removed in onDestroyView.
        CommentManager.instance().registerMessageListener(mCommentListener)
        return view
    }

    /**
     * Looks up the views of the layout, sets up the RecyclerView, starts the deferred player
     * inflation and sizes the player container.
     */
    private fun assignViews(view: View) {
        mFreshLayout = view.findViewById(R.id.freshlayout) as SwipeRefreshLayout?
        mListView = view.findViewById(R.id.feed_recyclerview) as RecyclerView?
        if (activity != null && mListView != null) {
            // The layout manager needs an activity; without one the list keeps none and the
            // red-dot listener's LinearLayoutManager check fails.
            mListView!!.setLayoutManager(FeedLinearLayoutManager(activity!!, pageName))
        }
        if (mListView != null) {
            mListView!!.setItemAnimator(DefaultItemAnimator())
        }
        if (mListView != null) {
            mListView!!.setHasFixedSize(true)
        }
        if (mListView != null) {
            mListView!!.addItemDecoration(mFeedItemDecoration)
        }
        mUploadStateView = view.findViewById(R.id.photoUploadStateView)
        mUserNotLoginView = view.findViewById(R.id.not_login_view)
        mNotUserBottomView = view.findViewById(R.id.follow_no_user_bottom_view)
        mContainerLayout = view.findViewById(R.id.container_layout)

        // Falls back to the application context when the fragment is not attached, so the inflater
        // can still be created.
        val context: Context = activity ?: EvviDexApplication.instance()

        asyncLayoutInflater = AsyncLayoutInflater(context)
        // Inflation is handed to the handler, so it starts on a later turn of the message loop
        // rather than inside view creation.
        mWeakHandler.sendEmptyMessage(MSG_DELAY_INFLATTE_VIDEO_PLAYER)

        // The container keeps the player at 16:9 of the screen width, with integer division.
        // Example: a width of 1080 gives 1080 * 9 / 16 = 607.
        val widthPixels = resources.displayMetrics.widthPixels
        val height = widthPixels * 9 / 16
        val rlp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

        mContainerLayout.layoutParams = rlp
    }

    /**
     * Sets up pull-to-refresh, builds the adapter with its load-more view, assigns all card
     * actions and attaches the list listeners.
     */
    fun initView() {
        mFreshLayout?.setColorSchemeResources(R.color.theme_1)
        mFreshLayout?.isRefreshing = false
        // Offline, the spinner is simply stopped; otherwise the refresh counts as user-driven
        // before the request starts.
        mFreshLayout?.setOnRefreshListener {
            if (!Utils.isConnected(activity)) {
                mFreshLayout?.isRefreshing = false
            } else {
                mRefreshTimeByUser++
                refresh()
            }
        }

        mFeedListAdapter = FollowListAdapter(this, this, true)
        // The load-more view comes before the actions, so the adapter can call loadMoreAction as
        // soon as the list is attached.
        val loadMoreView = LoadMoreView(mFreshLayout!!.context)
        loadMoreView.excludeTabView = true
        mFeedListAdapter.addLoadMoreView(loadMoreView)

        // Load-more is ignored on an empty list, so paging never starts before a first page
        // exists.
        mFeedListAdapter.loadMoreAction = Action1 {
            if (mFeedListAdapter.items.size == 0) {
                return@Action1
            }
            getFollowListData(true)
        }

        // Film posts open the music album detail page when the activity is still running; other
        // posts open the blog detail page and are logged as "details".
        mFeedListAdapter.postItemClickAction = Action1 setPostItemClickAction@{ postCard ->
            if (postCard.isFilm) {
                val activity = activity ?: return@setPostItemClickAction
                if (activity.isFinishing) {
                    return@setPostItemClickAction
                }
                activity.startActivity(HomeMusicAlbumDetailActivity.makeIntent(activity, pageRefer, postCard))
            } else {
                postClickAction(postCard)
                LogFacade.feedContentAction(postCard, pageName, "details")
            }
        }

        // Only feed cards with a post react. For picture posts the first image view is passed on
        // as the shared view for the transition; other holders pass null.
        mFeedListAdapter.itemClickAction = Action1 { holder ->
            val item = holder.item
            if (item !is FeedCard || item.postCard == null) {
                return@Action1
            }
            val view = when (holder) {
                is FeedPicPostHolder -> holder.itemView.findViewById<View>(R.id.pic_id_1)
                else -> null
            }
            postClickAction(item.postCard!!, view)
        }

        // A tag opens its tag page only when the fragment is attached and both tag id and tag name
        // are non-empty.
        mFeedListAdapter.tagItemClickAction = Action1 setTagItemClickAction@{ holder ->
            if (activity == null) {
                return@setTagItemClickAction
            }
            val item = holder.item ?: return@setTagItemClickAction
            val tagCard = item.tagCard ?: return@setTagItemClickAction

            val tagId = tagCard.tag_id
            if (tagId.isNullOrEmpty()) {
                return@setTagItemClickAction
            }
            val tagName = tagCard.tag_name
            if (tagName.isNullOrEmpty()) {
                return@setTagItemClickAction
            }
            val intent = TagPageActivity.makeIntent(pageName, tagCard.tag_id, tagCard.tag_name!!)
            intent.setClass(activity!!, TagPageActivity::class.java)
            startActivity(intent)
            LogFacade.feedOtherClickAction(pageName, holder.item?.tagCard?.tag_id, "tag")
        }

        mFeedListAdapter.userItemClickAction = Action1 setUserItemClickAction@{ holder ->
            val siteId = holder.item?.siteCard?.site_id ?: return@setUserItemClickAction
            userClickAction(siteId)
            LogFacade.feedOtherClickAction(pageName, siteId, "user")
        }

        // Opens the author's page from a post header; the button-click log is written only when a
        // position label is given.
        mFeedListAdapter.userClickAction = Action2 setUserClickAction@{ postCard, position ->
            val item = postCard.site ?: return@setUserClickAction
            val userSiteId = item.site_id ?: return@setUserClickAction
            userClickAction(userSiteId)
            if (!TextUtils.isEmpty(position)) {
                FeedLogHelper.feedContentBtnClickAction(userSiteId, pageName, pageRefer, position)
            }
        }

        // intoDetail = false sends the tap to the immersive flow pages instead of the detail page;
        // see videoClickAction.
        mFeedListAdapter.videoItemClickAction = Action1 {
            videoClickAction(it, intoDetail = false, jumpToComment = false)
            LogFacade.recommendInsertAction(it.vid,"video","","into")
            logVideoClick(it, "detail")
        }

        mFeedListAdapter.videoUserClickAction = Action1 {
            userClickAction(it.author?.siteId.toString())
            logVideoClick(it,"avatar")
        }

        // 点击喜欢
        mFeedListAdapter.favoriteVideoClickAction = Action1 setFavoriteVideoClickAction@{
            val videoCard = it.item?.videoCard ?: return@setFavoriteVideoClickAction
            val isLogin = AccountManager.instance().isLogin
            if (!isLogin) {
                videoCard.liked = !videoCard.liked
                it.updateLike(videoCard.liked, videoCard.favorites)
                IntentUtils.startLoginStartActivity(activity, pageName)
                activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            } else {
                videoCard.favorites += if(videoCard.liked) 1 else -1
                it.updateLike(videoCard.liked, videoCard.favorites)

                favorite(videoCard, it)
            }
        }

        // 点击播放区域播放
        mFeedListAdapter.playAreaClickAction = Action3 { videoFaceView, videoFace, type ->
            clickVideoHolderPlayVideo(videoFaceView, videoFace, type)
        }

        // 点击用户头像
        mFeedListAdapter.videoUserClickAction = Action1 {
            userClickAction(it.author?.siteId.toString())
            logVideoClick(it,"avatar")
        }

        // 评论
        mFeedListAdapter.videoCommentClickAction = Action1 {
            videoClickAction(it, intoDetail = true, jumpToComment = true)
            LogFacade.recommendInsertAction(it.vid,"video","","into")
            logVideoClick(it,"comment")
        }

        // 更多按钮点击  拉起订阅分享框
        mFeedListAdapter.moreClickAction = Action1 { postCard ->
            mSharePostCard = postCard
            if (mSharePostCard != null) {
                mDialogFactory.showFeedMorePostDialog(mSharePostCard, mShareDialogItemClickAction, null)
                shareDialog = null
            }
        }

        // Builds the image browsing list from the tapped post to the end of the feed, leaving out
        // text posts and cards without a post. Example: items [text A, pic B, text C, pic D] with
        // B tapped gives [B, D].
        mFeedListAdapter.imageClickAction = Action3 { postCard, imageId, view ->
            val detailPostList = ArrayList<PostCard>()
            val items = mFeedListAdapter.items
            val postIndex = items.indexOfFirst { it.postCard == postCard }
            if (postIndex != -1) {
                detailPostList.addAll(items.subList(postIndex, items.size)
                        .map { feedCard ->
                            feedCard.postCard
                        }
                        .filter { postCard ->
                            postCard != null && postCard.type != "text"
                        }
                        .requireNoNulls())
            }
            // The feed timestamp travels as "bts" together with mPager.page and FollowPager, so
            // the detail page can load more follow posts on its own.
            val extra = Bundle()
            extra.putInt("bts", mPager.timestamp)
            val activity = activity
            if (activity != null) {
                val intent = IntentUtilsFunc.makeBlogDetailIntent(activity, pageName, imageId, detailPostList, mPager.page, extra, FollowPager::class.java)
                startActivity(intent)
                activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_stop)
            }
            LogFacade.feedContentAction(postCard, pageName, "photo")
        }

        // Liking a post goes through the shared user functions, with no callback.
        mFeedListAdapter.favoritePostClickAction = Action2 { postCard, _ ->
            mUserFunc.updatePostLike(this, postCard, callback = null)
        }

        mFeedListAdapter.collectPostClickAction = Action1 { postCard ->
            mUserFunc.collectPost(this@FollowFragment, postCard, null)
        }

        // 推荐点击收藏
        mFeedListAdapter.collectVideoClickAction = Action1 setCollectVideoClickAction@{
            val videoCard = it.item?.videoCard ?: return@setCollectVideoClickAction
            if (!AccountManager.instance().isLogin) {
                it.updateCollect(!videoCard.isCollected, videoCard.collectNum)
                val activity = activity ?: return@setCollectVideoClickAction
                IntentUtils.startLoginStartActivity(activity, pageName, pageName, "")
                activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            } else {
                it.updateCollect(videoCard.isCollected, videoCard.collectNum)
                if (videoCard.isCollected) {
                    logVideoClick(videoCard, "collect")
                } else {
                    logVideoClick(videoCard, "cancel_collect")
                }
                if (videoCard.isCollected) {
                    postCollectVideo(videoCard, it)
                } else {
                    potCollectDeleteVideo(videoCard)
                }
            }
        }

        // 视频点赞数点击
        mFeedListAdapter.videoLikeCountClickAction = Action1 {
            videoClickAction(it, intoDetail = true, jumpToComment = false)
        }

        // Logs the comment button with its position label, then opens the post's comment list
        // dialog.
        mFeedListAdapter.commentBtnClickAction = Action2 { postCard, position ->
            val postId = postCard.post_id
            FeedLogHelper.feedContentBtnClickAction(postId, pageName, pageRefer, position)
            showPostCommentPopup(postCard)
        }

        // A non-empty picUrl shares that single large photo. Otherwise a post whose share info is
        // marked self only shows a toast, a text post opens the common dialog, and other posts
        // open the picture dialog with more items, kept through a weak reference.
        mFeedListAdapter.shareClickAction = Action2 { postCard, picUrl ->
            mSharePostCard = postCard
            if (picUrl.isNotEmpty()) {
                longPhotoHelper = ShareDialogHelper.pendingShareLargePhoto(this, postCard, picUrl, "release")
            } else {
                val shareInfo = BasicPostInfo.fromPost(postCard)
                val dataDetail = ShareDataDetail.fromPostCard(postCard)
                if (shareInfo.isSelf) {
                    ToastUtils.show(R.string.private_work_is_not_able_to_share)
                } else if (postCard.type == "text") {
                    shareDialog = null
                    mDialogFactory.showShareCommDialog(mShareDialogItemClickAction, mSharePostCard)
                } else {
                    shareInfo.moreType = postCard.mapFromShareDialogTypeToMoreType()
                    val shareWithMoreDialog = mDialogFactory.showShareCommonPicBlogWithMoreDialog(mShareDialogItemClickAction, shareInfo, dataDetail)
                    shareDialog = WeakReference(shareWithMoreDialog)
                }
            }
        }

        // 推荐点击分享
        mFeedListAdapter.shareVideoClickAction = Action3 setShareVideoClickAction@{ videoFace, shareType, position ->
            val videoCard = (videoFace.item as? FeedCard)?.videoCard ?: return@setShareVideoClickAction
            if (position == "share") {
                mShareVideoCard = videoCard
                mUserFunc.showCommonShareDialogForVideo(this, videoCard)
            } else {
                ShareUtils.shareVideo(this, videoCard, shareType)
            }

            mShareVideoCard?.run {
                logVideoClick(this, position)
            }
        }

        // 推荐点击更多
        mFeedListAdapter.moreVideoClickAction = Action3 setMoreVideoClickAction@{ videoFace, shareType, position ->
            val videoCard = videoFace.item?.videoCard ?: return@setMoreVideoClickAction
            if (position == "share") {
                mShareVideoCard = videoCard
                mUserFunc.showVideoMoreActionDialog(this, videoCard) {
                    videoFace.item?.videoCard?.let { card ->
                        videoFace.updateCollect(card.isCollected, card.collectNum)
                    }
                }
            } else {
                ShareUtils.shareVideo(this, videoCard, shareType)
            }
            mShareVideoCard?.run {
                logVideoClick(this, position)
            }
        }

        // The history mark reloads the feed from the top.
        mFeedListAdapter.historyMarkClickAction = Action0 {
            reLoad("")
        }

        mFeedListAdapter.favoriteCountClickAction = Action1 { postId ->
            val activity = activity
            IntentUtils.startFollowListActivity(activity, postId, 3, pageName)
        }

        // Follow from a recommended-user card; the callback stores the returned state on the site
        // and ticks the checkbox to match.
        mFeedListAdapter.userFollowClickAction = Action2 { site, checkBox ->
            val userSiteId = site.site_id ?: return@Action2
            mUserFunc.updateUserFollow(this@FollowFragment, "", "", userSiteId, true) {
                site.is_following = it
                checkBox?.isChecked = it
            }
        }

        mListView?.adapter = mFeedListAdapter
        mFeedListAdapter.followForPostClickAction = Action2 { postCard, cbFollow ->
            followForUserClickAction(postCard, cbFollow)
        }

        // banner点击
        mFeedListAdapter.feedBannerItemClickAction = { articleUrl, postCard ->
            val postIndex = mFeedListAdapter.items.indexOfFirst { it.postCard == postCard }
            if (postIndex >= 0) {
                val postCards = mFeedListAdapter.items.subList(postIndex, mFeedListAdapter.items.size)
                        .filter { it.postCard?.isFilm == false && it.postCard?.type != "text" }
                        .mapNotNull { it.postCard }
                if (postCards.isNotEmpty()) {
                    activity?.startActivity(IntentUtilsFunc.makeBlogDetailIntent( this.activity!!, pageName, articleUrl, ArrayList(postCards)))
                }
            }
        }

        // Mutes or unmutes locally and broadcasts the change. This fragment is registered too, so
        // its own handler then redraws the items and calls musicPlayMute a second time.
        mFeedListAdapter.postMusicPlayMuteChangeAction = Action1 {
            musicPlayMute(it)
            EventBus.getDefault().post(FeedPicMusicPlayMuteEvent(it))
        }

        // Opens the use-same-filter dialog for the tapped image filter and logs the filter id and
        // name.
        mFeedListAdapter.imageFilterClickAction = Action1 {
            TCDialogs.showUseSameFilterDialog(this, it)

            FeedLogHelper.feedRecommendFilterInfoClick(it.filterId.toString(), it.filterName, pageName)
        }

        //广告不喜欢
        mFeedListAdapter.adDislikeClickAction = Action1 {
            mFeedListAdapter.items.remove(it)
            mFeedListAdapter.notifyDataSetChanged()
        }

        mListView?.setOnTouchListener(mScrollHideSearchViewTouchListener)
        // The listener is removed before it is added, so calling initView again does not stack
        // duplicate red-dot scans.
        mListView?.removeOnScrollListener(mFrequentVisitRedDotHideListener)
        mListView?.addOnScrollListener(mFrequentVisitRedDotHideListener)
    }

    /****************单击事件区域***************************************/

    private fun tryLogFollowEventShow() {
        if (mItemStayTimeListener == null) {
            mItemStayTimeListener = FeedScrollItemStayTimeListener(FeedLogHelper.getFeedType(this), pageName, mCurrentTabVisibleToUser)
            if (mListView != null) {
                mListView?.addOnScrollListener(mItemStayTimeListener!!)
            }
        }
    }

    /**
     * Rebinds every feed item, skipping headers, with the mute event as payload. Example: 1 header
     * and 20 items notify positions 1 to 20.
     */
    private fun updatePicMusicPlayMuteStatus(event: FeedPicMusicPlayMuteEvent) {
        //更新列表
        val headerViewSize = mFeedListAdapter.headerViewCount
        val itemSize = mFeedListAdapter.items.size
        mFeedListAdapter.notifyItemRangeChanged(headerViewSize, itemSize, event)
    }


    /**
     * Follow from a post header; posts without a site do nothing.
     */
    private fun followForUserClickAction(postCard: PostCard, checkbox: CheckBox) {
        val siteEntity: SiteEntity? = postCard.site
        if (siteEntity != null) {
            this.followClick(siteEntity, checkbox)
        }
    }

    /**
     * Not logged in: the checkbox is put back to the real state and login opens. Logged in: the
     * checkbox, site flag and label flip at once before the request; updateSiteFollowState puts
     * the site flag back if the request fails.
     */
    private fun followClick(site: SiteEntity, checkbox: CheckBox) {
        if (!AccountManager.instance().isLogin) {
            IntentUtils.startLoginStartActivity(activity, this.pageName, this.pageName, null)
            activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            checkbox.isChecked = site.is_following
            return
        }
        checkbox.isChecked = !site.is_following
        site.is_following = !site.is_following
        checkbox.text = Utils.getFollowText(site.is_following, site.is_follower)
        updateSiteFollowState(site.is_following, site)
    }


    /****************功能区域*************************************/
    private fun initUserFunc() {
        mUserFunc.lifecycle = this
        if (activity != null && activity is MainActivity) {
            val layout = activity!!.findViewById<RelativeLayout>(R.id.root_view)
            mUserFunc.downloadStateContainer = layout
        }
        mUserFunc.deleteVideoCallback = { _, _ ->
        }
        mUserFunc.shareCallback = { video, shareType, isSuccess, errorMsg ->
            if (ShareUtils.isCommonSocialShare(shareType)) {
                if ("new_film" == video.type) {
                    ShareLogHelper.clickShareActionForBeatVideo(pageName, shareType, video.vid, "", pageRefer)
                } else {
                    ShareLogHelper.clickShareActionForVideo(video.vid, shareType, pageName, pageRefer)
                }
            } else if (shareType == "btn_video_download") {
                if ("new_film" == video.type) {
                    LogFacade.beatVideoDownload(video.vid, pageName, isSuccess, errorMsg)
                }
            } else if (shareType == "douyin") {
                if (video.type == "new_film") {
                    ShareLogHelper.shareResult(isSuccess, "douyin", "beatvideo", errorMsg)
                }
            }
        }
    }

    /**************Handler MSG区域**************************************************************************************************/
    override fun handleMsg(msg: Message?) {
        // The inflate listener gets the start time so it can measure how long inflation took.
        if (msg != null) {
            if (msg.what == MSG_DELAY_INFLATTE_VIDEO_PLAYER) {
                val startTimestamp: Long = System.currentTimeMillis()
                asyncLayoutInflater?.inflate(R.layout.layout_video_player, mContainerLayout, FollowFragmentInflateListener(this, startTimestamp))
            } else if (msg.what == MSG_DELAY_REFRESH_LIST) {
                // The delayed refresh runs only if the view still exists. Passing the event also
                // lets getFollowListData skip its 2 s throttle.
                msg.obj?.also {
                    if (isViewCreated() && it is CreatePicBlogEvent) {
                        mFreshLayout?.isRefreshing = true
                        getFollowListData(false, it)
                    }
                }
            }
        }
    }

    /**
     * 评论数改变时通知更新UI
     * @param post
     */
    private fun notifyFeedsChangedByComment(post: PostCard) {
        // Finds the feed card of the commented post and, if its holder is on screen, updates the
        // hot comments in place; holders that are off screen or of another kind are left alone.
        val itemIndex = mFeedListAdapter.items.indexOfFirst { feedCard ->
            feedCard.postCard != null && TextUtils.equals(post.post_id, feedCard.postCard.post_id)
        }
        if (itemIndex >= 0 && itemIndex < mFeedListAdapter.items.size) {
            val viewPosition = itemIndex + mFeedListAdapter.headerViewCount
            val holder = mListView?.findViewHolderForAdapterPosition(viewPosition)
            when(holder) {
                is FeedTextPostViewHolder -> holder.updateHotComments(post)
                is FeedPicPostViewHolder -> holder.updateHotComments(post)
                is FeedFilmPostViewHolder -> holder.updateHotComments(post)
            }
        }
    }

    /**************Fragment 生命周期******************************************************************************/
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The not-login overlay follows the login state before the user functions are wired.
        if (AccountManager.instance().isLogin) {
            setNotLoginView(isLogin = true)
        } else {
            setNotLoginView(isLogin = false)
        }
        initUserFunc()
    }

    /**
     * 显示评论框
     */
    private fun showPostCommentPopup(postCard: PostCard) {
        mDialogFactory.showCommentListDialog(pageName, pageRefer, postCard)
    }

    /**
     * Returns the post of the first card with a matching id, or null when none matches.
     */
    private fun getPostByPostId(postId: String): PostCard? {
        mFeedListAdapter.items.firstOrNull {
            it.postCard?.post_id.equals(postId)
        }?.postCard?.also {
            return it
        }
        return null
    }

    /**
     * Puts the newly worn medal on every post site and video author that is the current user,
     * rebinding each item changed.
     */
    fun onEventMainThread(adornEvent: UserMedalAdornEvent) {
        if (AccountManager.isLogin) {
            mFeedListAdapter.items.forEachIndexed { index, feedCard ->
                if (feedCard.postCard != null) {
                    val site = feedCard.postCard?.site
                    if (site != null && site.site_id == AccountManager.userId) {
                        site.userMedalModel.wearMedalModel = adornEvent.adornMedal
                        mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
                    }
                } else if (feedCard.videoCard != null) {
                    val author = feedCard.videoCard?.author
                    if (author != null && author.siteId.toString() == AccountManager.userId) {
                        author.userMedalModel.wearMedalModel = adornEvent.adornMedal
                        mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
                    }
                }
            }
        }
    }

    /**
     * Only hide events count, and only while the frequent-visit header is shown.
     */
    fun onEventMainThread(avatarReDotShowEvent: AvatarReDotShowEvent) {
        if (!avatarReDotShowEvent.showRedDot) {
            mFrequentVisitHeaderView?.run {
                if (visible) {
                    hideAvatarRedDotVisible(avatarReDotShowEvent.siteId)
                }
            }
        }
    }

    fun onEventMainThread(event: RewardSuccessEvent) {
        getUserFunctions().checkRewardPostWhenSuccess(event.id)
    }

    /**
     * After a window focus change, the system bars are hidden again while this page's video is
     * full screen.
     */
    fun onEventMainThread(event: MainActivityOnWindowFocusChangedEvent) {
        if (mVideoController.isFullScreen()) {
            val pageName = mVideoController.getPageTag()
            if (pageName == mVideoController.getCurrentPageName()) {
                activity?.window?.also {
                    mVideoController.hideSystemUI(it)
                }
            }
        }
    }

    /**
     * Updates the download count of the matching post and rebinds it with the "downloads" payload.
     */
    fun onEventMainThread(event: PicDownloadEvent) {
        val items = mFeedListAdapter.items
        val itemCard = items.firstOrNull { it.postCard?.post_id == event.postId }
        if (itemCard?.postCard != null) {
            itemCard.postCard.downloads = event.downloads
            itemChanged(itemCard, items, "downloads")
        }
    }

    /**
     * Stores a positive share count on the matching post; the item is not rebound here, so the new
     * count shows on its next bind.
     */
    fun onEventMainThread(event: PicShareEvent) {
        val postCard = getPostByPostId(event.postId)
        postCard?.also {
            if (event.shareCount > 0) {
                it.shares = event.shareCount
            }
        }
    }

    /**
     * Removes the first card whose post id matches. Example: with 1 header, item index 3 is
     * removed at adapter position 4.
     */
    fun onEventMainThread(event: DislikeSuccessEvent) {
        event.run {
            val index = mFeedListAdapter.items.indexOfFirst { it.postCard?.post_id == this.id }
            if (index != -1) {
                mFeedListAdapter.items.removeAt(index)
                this@FollowFragment.mFeedListAdapter.notifyItemRemoved(index + this@FollowFragment.mFeedListAdapter.headerViewCount)
            }
        }
    }

    /**
     * Removes the first matching card and stops this page's video whether or not it belonged to
     * that card. Post music is muted when the music ids match, which includes both being null.
     */
    fun onEventMainThread(event: BlogDeleteEvent) {
        event.run {
            val index = mFeedListAdapter.items.indexOfFirst { this.isMatchFeed(it) }
            if (index != -1) {
                val card = mFeedListAdapter.items[index]
                mFeedListAdapter.items.removeAt(index)
                val pageTag = mVideoController.getPageTag()
                val videoPageName = mVideoController.getCurrentPageName()
                if (pageTag == videoPageName && !mVideoController.isVideoReleased()) {
                    mVideoController.videoStop()
                }
                this@FollowFragment.mFeedListAdapter.notifyItemRemoved(index + this@FollowFragment.mFeedListAdapter.headerViewCount)
                if (card.postCard?.backgroundMusic?.musicId == mLastPostPlayMusic?.musicId) {
                    musicPlayMute(true)
                }
            }
        }
    }

    /**
     * The picture post holder class handles the tip for the visible items itself.
     */
    fun onEventMainThread(event: DoubleClickTipShowEvent) {
        FeedPicPostViewHolder.handleDoubleClickTipShowEvent(mListView, mFeedListAdapter.items, mFeedListAdapter.headerViewCount, event)
    }

    /**
     * 视频音量键操作回调
     */
    fun onEventMainThread(event: VolumeChangeEvent) {
        // Volume keys act only while this tab, the home page and the fragment are all active. A
        // muted player unmutes on key up, an unmuted one mutes when volume goes down to the
        // minimum, and the result is stored in AppConsts.isVideoMuteInFeed for the next PlayModel.
        if (mCurrentTabVisibleToUser && mHomeVisibleToUser && isActive) {
            LogcatUtils.e("Video Mute - " + AppConsts.isVideoMuteInFeed + ", " + mVideoController.isVideoMute() + ", " + event.isKeyUp)
            if (mVideoController.isVideoMute() && event.isKeyUp || !mVideoController.isVideoMute() && event.isKeyDownToMin) {
                mVideoController.muteClickAction()
                mVideoPlayerView?.setMuteStatus(mVideoController.isVideoMute())
                AppConsts.isVideoMuteInFeed = mVideoController.isVideoMute()
            }
        }
    }

    //编辑图文动态成功后，刷新该动态
    fun onEventMainThread(event: EditPicBlogEvent) {
        val items = mFeedListAdapter.items
        if (items == null) {
            return
        }
        val cardMatchHome = items.firstOrNull { it.postCard?.post_id == event.postCard?.post_id }
        if (cardMatchHome?.postCard != null) {
            cardMatchHome.postCard.tags = event.postCard.tags
            cardMatchHome.postCard.title = event.postCard.title
            cardMatchHome.postCard.excerpt = event.postCard.excerpt
            cardMatchHome.postCard.content = event.postCard.content
            cardMatchHome.postCard.image_count = event.postCard.image_count
            cardMatchHome.postCard.images = event.postCard.images
            cardMatchHome.postCard.mItemList = event.postCard.mItemList
            cardMatchHome.postCard.backgroundMusic = event.postCard.backgroundMusic
            val index = items.indexOf(cardMatchHome)
            mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
        }
    }

    /**
     * On a like, the user goes to the front of the liker list unless a liker with the same site id
     * is already there; on an unlike, that user object is removed. The flag and count are then set
     * and the item rebound with the "like" payload.
     */
    fun onEventMainThread(event: LikePostEvent) {
        event.run {
            val items = mFeedListAdapter.items ?: return
            val cardMatchHome = items.firstOrNull { it.postCard?.run { this.post_id == event.postId } == true } ?: return
            val users = cardMatchHome.postCard!!.users
            val lastLikeUserCount = users.count { it.site_id == event.user.site_id }
            if (this.liked && lastLikeUserCount <= 0) {
                users.add(0,event.user) // 修改首页对应动态点赞人信息
            } else if (!this.liked) {
                users.remove(event.user)
            }
            cardMatchHome.postCard!!.is_favorite = this.liked
            cardMatchHome.postCard!!.setFavorites(this.likes)
            itemChanged(cardMatchHome, items, "like")
        }
    }

    /**
     * Rebinds one card with a payload string, so holders can redraw only that part. Callers pass a
     * card taken from the same list.
     */
    private fun itemChanged(itemCard: FeedCard, itemList: List<FeedCard>, reason: String) {
        val itemIndex = itemList.indexOf(itemCard)
        this@FollowFragment.mFeedListAdapter.notifyItemChanged(itemIndex + this@FollowFragment.mFeedListAdapter.headerViewCount, reason)
    }

    /**
     * Only the first card with the video id is updated, then the loop stops.
     */
    fun onEventMainThread(event: VideoLikeEvent) {
        val list = mFeedListAdapter.items
        for (itemCard in list) {
            var video = itemCard.videoCard
            if (video != null && video.vid == event.vid) {
                video.liked = event.liked
                video.favorites = event.likes
                itemChanged(itemCard, list, "like")
                break
            }
        }
    }


    //处理评论列表发送评论成功后，首页feed刷新
    fun onEventMainThread(event: CommentSuccessEvent) {
        var items = mFeedListAdapter.items
        var feedCard = items.firstOrNull { it.postCard?.post_id == event.postId }
        if (feedCard?.postCard != null) {
            val postCard = feedCard.postCard
            postCard.setComments(event.comentCount)
            itemChanged(feedCard, items, "comment")
        }
    }

    //设置置顶设置
    fun onEventMainThread(event: UserOwnWorkTopEvent) {
        val itemIterator = mFeedListAdapter.items.iterator()
        while (itemIterator.hasNext()) {
            val item = itemIterator.next()
            val postCard = item.postCard
            if (postCard != null && postCard.post_id == event.id) {
                postCard.isWorkTop = event.isTop
            }
            val videoCard = item.videoCard
            if (videoCard != null && videoCard.vid == event.id) {
                videoCard.isWorkTop = event.isTop
            }
        }
    }

    /**
     * Redraws the feed items for the new mute state, then applies it to the music player.
     */
    fun onEventMainThread(event: FeedPicMusicPlayMuteEvent) {
        updatePicMusicPlayMuteStatus(event)
        musicPlayMute(event.mute)
    }

    /**
     * Login success hides the overlay, reloads from the top and looks for a failed upload to show.
     */
    fun onEventMainThread(event: LoginSuccessEvent) {
        setNotLoginView(event.isSuccess)
        if (event.isSuccess) {
            reLoad("")
            checkLastFailedTask()
        }
    }

    /**
     * Rebinds the banner post with the event as payload, so only its page position changes; cards
     * not in the list are ignored.
     */
    fun onEventMainThread(event: FeedBannerPicPosChangeModel) {
        val index = mFeedListAdapter.items.indexOfFirst {
            it.postCard == event.postCard
        }
        if (index < 0) {
            return
        }
        mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount, event)
    }

    fun onEventMainThread(event: PhotoUpLoadProgressEvent) {
        // Any progress clears the cached-failure check, so loadVideoUploadCache no longer replaces
        // the state view.
        needCheckLastFailed = false
        // Only plain picture posts that were not published from a circle show progress here.
        if (!event.isFilm && !event.isBeatVideo) {
            if (event.publishFromCircleId.isNullOrBlank()) {
                mUploadStateView.setProgressState(this, event)
            }
        }
    }

    fun onEventMainThread(event: NoCacheFailUploadTaskEvent) {
        mUploadStateView.visibility = View.GONE
    }

    fun onEventMainThread(event: CreatePicBlogEvent) {
        // A finished film is added at the top, or parked while a load runs; the steps below do not
        // apply to it.
        if (event.isFilm() && event.isSuccess) {
            if (isLoading) {
                mToRefreshEvent = event
            } else {
                event.mFeedCard?.apply {
                    powerShare = true
                }
                mFeedListAdapter.items.add(0, event.mFeedCard)
                mFeedListAdapter.notifyItemInserted(mFeedListAdapter.headerViewCount)
            }
            return
        }
        // The list jumps to the top, so the publish state view and the new card are in view.
        mListView?.scrollToPosition(0)
        if (!event.isBeatVideo) {
            mUploadStateView.setPublishBlogState(event)
        }
        // A video is not inserted locally: a refresh runs 1500 ms later through
        // MSG_DELAY_REFRESH_LIST, or the event is parked while a load is running.
        if (event.isSuccess) {
            if (event.isVideo) {
                if (isLoading) {
                    mToRefreshEvent = event
                } else {
                    val msg = Message.obtain(mWeakHandler, MSG_DELAY_REFRESH_LIST).apply {
                        obj = event
                    }
                    mWeakHandler.sendMessageDelayed(msg, 1500)
                }

            } else if (event.mFeedCard != null) {
                // A new post is inserted at index 0 and so moves every item down; this page's
                // video is stopped first.
                if (mVideoController.getPageTag() == mVideoController.getCurrentPageName()) {
                    if (!mVideoController.isVideoReleased()) {
                        mVideoController.videoStop()
                    }
                }
                if (isLoading) {
                    mToRefreshEvent = event
                } else {
                    if (!event.isBeatVideo) {
                        // The post card gets the sync-guide model before it is inserted, so its
                        // first bind can show it.
                        if (event.mFeedCard?.postCard != null && event.guideSyncToDoyinModel?.tipOnPostGuide != null) {
                            event.mFeedCard?.postCard?.guideSyncToDYModel = event.guideSyncToDoyinModel!!.tipOnPostGuide
                        }
                    }
                    event.mFeedCard?.apply {
                        powerShare = true
                    }
                    mFeedListAdapter.items.add(0, event.mFeedCard)
                    // Data index 0 is adapter position headerViewCount, below any header.
                    mFeedListAdapter.notifyItemInserted(mFeedListAdapter.headerViewCount)
                }
            }
        }
    }

    fun onEventMainThread(event: WorksCollectEvent) {
        val list = mFeedListAdapter.items ?: return
        if (event.isVideo()) {
            val videoCardItem = list.firstOrNull { it.videoCard?.vid == event.id }
            val videoCard = videoCardItem?.videoCard
            if (videoCard != null && videoCardItem != null) {
                videoCard.isCollected = event.isCollected
                videoCard.collectNum = event.CollectNum
                itemChanged(videoCardItem, list, "collect")
            }
        } else {
            val post = list.firstOrNull { it.postCard?.post_id == event.id }
            val postCard = post?.postCard
            if (postCard != null && post != null) {
                postCard.isCollected = event.isCollected
                postCard.collectNum = event.CollectNum
                itemChanged(post, list, "collect")
            }
        }
    }

    /**
     * Whom the user follows changed (a follow or unfollow on any page): the follow feed loads anew.
     */
    fun onEventMainThread(event: UserSiteUpdateEvent) {
        if (AccountManager.isLogin) {
            refresh()
        }
    }

    fun onEventMainThread(event: UserFollowStateEvent) {
        val list = mFeedListAdapter.items
        for (feedItem in list) {
            if (feedItem.videoCard?.author?.siteId.toString() == event.UserId) {
                feedItem.videoCard?.author?.isFollowing = event.followState
                itemChanged(feedItem, list, "follow")
            }

            if (feedItem.postCard?.siteId == event.UserId || feedItem.postCard?.site?.site_id == event.UserId) {
                feedItem.postCard?.setFollowing(event.followState)
                feedItem.postCard?.site?.is_following = event.followState
                itemChanged(feedItem, list, "follow")
            }
        }
    }

    /**
     * Logged-in users see the cached list at once while the network refresh runs; logged-out users
     * get nothing loaded.
     */
    override fun firstLoad() {
        if (AccountManager.isLogin) {
            loadCache()
            refresh()
            mFreshLayout?.isRefreshing = true
            checkLastFailedTask()
        }
    }

    /**
     * Inside MainActivity the check runs only when the activity asks for it; other hosts always
     * check. After 500 ms a cached failed picture post is retried first; if there is none, the
     * video upload cache is checked.
     */
    private fun checkLastFailedTask() {
        if (activity is MainActivity) {
            if (!(activity as MainActivity).needCheckFailTask) {
                return
            }
        }
        view?.postDelayed({
            if (!mUploadStateView.rePublishPicBlogCache(this)) {
                loadVideoUploadCache(0)
            }
        }, 500)

    }

    /**
     * Loads the first page and shows the home search view again.
     */
    fun refresh() {
        getFollowListData(false)
        changeHomeSearchViewVisibility(true)
    }

    /**
     * topPostId and position are not used; the list scrolls to the top, the spinner shows and the
     * refresh counts as user-driven.
     */
    override fun reLoad(topPostId: String, position: String) {
        mListView?.scrollToPosition(0)
        mFreshLayout?.isRefreshing = true
        refresh()
        mRefreshTimeByUser++
    }

    /**
     * While logged out, the overlay's callback checks the login state again, so closing it after a
     * login hides it.
     */
    internal fun setNotLoginView(isLogin: Boolean) {
        if (isLogin) {
            mUserNotLoginView.setLoginViewVisibility(false, null)
        } else {
            mUserNotLoginView.setLoginViewVisibility(true, object : Action0 {
                override fun action() {
                    setNotLoginView(AccountManager.isLogin)
                }
            })
        }
    }

    /**
     * Opens blog detail for the post. The following non-text posts are cached under its post id
     * for the detail page to page through; a post not in the list does nothing.
     */
    fun postClickAction(postCard: PostCard, shareView: View? = null, imgIndex: Int = 0) {
        val item = mFeedListAdapter.items
        val currentPosInData = item.indexOfFirst {
            it.postCard == postCard
        }
        if (currentPosInData == -1) {
            return
        }
        val cacheList = mutableListOf<PostCard>()
        if (currentPosInData + 1 < item.size) {
            item.subList(currentPosInData + 1, item.size).forEach {
                val card = it.postCard
                if (card != null && card.type != "text") {
                    cacheList.add(card)
                }
            }
        }
        SingletonDataCacheHolder.cacheData(
                postCard.post_id,
                cacheList
        )
        IntentUtils.startBlogDetailActivityForResult(this, postCard.post_id, postCard, "", pageName, 114, false, false, shareView, imgIndex)
        // Impression time is measured from the later of the card's stat time and the page start
        // time. Example: statTime 10000, mStartTime 15000, now 20000 gives 5000 ms, which is
        // logged; at 16500 it would be 1500, not logged.
        var duration = System.currentTimeMillis() - postCard.statTime

        // Count from the page start when it is later than the card's stat time.
        if (mStartTime > postCard.statTime) {
            duration = System.currentTimeMillis() - mStartTime
        }
        // Only stays over 2000 ms are logged, and the stat time is reset so the next stay is
        // counted from now.
        if (duration > 2000) {
            postCard.statTime = System.currentTimeMillis()
            ImpressionLogHelper.instance().add(postCard.rqt_id, pageName, postCard.post_id, duration, mReferer, null)
        }
    }

    fun userClickAction(userId: String) {
        IntentUtils.startUserPageActivity(activity, userId, pageName)
    }

    /**
     * Opens the right page for a video. "new_film" videos always open the beat-video flow over all
     * film videos in the feed. Otherwise intoDetail picks the detail page and false picks the
     * video flow page; both get the current position when the controller is playing or paused on
     * this same video.
     */
    fun videoClickAction(videoCard: VideoCard, intoDetail: Boolean, jumpToComment: Boolean) {
        var position: Long
        if (intoDetail) {
            position = 0
            var enter2Immersion = false
            var enterCacheSuccess = false
            if (videoCard.type == "new_film") {
                enter2Immersion = true
                val list = ArrayList<VideoCard>()
                // Index of the tapped video in the film list. Example: films F1, F2, F3 with F2
                // tapped give index 1; a vid not found keeps 0.
                var index = 0
                mFeedListAdapter.items.forEach { feedCard ->
                    if (feedCard.videoCard != null && feedCard.videoCard.type == "new_film") {
                        list.add(feedCard.videoCard)
                        if (feedCard.videoCard.vid == videoCard.vid) {
                            index = list.size - 1
                        }
                    }
                }
                startActivity(BeatVideoFlowActivity.makeIntent(pageName, index, list))
                mVideoController.videoStop()
            }
            if (!enter2Immersion) {
                val faceView = faceViewFromHolder(mCurrentVideoViewHolder)
                if (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused()) {
                    // Same video: the position is saved on the card and as the controller's last
                    // card, and the inline player is hidden, so the new page can continue from it.
                    if (mVideoController.getVideoVid() == videoCard.ttVideoId) {
                        enterCacheSuccess = true
                        position = mVideoController.getCurrentPosition()
                        videoCard.savedPosition = position
                        mVideoController.setLastVideoCard(videoCard)
                        mVideoPlayerView?.visibility = View.INVISIBLE
                        faceView?.setFaceViewStatus(0)
                    }
                }
                val intent = VideoDetailActivity.makeIntent(
                    this,
                    videoCard.vid,
                    videoCard.ttVideoId,
                    videoCard,
                    position,
                    enterCacheSuccess,
                    jumpToComment
                )
                intent.setClass(activity!!, VideoDetailActivity::class.java)
                startActivity(intent)
                activity?.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
                mVideoController.videoStop()
            }
        } else {
            position = 0
            if (videoCard.type == "new_film") {
                val list = ArrayList<VideoCard>()
                var index = 0
                mFeedListAdapter.items.forEach { feedCard ->
                    if (feedCard.videoCard != null && feedCard.videoCard.type == "new_film") {
                        list.add(feedCard.videoCard)
                        if (feedCard.videoCard.vid == videoCard.vid) {
                            index = list.size - 1
                        }
                    }
                }
                startActivity(BeatVideoFlowActivity.makeIntent(pageName, index, list))
                mVideoController.videoStop()
            } else {
                val faceView = faceViewFromHolder(mCurrentVideoViewHolder)
                if (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused()) {
                    if (mVideoController.getVideoVid() == videoCard.ttVideoId) {
                        mVideoPlayerView?.visibility = View.INVISIBLE
                        position = mVideoController.getCurrentPosition()
                        videoCard.savedPosition = position
                        mVideoController.setLastVideoCard(videoCard)
                        faceView?.setFaceViewStatus(0)
                    }
                }
                VideoFlowActivity.start(this, videoCard, position)
                activity!!.overridePendingTransition(this.getCompatInAnimResId(false), R.anim.out_from_stop)
            }
        }
    }

    /**
     * 点击后是否跳转到沉浸式详情页或课程详情页
     */
    private fun checkPlayEventToImmersionOrCourseDetail(position: String): Boolean {
        // Returns false only for "auto_play" and "replay"; any other source opens the flow page
        // instead of playing inline.
        return position != "auto_play" && position != "replay"
    }

    /**
     * Starts or resumes inline playback for a video holder; other holders are ignored. The
     * PlayModel starts from the card's saved position and the feed mute setting.
     */
    private fun clickVideoHolderPlayVideo(holderView: View, holder: BaseViewHolder<*>?, from: String) {
        if (holder is FeedVideoHolder) {
            resetSelectedFragment()
            mVideoPlayerView?.setFaceViewCallback(this)
            val feedCard = holder.getItem()
            if (feedCard != null && feedCard.videoCard != null) {
                mVideoController.videoCard = feedCard.videoCard//判断播放的是否同一个视频的时候需要
                mCanTriggerStop = true
                val playModel = PlayModel(
                    feedCard.videoCard.ttVideoId,
                    feedCard.videoCard.vid,
                    feedCard.videoCard.author?.siteId.toString(),
                    holder.position,
                    feedCard.videoCard
                )
                playModel.playByVideoModel = true
                playModel.videoModelString = feedCard.videoCard.videoModel
                playModel.currentPosition = feedCard.videoCard.savedPosition
                playModel.title = feedCard.videoCard.title
                playModel.isMute = AppConsts.isVideoMuteInFeed
                val faceView = faceViewFromHolder(holder)
                val oldFaceView = faceViewFromHolder(mOldVideoViewHolder)
                // Sources other than "auto_play" and "replay" open the flow page, taking the live
                // position when the controller holds this video, and stop inline playback.
                if (checkPlayEventToImmersionOrCourseDetail(from)) {
                    faceView?.setFaceViewStatus(0)
                    // The current position is stored on the card, when it is this card's video, so
                    // the feed can resume from it after returning.
                    if (mVideoController.getVideoVid() == feedCard.videoCard.ttVideoId) {
                        feedCard.videoCard.savedPosition = mVideoController.getCurrentPosition()//记录播放进度
                    }
                    VideoFlowActivity.start(this, feedCard.videoCard, feedCard.videoCard.savedPosition)
                    mVideoController.videoStop()
                } else {
                    // Same item view and same video still loaded: the player is bound again and
                    // playback resumes, continues or toggles its cover instead of restarting.
                    if (mCurrentPlayArea == holderView && mVideoController.getVideoVid() == feedCard.videoCard.ttVideoId) {
                        //item没有被回收的情况
                        mScrollDetector?.attach(holderView, holder.position)
                        // A stopped player plays again, starting from the last card's saved
                        // position when that card is the same video; the last card is used once
                        // and cleared.
                        if (!mVideoController.isVideoPlaying() && !mVideoController.isVideoPaused()) {
                            val lastVideoCard = mVideoController.getLastVideoCard()
                            if (lastVideoCard != null) {
                                if (playModel.vid == mVideoController.getLastVideoCard()!!.vid && mVideoController.getLastVideoCard()!!.savedPosition >= 0) {
                                    playModel.currentPosition = mVideoController.getLastVideoCard()!!.savedPosition
                                }
                                mVideoController.setLastVideoCard(null)
                            }
                            if (from == "no_wifi_play")
                                mVideoController.setNoWifiPlayStatus(true)
                            LogcatUtils.e(">>> Fragment - Follow -> resume2 with id: " + feedCard.videoCard.vid + " - ttVideoId: " + feedCard.videoCard.ttVideoId + " - position: " + feedCard.videoCard.savedPosition)
                            mVideoController.playNewVideo(playModel, mVideoPlayerView)
                            logVideoClick(feedCard.videoCard, from)
                        } else if (from == "auto_play" || from == "play_icon" || from == "no_wifi_play") {
                            //自动播放或playIcon点击或无网络播放 不暂停
                            val lastVideoCard = mVideoController.getLastVideoCard()
                            if (lastVideoCard != null) {
                                if (playModel.vid == mVideoController.getLastVideoCard()!!.vid && mVideoController.getLastVideoCard()!!.savedPosition >= 0) {
                                    mVideoController.seekTo(mVideoController.getLastVideoCard()!!.savedPosition)
                                }
                                mVideoController.setLastVideoCard(null)
                            }
                            mVideoController.continuePlayVideo()
                            mVideoPlayerView?.setCoverViewStatusManually(false)
                            if (from == "no_wifi_play")
                                mVideoController.setNoWifiPlayStatus(true)
                        } else {
                            //非自动播放或playIcon点击
                            mVideoPlayerView?.switchCoverViewStatus()
                        }
                        return
                    }
                    // A different item: the old face resets, the new face takes the player, the
                    // detector binds to the new view, and playback starts from a saved position
                    // only when the last card is this same video.
                    mOldVideoViewHolder = mCurrentVideoViewHolder
                    oldFaceView?.setFaceViewStatus(0)
                    faceView?.setFaceViewStatus(1)
                    mScrollDetector?.attach(holderView, holder.position)//绑定监听控件
                    mCurrentPlayArea = holderView
                    mCurrentVideoViewHolder = holder
                    if (mVideoController.getLastVideoCard() != null) {
                        if (feedCard.videoCard.vid == mVideoController.getLastVideoCard()!!.vid && mVideoController.getLastVideoCard()!!.savedPosition >= 0) {
                            playModel.currentPosition = mVideoController.getLastVideoCard()!!.savedPosition
                        }
                        mVideoController.setLastVideoCard(null)
                    }
                    LogcatUtils.e(">>> Fragment - Follow -> resume3 with id: " + feedCard.videoCard.vid + " - ttVideoId: " + feedCard.videoCard.ttVideoId + " - position: " + feedCard.videoCard.savedPosition)
                    mVideoController.playNewVideo(playModel, mVideoPlayerView)
                    logVideoClick(feedCard.videoCard, from)
                }
            }
        }
    }

    /**
     * Logged out, login opens with the post id; on the user's own post only a toast shows;
     * otherwise the reward page opens and the click is logged.
     */
    fun rewardClickAction(postCard: PostCard?) {
        if (postCard != null) {
            if (!AccountManager.instance().isLogin) {
                IntentUtils.startLoginStartActivity(
                        activity,
                        pageName,
                        pageName,
                        postCard.post_id
                )
                activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            } else if (!TextUtils.equals(AccountManager.instance().userId, postCard.author_id)) {
                IntentUtils.startRewardActivity(activity, postCard, pageName)
                LogFacade.clickReward(postCard.author_id, postCard.post_id, "", pageName, "")
            } else {
                ToastUtils.show("把打赏的机会留给别人吧!")
            }
        }
    }

    /**
     * The cache is applied only while the view is valid; a null cache keeps the current items and
     * still rebinds.
     */
    private fun loadCache() {
        HomeCacheManager.instance().loadFollowCache {
            if (isViewValid) {
                it?.let { mFeedListAdapter.setItems(it) }
                mFeedListAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Loads the first page (isLoadMore false) or the next one. A publish event passed in bypasses
     * the refresh throttle and is merged into the result.
     */
    private fun getFollowListData(isLoadMore: Boolean, event: CreatePicBlogEvent? = null) {
        if (!AccountManager.instance().isLogin) {
            return
        }
        // A plain refresh within 2000 ms of the last first-page start is dropped and the spinner
        // stopped. Example: a start at 10000 and a pull at 11500 give 1500, so the pull is
        // dropped. Accepted refreshes reset the start time before the isLoading check.
        if (mStartRefreshTime >= 0 && !isLoadMore) {
            if (event == null && System.currentTimeMillis() - mStartRefreshTime < 2000) {
                mFreshLayout?.isRefreshing = false
                return
            }
            mStartRefreshTime = System.currentTimeMillis()
        }

        LogcatUtils.e(TAG, "getFollowListData isLoadMore:$isLoadMore eventNull:${event == null} isLoading:$isLoading")
        if (isLoading) {
            return
        }
        isLoading = true
        // Post music is muted before each request, since the list content may change.
        musicPlayMute(true)
        FollowHttpAgent.getFollowListData(mPager, isLoadMore, object : FeedListResponseHandler<FollowListResultNew>(false) {
            override fun lifecycle(): PageLifecycle? {
                return this@FollowFragment
            }

            // Only a first-page load stops this page's video, because its rows are about to be
            // replaced.
            override fun begin() {
                if (!isLoadMore) {
                    if (mVideoController.getPageTag() == mVideoController.getCurrentPageName()
                            && !mVideoController.isVideoReleased()) {
                        mVideoController.videoStop()
                    }
                }
            }

            override fun success(data: FollowListResultNew) {
                // The detector is detached from the old row before items change under it.
                if (mScrollDetector?.isBindView == true) {
                    mScrollDetector?.detach()
                }
                if (isLoadMore) {
                    mPager.next(data.beforeTimestamp)
                    mFeedListAdapter.addItems(data.followList)
                    mFeedListAdapter.notifyDataSetChanged()
                } else {
                    // A refresh replaces all items. A "following" result gets a synthetic
                    // "no_follow_tip" card in front when it has items; any other result hides the
                    // no-user bottom view and is written to the follow cache.
                    mFeedListAdapter.getItems().clear()
                    mPager.reset(data.beforeTimestamp)
                    if (data.dataType == "following") {
                        if (data.followList.isNotEmpty()) {
                            val noFollowCard = FeedCard()
                            noFollowCard.type = "no_follow_tip"
                            mFeedListAdapter.getItems().add(0, noFollowCard)
                        }
                        mFeedListAdapter.addItems(data.followList)
                    } else {
                        // 发现并设置有关注内容时就隐藏无关注FollowNotUserBottomView
                        mNotUserBottomView.setViewVisibility(false)
                        mFeedListAdapter.addItems(data.followList)
                        HomeCacheManager.instance().cacheFollow(data.followList)
                    }
                    // For a beat video saved to local storage, the download is logged once for the
                    // matching film card and the flag cleared, so later refreshes do not log it
                    // again.
                    if (event != null && event.isBeatVideo && event.savedToLocal) {
                        mFeedListAdapter.getItems().forEach {
                            if (it.type == "new_film" && it.videoCard != null) {
                                if (it.videoCard?.ttVideoId == event.ttVid) {
                                    LogFacade.beatVideoDownload(it.videoCard!!.vid, pageName, true, "")
                                    event.savedToLocal = false
                                }
                            }
                        }
                    }
                    // A parked publish event is merged into the fresh page and dropped once
                    // handled.
                    if (handleCreateBlogEvent(mToRefreshEvent, data)) {
                        mToRefreshEvent = null
                    }

                    mFeedListAdapter.notifyDataSetChanged()
                    // Auto play starts only after the rebind, so it sees the new rows; stay-time
                    // logging begins with the first successful refresh.
                    mScrollDetector?.startAutoPlay()
                    tryLogFollowEventShow()
                }

                mFeedListAdapter.setNoMoreData(!data.more)
                // 关注或推荐摄影师
                tryShowFrequentVisitOrRecommendPhotographer(isLoadMore)
            }

            // isLoading is cleared before any chained call, so a refresh started here is not
            // refused by the isLoading guard.
            override fun end(result: IResult) {
                mFreshLayout?.isRefreshing = false
                isLoading = false
                if (mToRefreshEvent != null) {
                    // A parked event after a normal load starts a dedicated refresh; if this load
                    // was already for an event, the parked one is dropped.
                    if (event == null) {
                        mFreshLayout?.isRefreshing = true
                        getFollowListData(false, mToRefreshEvent)
                    } else {
                        mToRefreshEvent = null
                    }
                }
            }

            override fun failed(r: FailedResult) {
                mFeedListAdapter.setError(true)
            }

        })
        // Load-more logs the new page. A refresh counts itself and logs only once the page is at
        // least 1.
        if (isLoadMore) {
            LogFacade.feedAction("loadmore", mPager.page.toString(), "", pageName, "")
        } else {
            mHasFirstPostIdCount++
            if (mPager.page >= 1) {
                LogFacade.feedAction("refresh", mPager.page.toString(), "", pageName, "")
            }
        }
    }

    /**
     * Merges a publish event into a fresh page. A post already returned by the server is marked
     * powerShare; otherwise the local card is put at the top. A video is matched on ttVid among
     * "video" cards. Returns true when the event was handled, false when there is no event or no
     * match.
     */
    private fun handleCreateBlogEvent(event: CreatePicBlogEvent?, data: FollowListResultNew): Boolean {
        val mFeedCard = event?.mFeedCard
        if (mFeedCard?.postCard != null) {
            data.followList.forEach {
                if (it.postCard?.getPost_id() == mFeedCard.postCard?.getPost_id()) {
                    it.powerShare = true
                    return true
                }
            }
            mFeedListAdapter.add(0, mFeedCard)
            mFeedCard.powerShare = true
            return true

        }
        if (event != null && event.isVideo) {
            data.followList.forEach {
                if (it.type == "video"
                        && it.videoCard?.ttVideoId == event.ttVid) {
                    it.powerShare = true
                    return true
                }
            }
        }
        return false
    }

    /**
     * On success it posts LikePostEvent, which this fragment also handles to update likers and
     * count, stores the server count on the post, and shows a points toast when liking earned
     * points.
     */
    fun updatePostFavoriteState(isFavorite: Boolean, postId: String, postCard: PostCard) {
        DetailHttpAgent.updatePostLikeState(postId, isFavorite, { success, postLikeResultModel ->
            if (success && postLikeResultModel != null) {
                EventBus.getDefault().post(LikePostEvent(postId, AccountManager.getSiteBase(), isFavorite, postLikeResultModel.favoriteCount, postCard))
                postCard.setFavorites(postLikeResultModel.favoriteCount)
                if (postLikeResultModel.point > 0 && isFavorite) {
                    ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, postLikeResultModel.point.toString()))
                }
            }
        }, this, pageName)
    }

    fun deleteBlogData(pPostId: String, referer: String) {
        // Deletion runs through DeleteBlogResponseHandler with the post id; referer is not used
        // here.
        FeedHttpAgent.deleteBlogData(pPostId, DeleteBlogResponseHandler(this, pPostId))
    }

    /**
     * A null result puts the site's follow flag back. Otherwise it shows the points toast and
     * posts UserFollowStateEvent, which updates matching cards, and UserSiteUpdateEvent, which
     * refreshes this feed while logged in.
     */
    fun updateSiteFollowState(follow: Boolean, site: SiteEntity) {
        UserHttpAgent.updateUserFollowState(this, follow, site.site_id.toString(), pageName) {
            if (it == null) {
                site.is_following = !follow
            } else {
                //关注成功
                ToastUtils.showCenter(it.isShowPoint())
                EventBus.getDefault().post(UserFollowStateEvent(follow, site.site_id, pageName))
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
        }
    }

    /**
     * Same flow as the SiteEntity version, for a UserModel and its siteId.
     */
    fun updateSiteFollowState(follow: Boolean, userModel: UserModel) {
        UserHttpAgent.updateUserFollowState(this, follow, "${userModel.siteId}", pageName) {
            if (it == null) {
                userModel.isFollowing = !follow
            } else {
                //关注成功
                ToastUtils.showCenter(it.isShowPoint())
                EventBus.getDefault().post(UserFollowStateEvent(follow, "${userModel.siteId}", pageName))
                EventBus.getDefault().post(UserSiteUpdateEvent())
            }
        }
    }

    /**
     * 视频点赞
     *
     * @param videoCard 视频数据模型
     */
    fun favorite(videoCard: VideoCard, viewHolder: RecommendBaseVideoViewHolder) {
        // Sends the card's current liked flag. On success it posts VideoLikeEvent, which this
        // fragment also handles to rebind the item. On failure the count moves back one step and
        // the holder shows the opposite of liked, while the card's flag is left as it is. The like
        // or dislike log is written at once, not after the response.
        val vid = videoCard.vid
        val liked = videoCard.liked
        VideoHttpAgent.updateVideoLikeState(vid, liked, { success, postLikeResultModel ->
            if (success) {
                if (postLikeResultModel != null) {
                    EventBus.getDefault().post(VideoLikeEvent(videoCard.vid, videoCard.liked, videoCard.favorites, AccountManager.getSiteBase(), videoCard))
                    if (postLikeResultModel.point > 0 && videoCard.liked) {
                        ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, postLikeResultModel.point.toString()))
                    }
                }
            } else {
                videoCard.favorites += if (videoCard.liked) {
                    -1
                } else {
                    1
                }
                viewHolder.updateLike(!videoCard.liked, videoCard.favorites)
            }

        }, this, pageName)
        if (videoCard.liked) {
            logVideoClick(videoCard, "like")
        } else {
            logVideoClick(videoCard, "dislike")
        }
    }

    /**
     * Logs the collect click, then lets PostCollectPostHandler handle the collect response for
     * this post.
     */
    fun postCollectPost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, true)
        CollectHttpAgent.postCollectPost(postCard.post_id, PostCollectPostHandler(this, postCard))
    }
    fun potCollectDeletePost(postCard: PostCard) {
        LogFacade.clickCollectPostAction(postCard, pageName, pageRefer, false)
        // The post is marked not collected only after the server confirms.
        CollectHttpAgent.potCollectDeletePost(postCard.post_id, object : SimpleJsonResponseHandler() {
            override fun success() {
                postCard.isCollected = false
            }

            override fun lifecycle(): PageLifecycle? {
                return this@FollowFragment
            }
        })
    }

    /**
     * Logs the collect click, then lets PostCollectVideoHandler handle the response with the card
     * and holder.
     */
    private fun postCollectVideo(videoCard: VideoCard, recommendVideoViewHolder: RecommendBaseVideoViewHolder) {
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, true)
        CollectHttpAgent.postCollectVideo(videoCard.vid, PostCollectVideoHandler(this, videoCard, recommendVideoViewHolder))
    }

    private fun potCollectDeleteVideo(videoCard: VideoCard) {
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, false)
        // The video is marked not collected only after the server confirms.
        CollectHttpAgent.postCollectDeleteVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun success() {
                videoCard.isCollected = false
            }

            override fun lifecycle(): PageLifecycle? {
                return this@FollowFragment
            }
        })
    }

    /**
     * Toggles the post's pin. On success it sets the flag, shows a toast and posts events that
     * refresh the mine page and pin matching cards here. On a status failure the server message is
     * shown and the flag is left unchanged.
     */
    fun updatePostTopWork(postCard: PostCard) {
        val userAction = !postCard.isWorkTop

        LogFacade.clickWorkTopPostAction(postCard, pageName, pageRefer, userAction)

        val postId = postCard.post_id
        UserHttpAgent.updateUserPostTopWork(
            userAction, postId,
            object : JsonResponseHandler<WorkTopModel>() {

                override fun lifecycle() = this@FollowFragment

                override fun success(data: WorkTopModel) {
                    postCard.isWorkTop = userAction
                    ToastUtils.showLowerCenter(if (userAction) "置顶成功" else "已取消置顶")

                    EventBus.getDefault().post(RefreshMinePageEvent())

                    EventBus.getDefault().post(UserOwnWorkTopEvent(postCard.isWorkTop, postCard.post_id))
                }

                override fun statusCodeFailed(result: StatusCodeFailedResult) {
                    ToastUtils.showCenter(result.message)
                }
            }
        )
    }

    /**
     * Same pin toggle for a video, keyed by vid.
     */
    private fun updateVideoTopWork(videoCard: VideoCard) {
        val userAction = !videoCard.isWorkTop

        LogFacade.clickWorkTopVideoAction(videoCard, pageName, pageRefer, userAction)

        UserHttpAgent.updateUserVideoTopWork(userAction, videoCard.vid,
            object : JsonResponseHandler<WorkTopModel>() {

                override fun lifecycle() = this@FollowFragment

                override fun success(data: WorkTopModel) {
                    videoCard.isWorkTop = userAction
                    ToastUtils.showLowerCenter(if (userAction) "置顶成功" else "已取消置顶")

                    EventBus.getDefault().post(RefreshMinePageEvent())

                    EventBus.getDefault().post(UserOwnWorkTopEvent(videoCard.isWorkTop, videoCard.vid))
                }

                override fun statusCodeFailed(result: StatusCodeFailedResult) {
                    ToastUtils.showCenter(result.message)
                }
            }
        )
    }

    /**
     * Shows the no-wifi view on the face of the holder that owns the player.
     */
    override fun onPlayNoWifiShow(videoModel: VideoModel) {
        faceViewFromHolder(mCurrentVideoViewHolder)?.showNoWifiView(videoModel)
    }

    override fun onPlayable() {
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
    }

    /**
     * If the stopped video is the current holder's, its face resets; otherwise the previous
     * holder's face resets.
     */
    override fun onPlayStop() {
        val videoCard = videoCardFromHolder(mCurrentVideoViewHolder)
        val faceView = faceViewFromHolder(mCurrentVideoViewHolder)
        val lastFaceView = faceViewFromHolder(mOldVideoViewHolder)
        if (mVideoController.getVideoVid() == videoCard?.ttVideoId && mVideoController.isVideoStopped()) {
            faceView?.setFaceViewStatus(0)
        } else {
            lastFaceView?.setFaceViewStatus(0)
        }
    }

    /**
     * The saved position is cleared, so the next play starts from the beginning, and a landscape
     * screen turns back to portrait.
     */
    override fun onPlayCompletion() {
        val holder = mCurrentVideoViewHolder
        if (holder is FeedVideoHolder) {
            holder.item?.videoCard?.savedPosition = 0
        }
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(3)
        activity?.apply {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }


    /**
     * Home page visibility: updates the video state, starts or stops screenshot listening, stops
     * the stay timer when hidden and resumes or pauses films.
     */
    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)
        mHomeVisibleToUser = isVisibleToUser
        tryHandleVideoStateWhenVisibleChanged()
        if (isVisibleToUser) {
            mScreenShotHelper?.startScreenShotListen()
            mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
        } else {
            mScreenShotHelper?.stopScreenShotListen()
        }
        if (!isVisibleToUser) {
            mItemStayTimeListener?.stopFeedItemTimer()
        }
        resumeOrPauseFilm(mListView, isVisibleToUser, needVisibleToUser = false)
    }

    /**
     * Tab visibility: video state and screenshot listening change only after the view exists,
     * while the stay timer and films follow in any case.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mCurrentTabVisibleToUser = isVisibleToUser

        mItemStayTimeListener?.setFragmentVisibleToUser(isVisible)

        if (isViewCreated) {
            tryHandleVideoStateWhenVisibleChanged()

            if (isVisibleToUser) {
                mScreenShotHelper?.startScreenShotListen()
                mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
            } else {
                mScreenShotHelper?.stopScreenShotListen()
            }
        }
        if (!isVisibleToUser) {
            mItemStayTimeListener?.stopFeedItemTimer()
        }
        resumeOrPauseFilm(mListView, isVisibleToUser, needVisibleToUser = false)
    }

    override fun onResume() {
        super.onResume()
        // Video is resumed only when the controller belongs to this page.
        if (mVideoController.getCurrentPageName() == mVideoController.getPageTag()) {
            tryHandleVideoStateWhenVisibleChanged()
        }
        mScreenShotHelper?.startScreenShotListen()
        mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
        resumeOrPauseFilm(mListView, true, needVisibleToUser = false)
    }

    /**
     * The face resets first; the video pauses only when it is this page's, and stops when the
     * activity is finishing.
     */
    override fun onPause() {
        super.onPause()
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
        if (mVideoController.getCurrentPageName() == mVideoController.getPageTag()) {
            pauseVideo()
        }
        if (activity?.isFinishing == true) {
            if (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused()) {
                mVideoController.videoStop()
            }
        }
        mScreenShotHelper?.stopScreenShotListen()
        mItemStayTimeListener?.stopFeedItemTimer()
        resumeOrPauseFilm(mListView, false, needVisibleToUser = false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the registrations from onCreateView, so no handler touches the list after the
        // view is gone.
        EventBus.getDefault().unregister(this)
        EventObserverUtils.unregisterRewardObserver()

        CommentManager.instance().unregisterMessageListener(mCommentListener)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only an active, visible tab moves the player into the container for the new orientation.
        // Global layout tracking is switched off while the detector is full screen.
        if (isActive && userVisibleHint) {
            val containerLayout = view?.findViewByIdCompat(R.id.container_layout)
            if (containerLayout != null && mVideoPlayerView != null) {
                mContainerLayout = containerLayout as FrameLayout
                val activity = activity
                if (activity != null) {
                    mVideoController.onConfigurationChanged(activity, newConfig, mVideoPlayerView, mContainerLayout)
                    mScrollDetector?.enableGlobalLayout = mScrollDetector?.isFullScreen != true
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the user functions created on first use.
        mUserFunc.release()
    }

    override fun resumeActiveMemoryByBase(): Boolean {
        // Returns true only when the parent fragment is not an IHomeFragment.
        return this.parentFragment !is IHomeFragment
    }

    /**
     * 检测上传状态
     */
    private fun loadVideoUploadCache(sleepTime: Long) {
        if (!AccountManager.isLogin) {
            return
        }
        if (!needCheckLastFailed) {
            return
        }
        Observable.timer(sleepTime, TimeUnit.MILLISECONDS).map { VideoDbManager.getVideoUploadEntity() }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { cache ->
                    if (cache != null && cache.videoType != "new_film") {
                        val activity = activity
                        if (activity != null) {
                            if (!activity.isFinishing && !isDestroyed) {
                                val event = VideoUploadManager.genProgressEvent(-1, -1, "上传失败", cache.filePath, cache)
                                mUploadStateView.setProgressState(
                                    this@FollowFragment,
                                    event
                                )
                            }
                        }
                    }
                },
                { it.printStackTrace() }
            )
    }

    private fun logVideoClick(videoCard: VideoCard, position: String) {
        LogFacade.videoClick(pageName, videoCard, position, null)
    }

    private fun tryShowFrequentVisitOrRecommendPhotographer(isLoadMore: Boolean) {
        // Frequent-visit authors are fetched only after a refresh that left the list non-empty.
        if (!isLoadMore && mFeedListAdapter.items.isNullOrEmpty().not()) {
            getFrequentVisitAuthors()
        }
    }

    /**
     * 新用户落地页推荐关注摄影师
     * newUserNotFollowOnLanding 是否推荐顶部关注er
     * newUserClickFollowAll 是否曾经全关注过er
     *
     */
    private fun recommendPhotographerForNewUser() {
        if (mRecommendUserHeaderView?.visible == true) {
            mFeedListAdapter.removeHeaderViewByPosition(0)
            mFeedListAdapter.notifyItemRemoved(0)
            mRecommendUserHeaderView?.visible = false
        }
        if (AppConsts.newUserNotFollowOnLanding) {//上次推荐过顶部关注er就在推荐一遍
            getRecommendUserData("sites")
        } else if (AppConsts.newUserClickFollowAll && mRefreshTimeByUser == 3) {//曾经点击过全关注, 第三次下拉刷新
            getRecommendUserData("vsites")
        } else if (!SharedPrefTipUtils.newUserRegisterIdAndTime.isNullOrEmpty()) {//判断注册7天过后推荐关注摄影师
            val qRegisterTime = SharedPrefTipUtils.newUserRegisterIdAndTime
            val splitIndex = qRegisterTime.indexOf("_", 0, false)
            if (splitIndex > 0 && splitIndex < qRegisterTime.length - 1) {//保证分隔符前后都有内容
                val userId = qRegisterTime.substring(0, splitIndex)
                if (userId == AccountManager.userId) {
                    val timeStr = qRegisterTime.substring(splitIndex + 1, qRegisterTime.length)
                    val newUserRegisterTime = timeStr.toLong()
                    val currentTimeStr = DateTimeUtils.formatYYYYMMDD(Date(System.currentTimeMillis()))
                    val currentTime = currentTimeStr.toLong()
                    if ((currentTime - newUserRegisterTime) >= 7) {//可以请求关注er了
                        getRecommendUserData("vsites")
                        SharedPrefTipUtils.newUserRegisterIdAndTime = ""
                    }
                }
            } else {
                SharedPrefTipUtils.newUserRegisterIdAndTime = ""
            }
        }
    }

    /**
     * The handler gets the type, so it can handle "sites" and "vsites" results.
     */
    private fun getRecommendUserData(type: String) {
        val handler = RecommendUserHandler(this, type)
        UserHttpAgent.getFeedRecommendPhotographer(type, null, null, handler)
    }

    /**
     * 一键全关注 （批量关注）
     */
    @Suppress("SameParameterValue")
    internal fun followMultipleUsers(siteIds: List<String>, callback: (() -> Unit)? = null) {
        // Returns without a request for an empty list. On success it runs the callback, shows the
        // points toast, logs each follow and refreshes the feed.
        if (siteIds.isEmpty()) return

        UserHttpAgent.followMultipleUsers(siteIds, object : JsonResponseHandler<ContributionModel>() {
            override fun begin() {
                super.begin()
                mFreshLayout?.isRefreshing = true
            }

            override fun success(data: ContributionModel) {
                callback?.invoke()
                ToastUtils.showCenter(data.followSuccessShowPoint())
                for (siteId in siteIds) {
                    LogFacade.follow(siteId, "Y", "rem_follow", pageName, pageRefer)
                }

                //关注成功后刷新
                refresh()
            }
        })
    }

    /** 空关注时: 获取常看用户 ** */
    private fun getFrequentVisitAuthors() {
        // Results go to FrequentVisitAuthorsHandler, which is built with this fragment.
        val handler = FrequentVisitAuthorsHandler(this)
        UserHttpAgent.getFrequentVisitAuthors(1, 10, handler)
    }

    /** 上报常看用户作品已查看  **/
    private fun reportFrequentVisitUserWorkRead(siteId: String) {
        // Only ids still marked with a red dot are reported; removing the id first keeps repeated
        // scrolls from sending duplicate reports.
        if (!mUserWithRedDotList.contains(siteId)) {
            return
        }
        mUserWithRedDotList.remove(siteId)
        UserHttpAgent.reportUserWorkVisited(siteId, object : JsonResponseHandler<EmptyResult>() {
            override fun lifecycle(): PageLifecycle? {
                return this@FollowFragment
            }

            override fun success(data: EmptyResult) {}
        })
    }

    /** 获取Holder中的视频 **/
    private fun faceViewFromHolder(holder: BaseViewHolder<*>?): VideoFaceView? {
        // Video and course holders have a face view; any other holder, or null, gives null.
        return when (holder) {
            is FeedVideoHolder -> holder.videoFaceView
            is FeedCourseHolder -> holder.videoFaceView
            else -> null
        }
    }

    /** 获取Holder中的视频信息 **/
    private fun videoCardFromHolder(holder: BaseViewHolder<*>?): VideoCard? {
        // Only video holders have a VideoCard; course holders give null.
        return if (holder is FeedVideoHolder)
            holder.getItem()?.videoCard
        else
            null
    }

    /** 获取Holder中的视频ID **/
    private fun videoIdFromHolder(holder: BaseViewHolder<*>): String? {
        // Video holders give the engine video id, course holders their group id, others null.
        return if (holder is FeedVideoHolder)
            holder.getItem()?.videoCard?.ttVideoId
        else if (holder is FeedCourseHolder)
            holder.getItem()?.courseGroup?.groupId
        else
            null
    }

    /**
     * Playing needs the fragment to be active and both the home page and this tab to be visible.
     * Visible and not loading: the detector plays the row in view. Hidden: the video pauses and
     * its card becomes the last card, so the next play of the same video resumes at its saved
     * position.
     */
    private fun tryHandleVideoStateWhenVisibleChanged() {
        if (!isViewCreated) {
            return
        }
        val visibleToUser = isActive && mHomeVisibleToUser && mCurrentTabVisibleToUser
        if (visibleToUser) { //resume
            if (activity != null && !isDestroyed && !activity!!.isFinishing && !isLoading) {
                mScrollDetector?.onScrollStateIdle(false)
            }
        } else { //pause
            pauseVideo()//暂停视频
            val holder = mCurrentVideoViewHolder
            if (holder is FeedVideoHolder) {
                val item = holder.getItem()
                val videoCard = item?.videoCard
                if (videoCard != null) {
                    mVideoController.setLastVideoCard(videoCard)
                }
            }
        }
    }

    /**
     * The position is saved before pausing, so it reflects where playback stopped; then the
     * detector releases the row and the face resets.
     */
    private fun pauseVideo() {
        mScrollDetector?.savePositionAction?.action()
        mVideoController.pausedVideo()
        mScrollDetector?.detach(false)
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
    }


    override fun getUserFunctions(): TCUserFunctions {
        return mUserFunc
    }

    /**
     * Called on every scroll through mScrollWorkPlayMusicListener and accepts a force flag.
     */
    private fun tryPlayFeedPostMusic(playStartForce: Boolean = false) {}

    override val includeMainPacketView: Boolean get() {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_follow
    }

    override fun onPlayPause() {}

    override fun onStalled() {}

    /**
     * Lets the blog detail page load more follow posts: it rebuilds a Pager from the given page
     * and the "bts" timestamp that imageClickAction put in the cursor, and requests load-more.
     */
    class FollowPager : PostPager {
        override fun loadMore(cursor: Bundle, page: Int, pageLifecycle: PageLifecycle?, onPosts: Action1<List<PostCard>>, onFailed: Action0?) {
            val ts = cursor.getInt("bts")

            val pager = Pager()
            pager.page = page
            pager.timestamp = ts

            val loadMoreHandler = FollowLoadMoreHandler(pageLifecycle, cursor, onPosts, onFailed, true)
            FollowHttpAgent.getFollowListData(pager, true, loadMoreHandler)
        }
    }
}
