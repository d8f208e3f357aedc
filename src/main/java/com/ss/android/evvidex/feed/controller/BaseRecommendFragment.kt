/*
 * Hosts a recommendation feed list and turns the adapter's click callbacks into navigation,
 * logging, like, follow, collect and share actions. It also drives inline playback through one
 * shared VideoPlayerView. The player layout is inflated asynchronously into a 16:9 container after
 * a WeakHandler message. Taps on video or course holders go through clickVideoHolderPlayVideo,
 * which either opens a full-page screen or plays in place. It tracks the current and previous
 * holder, the play area, and the controller's last card so that positions can be restored. Two
 * visibility flags plus isActive feed tryHandleVideoStateWhenVisibleChanged, which resumes or
 * pauses playback, and an inner scroll listener shows a one-time wallpaper download bubble that a
 * delayed message hides.
 */
package com.ss.android.evvidex.feed.controller

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.dialog.controller.TCDialogs
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.helper.ScreenShotHelper
import com.ss.android.evvidex.common.model.VolumeChangeEvent
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.MusicModel
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.observer.EventObserverUtils
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.common.view.FeedLinearLayoutManager
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.feed.model.BaseFeedListAdapter
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.feed.model.FeedListAdapter
import com.ss.android.evvidex.feed.model.FeedPicMusicPlayMuteEvent
import com.ss.android.evvidex.feed.model.RewardSuccessEvent
import com.ss.android.evvidex.feed.view.FeedBannerViewHolder
import com.ss.android.evvidex.feed.view.RecommendBaseVideoViewHolder
import com.ss.android.evvidex.feed.view.RecommendCommonVideoHolder
import com.ss.android.evvidex.feed.view.RecommendCourseHolder
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.main.controller_v2.IHomeFragment
import com.ss.android.evvidex.main.model.MainActivityOnWindowFocusChangedEvent
import com.ss.android.evvidex.main.view.viewholder.FeedCourseHolder
import com.ss.android.evvidex.main.view.viewholder.FeedPicPostHolder
import com.ss.android.evvidex.main.view.viewholder.FeedVideoHolder
import com.ss.android.evvidex.medal.eventbus.UserMedalAdornEvent
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.publish.beat.flow.BeatVideoFlowActivity
import com.ss.android.evvidex.publish.beat.flow.BeatVideoPager
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.setting.model.CollectHttpAgent
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import com.ss.android.evvidex.video.flow.VideoFlowActivity
import com.ss.ttvideoengine.model.VideoModel
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.StatusCodeFailedResult
import platform.util.action.Action1

/**
 * Abstract base for recommendation feeds. As IFaceViewCallback it receives play-state callbacks
 * from the player and updates the face view of the current holder. As WeakHandler.IHandler it gets
 * mWeakHandler's messages in handleMsg. Subclasses must implement onRefreshLayoutRefresh, which
 * runs just before a pull-to-refresh reload.
 */
abstract class BaseRecommendFragment : BaseFeedListFragment<FeedListAdapter>(), IFaceViewCallback, TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {

    /**
     * Message code that assignViews sends once the container exists; handleMsg answers it by
     * starting async inflation of the player layout into mContainerLayout.
     */
    private val MSG_DELAY_INFLATTE_VIDEO_PLAYER = 100

    /**
     * Message code sent with a 5000 ms delay after the wallpaper bubble appears. It is internal so
     * the inner scroll listener can send and remove it.
     */
    internal val MSG_HIDE_WALLPAPER_DOWNLOAD_TIP = 101

    private val TAG = "BaseRecommendFragment"

    private var mCanTriggerStop = true
    // fragment是否被用户可见
    internal var mHomeVisibleToUser = true

    // tab是否被用户可见
    internal var mCurrentTabVisibleToUser = true

    /**
     * Stays null until the asynchronously inflated player is delivered. Most uses go through ?. or
     * a null check, so calls made before inflation do nothing.
     */
    @Volatile
    var mVideoPlayerView: VideoPlayerView? = null

    /**
     * Assigned in assignViews and found again in onConfigurationChanged. Its height is set to 9/16
     * of the screen width.
     */
    internal lateinit var mContainerLayout: FrameLayout

    /**
     * Created in onCreateView before the parent inflates the view. genAdapter passes it to the
     * adapter, and handleMsg uses it to inflate the player.
     */
    var asyncLayoutInflater: AsyncLayoutInflater? = null

    protected var mFirstPostId: String? = null

    /**
     * While true, tryHandleVideoStateWhenVisibleChanged does not restart auto-play even when the
     * page is visible.
     */
    protected var mIsLoadingListData = false

    protected var mFreshLayout: SwipeRefreshLayout? = null

    //Video
    lateinit var mVideoController: VideoViewController

    /**
     * Holds this fragment as its IHandler, so every message sent through it ends up in handleMsg.
     */
    val mWeakHandler: WeakHandler = WeakHandler(this)

    protected var mLastPostPlayMusic: MusicModel? = null

    /**
     * Registered with mScreenShotHelper whenever the page becomes visible or resumes, and
     * unregistered on pause or hide.
     */
    private val mScreenShotListener = FragmentScreenShotListener(this)

    private var mScreenShotHelper: ScreenShotHelper? = null

    internal var isScreenConfirmDialogShow = false

    /**
     * Holder whose face view mirrors the player state. Play-state callbacks and pauses resolve the
     * face view from it through faceViewFromHolder.
     */
    internal var mCurrentVideoViewHolder: BaseViewHolder<*>? = null
    /**
     * The holder that was current before a different play area started playing. Its face view is
     * reset to status 0 when playback switches away from it.
     */
    private var mOldVideoViewHolder: BaseViewHolder<*>? = null
    /**
     * Compared by identity with the tapped view to decide whether a tap targets the area that is
     * already loaded in the player.
     */
    private var mCurrentPlayArea: View? = null
    /**
     * Added to the RecyclerView in initView and removed by handleMsg once the tip has been shown.
     */
    protected val scrollWallpaperDownloadTipListener = FeedWallpaperDownloadTipScrollListenerImpl()

    var mScrollDetector: ScrollDetector? = null

    override fun getPageId(): String {
        return pageName
    }

    /**
     * Calls tryPlayFeedPostMusic with the default playStartForce of false on every scroll callback
     * it receives.
     */
    private val mScrollWorkPlayMusicListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            tryPlayFeedPostMusic()
        }
    }

    protected fun tryPlayFeedPostMusic(playStartForce: Boolean = false) {

    }

    override fun getVideoControllerPageName(): String {
        return pageName
    }

    /**
     * Reads asyncLayoutInflater and mRecyclerView as they are at call time and passes this
     * fragment twice as the adapter's owner arguments.
     */
    override fun genAdapter(): FeedListAdapter {
        return FeedListAdapter(this, this, asyncLayoutInflater, mRecyclerView, isHomePage())
    }

    /**
     * Binds the refresh layout, list and player container, then queues the inflation message. The
     * layout manager is set only while an activity is attached, because FeedLinearLayoutManager is
     * built from it.
     */
    private fun assignViews(view: View) {
        mFreshLayout = view.findViewById(R.id.freshlayout)
        mRecyclerView = view.findViewById(R.id.feed_recyclerview) as RecyclerView?
        mRecyclerView?.itemAnimator = DefaultItemAnimator()
        if (activity != null) {
            mRecyclerView?.layoutManager = FeedLinearLayoutManager(activity!!, pageName)
        }

        mRecyclerView?.setHasFixedSize(true)
        mContainerLayout = view.findViewById<View>(R.id.container_layout) as FrameLayout
        // Sent without delay. Inflation therefore starts on a later loop pass, after the container
        // field has been assigned.
        mWeakHandler.sendEmptyMessage(MSG_DELAY_INFLATTE_VIDEO_PLAYER)
        val width = resources.displayMetrics.widthPixels
        // Gives the container a 16:9 height from the screen width. For example, a width of 1080
        // gives 1080 * 9 / 16 = 607 in integer division.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 9 / 16)
        mContainerLayout.layoutParams = params
    }

    /**
     * Dispatches mWeakHandler messages. Unknown codes and null messages are ignored.
     */
    override fun handleMsg(msg: Message?) {
        msg?.apply {
            when (what) {
                MSG_DELAY_INFLATTE_VIDEO_PLAYER -> {
                    val beginTime = System.currentTimeMillis()
                    // InflateFinishedListener receives this fragment and the start time. Inflation
                    // is skipped when asyncLayoutInflater is null.
                    asyncLayoutInflater?.inflate(R.layout.layout_video_player, mContainerLayout, InflateFinishedListener(this@BaseRecommendFragment, beginTime))
                }

                MSG_HIDE_WALLPAPER_DOWNLOAD_TIP -> {
                    // markTipShown cancels any pending hide message and hides the bubble. Removing
                    // the listener stops any further checks for the bubble.
                    scrollWallpaperDownloadTipListener.markTipShown()
                    mRecyclerView?.removeOnScrollListener(scrollWallpaperDownloadTipListener)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The controller is built with the host activity and this fragment, which the controller
        // uses as its page owner.
        mVideoController = activity?.let { VideoViewController(it, this) }!!
        context?.let { mScreenShotHelper = ScreenShotHelper(it) }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_feed
    }

    /**
     * The order matters here. The async inflater is created first, falling back to the application
     * when detached. The parent then inflates getLayoutResId, and only after that can assignViews
     * and initView find views in the result.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        asyncLayoutInflater = AsyncLayoutInflater(activity ?: EvviDexApplication.instance())
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        assignViews(view)
        initView()
        return view
    }

    /**
     * Wires every adapter callback used by this page, then attaches the adapter and the wallpaper
     * scroll listener before handing over to the parent initView.
     */
    override fun initView() {

        EvviDexApplication.instance().resources
        mFreshLayout?.setColorSchemeResources(R.color.theme_1)

        // With no connection the spinner is stopped at once and nothing loads. Otherwise the
        // subclass hook runs before refresh("refresh").
        mFreshLayout?.setOnRefreshListener {
            if (!Utils.isConnected(activity)) {
                mFreshLayout?.isRefreshing = false
            } else {
                onRefreshLayoutRefresh()
                refresh("refresh")
            }
        }

        mFeedListAdapter.setPostItemClickAction { postItemClickAction(it) }
        // Joins the tag card's post ids with commas and adds no trailing separator. For example,
        // ids a, b, c give "a,b,c", because a comma is appended only while i < size - 1.
        mFeedListAdapter.setTagItemClickAction {
            if (activity != null) {
                it.item?.tagCard?.run {
                    val postsBuilder = StringBuilder()
                    for ((i, image) in this@run.post_list.withIndex()) {
                        postsBuilder.append(image.post_id)
                        if (i < this@run.post_list.size - 1) {
                            postsBuilder.append(",")
                        }
                    }
                    val postsValue: String = postsBuilder.toString()
                    val intent = TagPageActivity.makeIntent(pageName, tag_id, tag_name, postsValue)
                    intent.setClass(activity!!, TagPageActivity::class.java)
                    startActivity(intent)
                    LogFacade.recommendInsertAction(tag_id, "tag", "", "into")
                }
            }
        }

        // Reacts only to FeedCard items that carry a postCard. The first picture view is passed as
        // the shared view only for FeedPicPostHolder; other holders pass null.
        mFeedListAdapter.itemClickAction = Action1 {
            if (it.item is FeedCard) {
                val feedCard = it.item
                (feedCard as FeedCard)?.postCard?.let { postCard ->
                    var imageView: View? = null
                    imageView = if (it is FeedPicPostHolder) {
                        it.itemView.findViewById(R.id.pic_id_1)
                    } else {
                        null
                    }
                    postItemClickAction(postCard, shareView = imageView)
                }
            }
        }

        mFeedListAdapter.setEventItemClickAction {
            eventItemClickAction(it.item?.eventCard)
        }

        // Opens the banner's parsed page unless its type is "share". Logging uses rank 1 when
        // searchRank is 1 and 3 otherwise, and the type is "banner" without a site or "new_banner"
        // with one.
        mFeedListAdapter.setBannerItemClickAction {
            it?.bannerCard?.apply {
                val entity = BridgeUtil.parseWebViewUrl(this.url)
                if (entity != null && !TextUtils.equals("share", entity.type)) {
                    BridgeUtil.openPageFromType(activity, null, entity, pageName)
                }
                val wallpaperType = if (site == null) "banner" else "new_banner"
                FeedLogHelper.feedRecommendBannerEvent(this.url, "click", (if (searchRank == 1) 1 else 3), pageName)
                LogFacade.recommendInsertAction(this.banner_id, wallpaperType, this.url, "into")
            }
        }

        // Only cards with a siteCard react; the site id and group flag pick the profile screen to
        // open.
        mFeedListAdapter.setUserItemClickAction {
            it.item?.let {
                if (it.siteCard != null) {
                    BaseFeedListAdapter.userClickAction(activity, this, it.siteCard!!.site_id, it.siteCard!!.isGroup)
                    LogFacade.recommendInsertAction(it.siteCard!!.site_id, "user", "", "into")
                }
            }
        }

        mFeedListAdapter.setVideoItemClickAction {
            videoClickAction(it, false, false)
            LogFacade.recommendInsertAction(it.vid, "video", "", "into")
            FeedLogHelper.feedRecommendEventForVideo(it, "detail", pageName)
            logVideoClick(it, "detail")
        }


        // Logged-out users are sent to login with a slide-up transition. Logged-in users get the
        // card's link parsed and opened.
        mFeedListAdapter.setAssignmentItemClickAction {
            it.item?.let {
                val card = it.assignmendCard
                if (card != null) {
                    if (!AccountManager.instance().isLogin) {
                        IntentUtils.startLoginStartActivity(activity, pageName)
                        activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                    } else {
                        val entity = BridgeUtil.parseWebViewUrl(card.linkeUrl)
                        BridgeUtil.openPageFromType(activity, null, entity, pageName)
                    }
                }
            }
        }

        // Every tap on a play area, including auto-play triggers, ends up in
        // clickVideoHolderPlayVideo.
        mFeedListAdapter.setPlayAreaClickAction { playArea, videoViewHolder, playStatus ->
            clickVideoHolderPlayVideo(playArea, videoViewHolder, playStatus)
        }

        mFeedListAdapter.setUserPostClickAction { card, type ->
            userPostClickAction(card, type)
        }
        // A missing author id becomes the literal string "null" before the profile is opened.
        mFeedListAdapter.setVideoUserClickAction {
            BaseFeedListAdapter.userClickAction(activity, this, it.author?.siteId?.toString() ?: "null", it.author?.isGroup)
            FeedLogHelper.feedRecommendEventForVideo(it, "author", pageName)
            logVideoClick(it, "avatar")
        }

        mFeedListAdapter.setMViewMoreAction {
            viewMoreAction()
        }
        mFeedListAdapter.setMUserGroupUserClickAction { userGroupUserClickAction(it) }
        mFeedListAdapter.setMoreClickAction {
            moreClickAction(it)
        }

        mFeedListAdapter.setReasonClickAction {
            reasonClickAction(it)
        }

        mFeedListAdapter.setImageClickAction { card, imageId, _ ->
            imageClickAction(card, imageId)
        }

        mFeedListAdapter.setTagClickAction {
            tagClickAction(it)
        }

        mFeedListAdapter.setFavoritePostClickAction { item, _: Boolean ->
            favoritePostClickAction(item)
        }

        mFeedListAdapter.setCollectPostClickAction {
            collectPostClickAction(it)
        }
        // Only logs here. The logged action follows the card's current isCollected value, so true
        // logs "collect" and false logs "cancel_collect".
        mFeedListAdapter.setCollectVideoClickAction {
            it.item?.let {
                it.videoCard?.let {
                    FeedLogHelper.feedRecommendEventForVideo(it, "collect", pageName)
                    if (it.isCollected) {
                        logVideoClick(it, "collect")
                    } else {
                        logVideoClick(it, "cancel_collect")
                    }
                }
            }
        }
        // Updates the UI before any server call. Logged out, liked is flipped and shown locally
        // before going to login. Logged in, the count moves by +1 if liked is true and -1
        // otherwise, so 10 becomes 11 when liked; favorite then sends the request.
        mFeedListAdapter.setFavoriteVideoClickAction { holder ->
            holder.item?.let {
                it.videoCard?.run {
                    FeedLogHelper.feedRecommendEventForVideo(this, "like", pageName)
                    //立刻变化
                    val isLogin = AccountManager.instance().isLogin
                    if (!isLogin) {
                        this.liked = !this.liked
                        holder.updateLike(this.liked, this.favorites)

                        IntentUtils.startLoginStartActivity(activity, pageName)
                        activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                    } else {
                        //后台静默
                        val favoritesLessen = if (this.liked) 1 else -1
                        this.favorites = this.favorites + favoritesLessen
                        holder.updateLike(this.liked, this.favorites)
                        favorite(this, holder)
                    }

                }
            }
        }

        mFeedListAdapter.setVideoCommentClickAction {
            videoClickAction(it, true, true)
            FeedLogHelper.feedRecommendEventForVideo(it, "view_comment", pageName)
            LogFacade.recommendInsertAction(it.vid, "video", "", "into")
            logVideoClick(it, "comment")
        }

        mFeedListAdapter.setCommentBtnClickAction { item: PostCard, type: String ->
            commentBtnClickAction(item, type)
        }

        mFeedListAdapter.setShareClickAction { postCard, _ ->
            shareClickAction(postCard)
        }

        mFeedListAdapter.setFeedContentLongClickAction {
            shareClickAction(it)
        }
        // Returns early when the item is not a FeedCard or has no videoCard. The "share" channel
        // stores mShareVideoCard and opens the share dialog; any other channel shares straight to
        // that channel with the position.
        mFeedListAdapter.setShareVideoClickAction { videoHolder, position, shareChannel ->

            if (videoHolder.item != null && videoHolder.item !is FeedCard) {
                return@setShareVideoClickAction
            }

            val videoCard = (videoHolder.item as FeedCard?)?.videoCard ?: return@setShareVideoClickAction
            FeedLogHelper.feedRecommendEventForVideo(videoCard, "share", pageName)
            if (shareChannel == "share") {
                mShareVideoCard = videoCard
                mUserFunc.showCommonShareDialogForVideo(this@BaseRecommendFragment, videoCard)
            } else {
                //分享渠道统计
                ShareUtils.shareVideo(this@BaseRecommendFragment, videoCard, position)
            }
            logVideoClick(videoCard, shareChannel)

        }
        // Adds tag info to the card before any dialog reads it. UpdateVideoStateAction(holder)
        // lets the more-actions dialog refresh this holder when the video's info changes.
        mFeedListAdapter.setMoreVideoClickAction { holder, from, shareChannel ->
            val videoCard = holder.getItem()?.videoCard ?: return@setMoreVideoClickAction
            FeedLogHelper.feedRecommendEventForVideo(videoCard, "more", pageName)
            // 设置视频需要的话题信息
            updateShareVideoCardWithTagInfo(videoCard)
            if (shareChannel == "share") {
                mShareVideoCard = videoCard
                mUserFunc.showVideoMoreActionDialog(this@BaseRecommendFragment, videoCard, onVideoInfoChanged = UpdateVideoStateAction(holder))
            } else {
                ShareUtils.shareVideo(this@BaseRecommendFragment, videoCard, from)
            }

            logVideoClick(videoCard,shareChannel)

        }
        // Scrolls to the top before reloading, so the fresh first page is in view, and shows the
        // spinner by hand because no pull gesture started it.
        mFeedListAdapter.setHistoryMarkClickAction {
            mRecyclerView?.scrollToPosition(0)
            refresh("click_refresh")
            mFreshLayout?.isRefreshing = true
        }

        mFeedListAdapter.setFavoriteCountClickAction {
            IntentUtils.startFollowListActivity(activity, it, 3, pageName)
        }

        mFeedListAdapter.setFollowForUserClickAction { item, checkBox ->
            followClick(item, checkBox, false)
        }

        mFeedListAdapter.setFollowForPostClickAction { item, checkBox ->
            followForUserClickAction(item, checkBox)
        }

        mFeedListAdapter.setFollowForUserGroupClickAction { item, checkBox ->
            followClick(item, checkBox, false, null, "feed_rem")
        }

        mFeedListAdapter.setVideoUserFollowClickAction {
            if (it.item != null && it.item?.videoCard != null) {
                videoUserFollowClick(it)
            }
        }

        mFeedListAdapter.setVideoCloseClickAction { disLikeVideo(it) }

        mFeedListAdapter.setEventTagClickAction { eventTagClickAction(it) }

        // Removes the banner locally and redraws the whole list. The server call and log are sent
        // only when banner_id is non-null; bannerCard is asserted non-null because this callback
        // comes from banner cards.
        mFeedListAdapter.setBannerCloseClickAction { feedCard ->
            mFeedListAdapter.items?.remove(feedCard)
            mFeedListAdapter.notifyDataSetChanged()
            val bannerId = feedCard.bannerCard!!.banner_id
            bannerId?.let {
                closeBannerCard(bannerId)
                val wallpaperType = if (feedCard.bannerCard!!.site == null) "banner" else "new_banner"
                LogFacade.recommendInsertAction(bannerId, wallpaperType, feedCard.bannerCard!!.url, "close")
            }
        }

        mFeedListAdapter.setAdDislikeClickAction {
            mFeedListAdapter.items?.remove(it)
            mFeedListAdapter.notifyDataSetChanged()
        }

        mFeedListAdapter.setBannerUserClickAction {
            it?.bannerCard?.let {
                it.site?.let {
                    BaseFeedListAdapter.userClickAction(activity, this, it.siteId.toString(), it.isGroup)
                    LogFacade.recommendInsertAction(it.siteId.toString(), "new_banner", "", "into")
                }
            }
        }
        mFeedListAdapter.setBannerFollowClickAction { bannerUserFollowClick(it) }

        // Stops the refresh layout's parent from taking the touch once a horizontal scroll inside
        // an item is cancelled.
        mFeedListAdapter.setOnCancelHorizontalScrollAction {
            mFreshLayout?.parent?.requestDisallowInterceptTouchEvent(true)
        }

        mFeedListAdapter.setVideoLikeCountClickAction {
            videoClickAction(it, true, false)
        }

        // Opens blog detail with the clicked post and the posts after it, skipping films and text
        // posts. For example, with items [A pic, B text, C film, D pic], clicking A passes [A, D].
        // If the post is not in the list, nothing opens.
        mFeedListAdapter.setFeedBannerItemClickAction { imgId: String, postCard: PostCard ->
            mFeedListAdapter.items?.run {
                val startIndex = indexOfFirst {
                    it.postCard == postCard
                }.takeIf { it >= 0 } ?: return@run

                val cards = subList(startIndex, size).mapNotNull {
                    it.postCard.takeIf {
                        it?.isFilm == false && !(it?.type == "text")
                    }
                }

                if (cards.isNotEmpty()) {
                    activity?.apply {
                        // The pager timestamp travels as "bts" so the detail screen's
                        // RecommendPager can keep paging from the same point.
                        val currentTimeStamp = mPager.timestamp
                        val bundle = Bundle().apply { putInt("bts", currentTimeStamp) }
                        startActivity(IntentUtilsFunc.makeBlogDetailIntent(this, pageName, imgId, ArrayList(cards), cursor = bundle, pagerCls = RecommendFragment.RecommendPager::class.java))
                    }
                }
            }
        }

        // The data index is the adapter position minus the header count, while the notification
        // uses the adapter position. With one header and position 3, items[2] is removed and
        // position 3 is notified.
        mFeedListAdapter.setFeedLeaderBoardCloseAction {
            mFeedListAdapter.items?.removeAt(it.adapterPosition - mFeedListAdapter.headerViewCount)
            mFeedListAdapter.notifyItemRemoved(it.adapterPosition)
            postLeaderBoardClose()
        }

        // Applies the mute locally, then broadcasts it so other feeds can update their
        // picture-music state.
        mFeedListAdapter.setPostMusicPlayMuteChangeAction { isMute ->
            musicPlayMute(isMute)
            EventBus.getDefault().post(FeedPicMusicPlayMuteEvent(isMute))
        }

        // Only logged-in users get the same-filter dialog; others go through the login check with
        // a no-op result.
        mFeedListAdapter.setImageFilterClickAction { imageFilterModel ->
            if (AccountManager.isLogin) {
                TCDialogs.showUseSameFilterDialog(this, imageFilterModel)
                FeedLogHelper.feedRecommendFilterInfoClick(imageFilterModel.filterId.toString(), imageFilterModel.filterName, pageName)
            } else {
                TCLoginDelegate.checkLogin(this, NoOpBooleanAction)

            }
        }

        // The listener is removed before it is added, so a repeated initView never registers it
        // twice.
        mRecyclerView?.adapter = mFeedListAdapter
        mRecyclerView?.removeOnScrollListener(scrollWallpaperDownloadTipListener)
        mRecyclerView?.addOnScrollListener(scrollWallpaperDownloadTipListener)
        super.initView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // initUserFunc runs after the view exists because it looks up the activity's root view for
        // download state.
        super.onViewCreated(view, savedInstanceState)
        //初始化用户功能
        initUserFunc()
    }

    /**
     * Fire-and-forget report of the leaderboard close. Failures are marked handled, so no default
     * error handling runs.
     */
    private fun postLeaderBoardClose() {
        FeedHttpAgent.closeLeaderBoard(object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@BaseRecommendFragment
            }

            override fun success() {
            }

            override fun failed(r: FailedResult) {
                r.setIsHandled(true)
            }

        })
    }


    /**
     * Ties mUserFunc to this page's lifecycle. Download progress is attached only when hosted in
     * MainActivity. The share callback logs by channel type, with separate paths for "new_film"
     * videos.
     */
    private fun initUserFunc() {
        //绑定生命周期
        mUserFunc.lifecycle = this
        if (activity != null && activity is MainActivity) {
            mUserFunc.downloadStateContainer = (activity as MainActivity).findViewById<RelativeLayout>(R.id.root_view)
        }
        //删除
        mUserFunc.deleteVideoCallback = UserVideoDeleteAction
        //分享
        mUserFunc.shareCallback = { holder, channel, isSuccess, route ->
            if (ShareUtils.isCommonSocialShare(channel)) {
                // Common social channels log a beat-video share for "new_film" holders and an
                // ordinary video share otherwise.
                if ("new_film" == holder.type) {
                    ShareLogHelper.clickShareActionForBeatVideo(pageName, channel, holder.vid, "", pageRefer)
                } else {
                    ShareLogHelper.clickShareActionForVideo(holder.vid, channel, pageName, pageRefer)
                }
            } else if (channel == "btn_video_download") {
                // Download results are logged only for "new_film" videos.
                if ("new_film" == holder.type) {
                    LogFacade.beatVideoDownload(holder.vid, pageName, isSuccess, route)
                }
            } else if (channel == "douyin" && holder.type == "new_film") {
                //抖音分享结果
                ShareLogHelper.shareResult(isSuccess, "douyin", "beatvideo", route)
            }
        }
    }

    /**
     * Updates the worn medal on cards authored by the current user. Posts compare site_id
     * directly, while videos and courses compare siteId as a string. Each match is redrawn at
     * index + headerViewCount. The method does nothing when logged out.
     */
    fun onEventMainThread(event: UserMedalAdornEvent) {

        if (!AccountManager.isLogin) return

        mFeedListAdapter.items.forEachIndexed { index, feedCard ->

            when {
                feedCard.postCard != null -> {

                    feedCard.postCard?.site?.let {

                        if (it.site_id == AccountManager.userId) {
                            it.userMedalModel.wearMedalModel = event.adornMedal
                            mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
                        }
                    }
                }

                feedCard.videoCard != null -> {
                    feedCard.videoCard?.author?.let {

                        if (it.siteId.toString() == AccountManager.userId) {
                            it.userMedalModel.wearMedalModel = event.adornMedal
                            mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
                        }
                    }
                }
                feedCard.courseGroup != null -> {
                    feedCard.courseGroup?.site?.let {

                        if (it.siteId.toString() == AccountManager.userId) {
                            it.userMedalModel.wearMedalModel = event.adornMedal
                            mFeedListAdapter.notifyItemChanged(index + mFeedListAdapter.headerViewCount)
                        }
                    }
                }
            }
        }

    }

    /**
     * Hands the rewarded post id to mUserFunc, which checks and updates that post.
     */
    fun onEventMainThread(event: RewardSuccessEvent) {
        mUserFunc.checkRewardPostWhenSuccess(event.id)
    }

    /**
     * Copies the like count and flag from the event into the first card with the same vid, then
     * stops, so later cards with that vid are left alone.
     */
    fun onEventMainThread(event: VideoLikeEvent) {
        for (card in mFeedListAdapter.items) {

            if (card.videoCard != null && card.videoCard?.vid == event.vid) {
                card.videoCard?.favorites = event.likes
                card.videoCard?.liked = event.liked
                itemChanged(card, mFeedListAdapter.items, "like")
                break
            }
        }
    }

    /**
     * Hides the system UI again after a window focus change, but only in full screen and when the
     * controller's current page is this one.
     */
    fun onEventMainThread(event: MainActivityOnWindowFocusChangedEvent) {
        if (mVideoController.isFullScreen()) {
            if (mVideoController.getPageTag() == mVideoController.getCurrentPageName()) {
                activity?.window?.let { mVideoController.hideSystemUI(it) }
            }
        }
    }

    //全局监听声音变化
    fun onEventMainThread(event: VolumeChangeEvent) {
        // Volume keys change mute only while the home page and tab are both visible and the
        // fragment is active.
        if (!mHomeVisibleToUser || !mCurrentTabVisibleToUser || !isActive) {
            return
        }

        LogcatUtils.e("Video Mute - " + AppConsts.isVideoMuteInFeed + ", " + mVideoController.isVideoMute() + ", " + event.isKeyUp)
        var changeAction = false
        // Two transitions only: muted plus key up unmutes, and unmuted plus key down to the
        // minimum mutes. Everything else is ignored.
        if (mVideoController.isVideoMute() && event.isKeyUp) {
            changeAction = true
        } else if (!mVideoController.isVideoMute() && event.isKeyDownToMin) {
            changeAction = true
        }
        if (changeAction) {
            // Toggles through the controller, then copies the result to the player icon and the
            // global feed flag so later PlayModels start with it.
            mVideoController.muteClickAction()
            mVideoPlayerView?.setMuteStatus(mVideoController.isVideoMute())
            AppConsts.isVideoMuteInFeed = mVideoController.isVideoMute()
        }
    }

    /**
     * First load shows the spinner by hand, since no pull gesture started it.
     */
    override fun firstLoad() {
        refresh("refresh")
        mFreshLayout?.isRefreshing = true
    }

    /**
     * Does nothing before the list exists. Otherwise it scrolls to the top and reloads, with
     * position passed as the refresh source.
     */
    override fun reLoad(topPostId: String, position: String) {
        if (mRecyclerView != null) {
            mRecyclerView?.scrollToPosition(0)
            refresh(position)
            mFreshLayout?.isRefreshing = true
        }
    }

    /**
     * Runs just before refresh("refresh") on a connected pull-to-refresh.
     */
    abstract fun onRefreshLayoutRefresh()

    /**
     * Opens a full-page view for a video card. "new_film" cards go to a beat-video flow built from
     * the feed. Other cards go to the detail screen or the video flow and carry over the current
     * position when the player holds the same video.
     */
    private fun videoClickAction(videoCard: VideoCard, intoDetail: Boolean, jumpToComment: Boolean) {

        if (videoCard.type == "new_film") {

            // Collects every "new_film" card in feed order and records the clicked card's index.
            // For example, with [V1 film, P, V2 film, V3 normal, V4 film], clicking V4 gives [V1,
            // V2, V4] and index 2.
            var index = 0
            val videoCards = arrayListOf<VideoCard>()
            mFeedListAdapter.items.forEachIndexed { i, t ->
                if (t.videoCard?.type == "new_film") {
                    videoCards.add(t.videoCard!!)
                    if (t.videoCard!!.vid == videoCard.vid) {
                        index = videoCards.size - 1
                    }

                }
            }

            // The pager starts at page -1 with default params and is handed to the flow with the
            // list.
            startActivity(BeatVideoFlowActivity.makeIntent(pageName, index, videoCards, BeatVideoPager(BeatVideoPager.DefaultParam(0, Pager().also { it.page = -1 }))))

            mVideoController.pausedVideo()

        } else {
            val oldViewHolderFaceView = faceViewFromHolder(mCurrentVideoViewHolder)
            var mPlayPosition: Long = 0
            // For detail, the position and the playing flag are passed only when the controller
            // holds this card's ttVideoId. Otherwise the flag is false and the position 0. The
            // controller is stopped after the screen starts.
            if (intoDetail) {
                var isVideoPlayingOrPaused = (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused())
                if (isVideoPlayingOrPaused) {
                    if (mVideoController.getVideoVid() == videoCard.ttVideoId) {
                        mPlayPosition = mVideoController.getCurrentPosition()
                        videoCard.savedPosition = mPlayPosition
                        mVideoController.setLastVideoCard(videoCard)
                        oldViewHolderFaceView?.setFaceViewStatus(2)
                    } else {
                        isVideoPlayingOrPaused = false
                    }
                }
                val intent = VideoDetailActivity.makeIntent(this, videoCard.vid, videoCard.ttVideoId, videoCard, mPlayPosition, isVideoPlayingOrPaused, jumpToComment)
                intent.setClass(activity!!, VideoDetailActivity::class.java)
                startActivity(intent)
                activity!!.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
                mVideoController.videoStop()

            } else {
                // For the video flow, a matching loaded video hides the inline player and saves
                // its position on the card and as the last card. The controller is not stopped
                // here.
                if (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused()) {
                    if (mVideoController.getVideoVid() == videoCard.ttVideoId) {
                        mVideoPlayerView?.visibility = View.INVISIBLE
                        mPlayPosition = mVideoController.getCurrentPosition()
                        videoCard.savedPosition = mPlayPosition
                        mVideoController.setLastVideoCard(videoCard)
                        oldViewHolderFaceView?.setFaceViewStatus(0)
                    }
                }

                VideoFlowActivity.start(this, videoCard, mPlayPosition)
                activity!!.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
            }
        }
    }

    /**
     * The result depends only on position: false for "auto_play" or "replay" (stay inline), true
     * for any other trigger (open the full page).
     */
    private fun checkPlayEventToImmersionOrCourseDetail(position: String): Boolean {
        var isAutoPlayOpen = false
        if (AccountManager.instance().isLogin) {
            isAutoPlayOpen = AccountManager.instance().extraInfo.videoAutoPlayOpen
        }
        return !(position == "auto_play" || position == "replay")
    }

    /**
     * Handles a tap or auto-play on a video or course holder. Depending on the trigger, and on
     * whether the tapped area is already loaded, it opens a full page, resumes, restarts or
     * switches inline playback. It updates face views, the scroll detector attachment and the
     * current and old holder fields.
     */
    private fun clickVideoHolderPlayVideo(holderView: View, holder: BaseViewHolder<*>, position: String) {
        resetSelectedFragment()

        mVideoPlayerView?.setFaceViewCallback(this)

        var videoCard: VideoCard?
        when (holder) {
            is RecommendBaseVideoViewHolder,
            is FeedVideoHolder -> {
                // Returns silently when the holder has no video card.
                videoCard = (if (holder is RecommendBaseVideoViewHolder) {
                    holder.item?.videoCard
                } else {
                    (holder as FeedVideoHolder).item?.videoCard
                }) ?: return
                mVideoController.videoCard = videoCard
                mCanTriggerStop = true
                // The PlayModel starts from the card's savedPosition and the global mute flag. A
                // missing author id becomes the string "null".
                var model = PlayModel(videoCard.ttVideoId, videoCard.vid, videoCard.author?.siteId?.toString()
                        ?: "null", holder.position, videoCard)
                model.playByVideoModel = true
                model.videoModelString = videoCard.videoModel
                model.currentPosition = videoCard.savedPosition
                model.title = videoCard.title
                model.isMute = AppConsts.isVideoMuteInFeed
                val newViewHolderFaceView = faceViewFromHolder(holder)
                val oldViewHolderFaceView = faceViewFromHolder(mOldVideoViewHolder)
                // Full-page path: if the player holds this video, its current position is saved on
                // the card first, then the flow opens and the inline player stops.
                if (checkPlayEventToImmersionOrCourseDetail(position)) {

                    LogcatUtils.e("BaseRecommendFragment - click to Video immersion, position: " + position)
                    newViewHolderFaceView?.setFaceViewStatus(0)
                    if (mVideoController.getVideoVid() == videoCard.ttVideoId) {
                        videoCard.savedPosition = mVideoController.getCurrentPosition()
                    }
                    VideoFlowActivity.start(this, videoCard, videoCard.savedPosition)
                    mVideoController.videoStop()
                } else {
                    // Same area and same video: playback is continued, not reloaded.
                    if (mCurrentPlayArea === holderView && mVideoController.getVideoVid() == videoCard.ttVideoId) {
                        mScrollDetector?.attach(holderView, holder.position)
                        // 避免视频已经停止后，异常调用
                        if (!mVideoController.isVideoPlaying() && !mVideoController.isVideoPaused()) {
                            LogcatUtils.e("BaseRecommendFragment - else -> " + position)
                            if (mVideoController.getLastVideoCard() != null) {
                                if (model.vid == mVideoController.getLastVideoCard()!!.vid && mVideoController.getLastVideoCard()!!.savedPosition >= 0) {
                                    model.currentPosition = mVideoController.getLastVideoCard()!!.savedPosition
                                }
                                mVideoController.setLastVideoCard(null)
                            }
                            if (position == "no_wifi_play") {
                                mVideoController.setNoWifiPlayStatus(true)
                            }
                            mVideoController.playNewVideo(model, mVideoPlayerView)
                            logVideoClick(videoCard, position)
                        } else {
                            LogcatUtils.e("BaseRecommendFragment - isVideoPlaying + isVideoPaused -> " + position)
                            // While playing or paused, these three triggers resume (seeking to a
                            // matching saved position) and hide the cover. Other triggers only
                            // toggle the cover.
                            if (position == "auto_play" || position == "play_icon" || position == "no_wifi_play") {
                                if (mVideoController.getLastVideoCard() != null) {
                                    if (model.vid == mVideoController.getLastVideoCard()!!.vid && mVideoController.getLastVideoCard()!!.savedPosition >= 0) {
                                        mVideoController.seekTo(mVideoController.getLastVideoCard()!!.savedPosition)
                                    }
                                    mVideoController.setLastVideoCard(null)
                                }
                                mVideoController.continuePlayVideo()
                                mVideoPlayerView?.setCoverViewStatusManually(false)
                                if (position == "no_wifi_play") {
                                    mVideoController.setNoWifiPlayStatus(true)
                                }
                            } else {
                                mVideoPlayerView?.switchCoverViewStatus()
                            }
                        }

                    } else {
                        // A different area: the current holder becomes the old one, face statuses
                        // switch between the two, and the detector follows the new view before a
                        // fresh play.
                        LogcatUtils.e("BaseRecommendFragment - playNewVideo -> position: " + position)
                        mOldVideoViewHolder = mCurrentVideoViewHolder
                        oldViewHolderFaceView?.setFaceViewStatus(0)
                        newViewHolderFaceView?.setFaceViewStatus(1)
                        mScrollDetector?.attach(holderView, holder.position)
                        //保存目前正在播放Holder、View
                        mCurrentPlayArea = holderView
                        mCurrentVideoViewHolder = holder
                        if (mVideoController.getLastVideoCard() != null) {
                            if (videoCard.vid == mVideoController.getLastVideoCard()!!.vid && mVideoController.getLastVideoCard()!!.savedPosition >= 0) {
                                model.currentPosition = mVideoController.getLastVideoCard()!!.savedPosition
                            }
                            mVideoController.setLastVideoCard(null)
                        }
                        mVideoController.playNewVideo(model, mVideoPlayerView)
                        logVideoClick(videoCard, position)
                    }
                }
            }

            is RecommendCourseHolder,
            is FeedCourseHolder -> {
                // Course branch. Playback is keyed by groupId rather than ttVideoId, and a course
                // already previewed does not play inline.
                val courseGroup: CourseGroup = (if (holder is RecommendCourseHolder) {
                    holder.getItem()?.courseGroup
                } else {
                    (holder as FeedCourseHolder).getItem()?.courseGroup
                }) ?: return

                if (checkPlayEventToImmersionOrCourseDetail(position)) {
                    if (mVideoController.getVideoVid() == courseGroup.groupId) {
                        courseGroup.savedPosition = mVideoController.getCurrentPosition()
                    }
                    IntentUtilsFunc.startCourseListAndDetailActivity(this, courseGroup, !courseGroup.alreadyPreview)
                    mVideoController.videoStop()
                } else {
                    val newViewHolderFaceView = faceViewFromHolder(holder)
                    val oldViewHolderFaceView = faceViewFromHolder(mOldVideoViewHolder)
                    // A course already previewed only gets status 3 on its face view and does not
                    // play.
                    if (courseGroup.alreadyPreview) {
                        oldViewHolderFaceView?.setFaceViewStatus(0)
                        newViewHolderFaceView?.setFaceViewStatus(3)
                        return
                    }
                    var savedPosition = courseGroup.savedPosition
                    if (mVideoController.getLastCourseGroup() != null) {

                        if (mVideoController.getLastCourseGroup()?.groupId == courseGroup.groupId) {

                            val lastCourse = mVideoController.getLastCourseGroup()
                            // Reuses the last course's saved position only if it is below the
                            // controller's duration. For example, 30000 against 60000 resumes at
                            // 30000, while a position at or past the end keeps the card's own
                            // value.
                            if (lastCourse!!.savedPosition < mVideoController.duration) {
                                courseGroup.savedPosition = lastCourse.savedPosition
                                savedPosition = courseGroup.savedPosition
                            }
                        }
                    }
                    // Cleared in every case so a stale course position is never applied to the
                    // next play.
                    mVideoController.setLastCourseGroup(null)

                    val videoModel = PlayModel(courseGroup.groupId, null, null, holder.position, null)
                    videoModel.currentPosition = savedPosition
                    videoModel.playByVideoModel = true
                    videoModel.videoModelString = courseGroup.videoModel
                    videoModel.openDash = true
                    videoModel.playingTip = courseGroup.buildPlayTip()
                    videoModel.course = courseGroup
                    // Muted when the global feed flag is set; otherwise it follows the
                    // controller's current mute.
                    videoModel.isMute = if (AppConsts.isVideoMuteInFeed) true else (mVideoController.isVideoMute())

                    // Same area: a released or completed player gets a fresh play, while any other
                    // stopped state continues and then seeks to savedPosition.
                    if (mCurrentPlayArea === holderView) {
                        mScrollDetector?.attach(holderView, holder.position)
                        // 避免视频已经停止后，异常调用
                        if (!mVideoController.isVideoPlaying() && !mVideoController.isVideoPaused()) {
                            if (mVideoController.isVideoReleased() || mVideoController.isVideoCompleted()) {
                                newViewHolderFaceView?.setFaceViewStatus(1)
                                mVideoController.playNewVideo(videoModel, mVideoPlayerView)
                            } else {
                                newViewHolderFaceView?.setFaceViewStatus(2)
                                mVideoController.continuePlayVideo()
                                mVideoController.seekTo(savedPosition)
                            }
                        } else {
                            // While playing or paused, only "auto_play" and "play_icon" resume and
                            // seek; the cover is hidden in every case.
                            if (position == "auto_play" || position == "play_icon") {
                                mVideoController.continuePlayVideo()
                                mVideoController.seekTo(savedPosition)
                            }
                            mVideoPlayerView?.setCoverViewStatusManually(false)
                        }
                    } else {
                        mOldVideoViewHolder = mCurrentVideoViewHolder
                        oldViewHolderFaceView?.setFaceViewStatus(0)
                        newViewHolderFaceView?.setFaceViewStatus(1)
                        mScrollDetector?.attach(holderView, holder.position)
                        //保存目前正在播放Holder、View
                        mCurrentPlayArea = holderView
                        mCurrentVideoViewHolder = holder
                        mVideoController.playNewVideo(videoModel, mVideoPlayerView)
                    }
                }
            }

            else -> {
            }
        }

    }

    /**
     * Reports a closed banner to the server. It has no lifecycle binding, and failures are passed
     * to the default handler and then marked handled.
     */
    private fun closeBannerCard(id: String) {

        FeedHttpAgent.closeBannerCard(id, object : SimpleJsonResponseHandler() {
            override fun success() {
            }

            override fun failed(r: FailedResult) {
                super.failed(r)
                r.setIsHandled(true)
            }

        })
    }

    /**
     * Logs the collect, then sends it. CollectVideoResponseHandler gets the card and holder so it
     * can update them when the request returns.
     */
    private fun postCollectVideo(videoCard: VideoCard, recommendVideoViewHolder: RecommendBaseVideoViewHolder) {
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, true)
        CollectHttpAgent.postCollectVideo(videoCard.vid, CollectVideoResponseHandler(this, videoCard, recommendVideoViewHolder))
    }

    /**
     * isCollected is cleared only after the server confirms the removal.
     */
    private fun potCollectDeleteVideo(videoCard: VideoCard) {
        LogFacade.clickCollectVideoAction(videoCard, pageName, pageRefer, false)
        CollectHttpAgent.postCollectDeleteVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@BaseRecommendFragment
            }

            override fun success() {
                videoCard.isCollected = false
            }
        })
    }


    /**
     * Requests the opposite of the card's isWorkTop. The card changes only on success, and then
     * RefreshMinePageEvent and UserOwnWorkTopEvent are posted. Status-code failures show the
     * server message.
     */
    private fun updateVideoTopWork(card: VideoCard) {

        val isTop = !card.isWorkTop
        LogFacade.clickWorkTopVideoAction(card, pageName, pageRefer, isTop)
        UserHttpAgent.updateUserVideoTopWork(isTop, card.vid, object : JsonResponseHandler<WorkTopModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@BaseRecommendFragment
            }

            override fun success(workTopModel: WorkTopModel) {
                card.isWorkTop = isTop
                ToastUtils.showLowerCenter(if (isTop) "置顶成功" else "已取消置顶")
                EventBus.getDefault().post(RefreshMinePageEvent())
                EventBus.getDefault().post(UserOwnWorkTopEvent(card.isWorkTop, card.vid))
            }

            override fun statusCodeFailed(result: StatusCodeFailedResult) {
                ToastUtils.showCenter(result.message)
            }
        })
    }


    /**
     * If the visible player holds this holder's video, the player and container are hidden and any
     * playing or paused video stopped. The card is then removed, and the list is notified only if
     * the removal succeeded.
     */
    private fun disLikeVideo(videoViewHolder: RecommendBaseVideoViewHolder?) {

        videoViewHolder?.run {

            run tag@{
                if (mContainerLayout.visibility == View.VISIBLE) {
                    val currentVideoId = this.getItem()?.videoCard?.ttVideoId
                    if (currentVideoId == mVideoController.getVideoVid()) {
                        mVideoPlayerView?.visibility = View.GONE
                        mContainerLayout.visibility = View.GONE
                        if (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused()) {
                            mVideoController.videoStop()
                        }
                    }
                }
            }
            if (mFeedListAdapter.items.remove(this.getItem())) {
                mFeedListAdapter.notifyItemRemoved(this.adapterPosition)
            }
        }
    }

    /**
     * The player reports a no-Wi-Fi state; the current holder's face view shows the prompt for
     * that VideoModel.
     */
    override fun onPlayNoWifiShow(videoModel: VideoModel) {
        val playViewFace = faceViewFromHolder(mCurrentVideoViewHolder)
        playViewFace?.showNoWifiView(videoModel)
    }

    /**
     * Sets status 2 on the current holder's face view once the video can play.
     */
    override fun onPlayable() {
        val playViewFace = faceViewFromHolder(mCurrentVideoViewHolder)
        playViewFace?.setFaceViewStatus(2)
    }

    override fun onPlayPause() {
    }

    override fun onStalled() {

    }

    /**
     * If the player still holds the current holder's video and is stopped, only that holder's face
     * view is reset. Otherwise the previous holder's face view is reset to status 0.
     */
    override fun onPlayStop() {
        val videoId = videoIdFromHolder(mCurrentVideoViewHolder)
        val viewFace = faceViewFromHolder(mCurrentVideoViewHolder)
        val oldViewHolderFaceView = faceViewFromHolder(mOldVideoViewHolder)
        if (mVideoController.getVideoVid() == videoId) {
            if (mVideoController.isVideoStopped()) {
                viewFace?.setFaceViewStatus(0)
                return
            }
        }
        oldViewHolderFaceView?.setFaceViewStatus(0)
    }

    /**
     * On completion, video cards restart from 0. Course groups are marked previewed and their
     * adapter position is excluded from scroll-triggered play, so they do not auto-play again.
     */
    override fun onPlayCompletion() {
        when (mCurrentVideoViewHolder) {
            is RecommendCommonVideoHolder -> (mCurrentVideoViewHolder as RecommendCommonVideoHolder).item?.videoCard?.savedPosition = 0
            is FeedVideoHolder -> (mCurrentVideoViewHolder as FeedVideoHolder).item?.videoCard?.savedPosition = 0
            is RecommendCourseHolder -> {
                (mCurrentVideoViewHolder as RecommendCourseHolder).item?.courseGroup?.apply {
                    alreadyPreview = true
                    savedPosition = 0
                }
                mScrollDetector?.disablePositions?.add(mCurrentVideoViewHolder!!.adapterPosition)
            }
            is FeedCourseHolder -> {
                (mCurrentVideoViewHolder as FeedCourseHolder).item?.courseGroup?.apply {
                    alreadyPreview = true
                    savedPosition = 0
                }
                mScrollDetector?.disablePositions?.add(mCurrentVideoViewHolder!!.adapterPosition)
            }
            else -> {
            }
        }

        // Sets status 3 on the finished holder and forces the activity back to portrait if
        // completion happened in landscape.
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(3)
        activity?.run {
            if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    /**
     * Tracks home-level visibility, re-evaluates playback, and turns screenshot listening on or
     * off with it.
     */
    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)
        //保存
        mHomeVisibleToUser = isVisibleToUser
        tryHandleVideoStateWhenVisibleChanged()
        //截屏监听
        if (isVisibleToUser) {
            mScreenShotHelper?.startScreenShotListen()
            mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
        } else {
            mScreenShotHelper?.stopScreenShotListen()
        }
    }

    override fun onResume() {
        super.onResume()

        // Playback is re-evaluated only when the controller's current page is this page, so
        // another screen's video is not touched.
        if (mVideoController.getCurrentPageName() == mVideoController.getPageTag()) {
            tryHandleVideoStateWhenVisibleChanged()
        }
        mScreenShotHelper?.startScreenShotListen()
        mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
        scrollWallpaperDownloadTipListener.refreshTipStatus()
    }

    /**
     * Resets the current face view and pauses only this page's video. The video is stopped
     * outright when the activity is finishing.
     */
    override fun onPause() {
        super.onPause()
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
        if (mVideoController.getCurrentPageName() == mVideoController.getPageTag()) {
            pauseVideo()
        }
        if ((activity != null && activity!!.isFinishing) && (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused())) {
            mVideoController.videoStop()
        }
        mScreenShotHelper?.stopScreenShotListen()
    }

    /**
     * Resumes through the scroll detector's idle check when the home page, the tab and the
     * fragment are all visible and nothing blocks it. Otherwise it pauses. Nothing happens before
     * the view is created.
     */
    protected fun tryHandleVideoStateWhenVisibleChanged() {
        if (!isViewCreated) {
            return
        }
        if (mHomeVisibleToUser && mCurrentTabVisibleToUser && isActive) {
            if (!(activity == null || activity!!.isFinishing || isDestroyed || mIsLoadingListData)) {
                // Blocked while the activity is missing or finishing, the fragment is destroyed,
                // or the list is loading.
                mScrollDetector?.onScrollStateIdle(false)
            }
        } else {
            //停播
            pauseVideo()

            // Remembers the playing or paused card as the controller's last card so a later tap on
            // the same vid restores its savedPosition in clickVideoHolderPlayVideo.
            if (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused()) {
                when (mCurrentVideoViewHolder) {
                    is RecommendCommonVideoHolder -> {
                        (mCurrentVideoViewHolder as RecommendCommonVideoHolder).item?.videoCard?.apply {
                            mVideoController.setLastVideoCard(this)
                        }
                    }
                    is FeedVideoHolder -> {
                        (mCurrentVideoViewHolder as FeedVideoHolder).item?.videoCard?.run { mVideoController.setLastVideoCard(this) }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * The detector's save-position action runs before the pause, so the position is taken while
     * the player still reports it. The detector is then detached and the face view reset.
     */
    private fun pauseVideo() {
        mScrollDetector?.savePositionAction?.action()
        mVideoController.pausedVideo()
        mScrollDetector?.detach(false)
        faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
    }

    protected fun updatePicMusicPlayMuteStatus(event: FeedPicMusicPlayMuteEvent) {

        // Redraws every data item, starting after the headers, with the event as payload so
        // holders can update only their music mute state.
        mFeedListAdapter.notifyItemRangeChanged(mFeedListAdapter.headerViewCount, mFeedListAdapter.items.size, event)
    }

    /**
     * Tracks tab-level visibility. Changes before the view exists are only recorded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mCurrentTabVisibleToUser = isVisibleToUser
        if (isViewCreated) {
            tryHandleVideoStateWhenVisibleChanged()
            if (isVisibleToUser) {
                mScreenShotHelper?.startScreenShotListen()
                mScreenShotHelper?.setScreenShotListener(mScreenShotListener)
            } else {
                mScreenShotHelper?.stopScreenShotListen()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the reward observer when the view goes away.
        EventObserverUtils.unregisterRewardObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        // mUserFunc lives as long as the fragment and is released in onDestroy.
        mUserFunc.release()
    }

    override fun handleVideoDeleteEvent(event: BlogDeleteEvent) {
        super.handleVideoDeleteEvent(event)

        // After a delete, this page's player is stopped unless the controller is already released.
        if (mVideoController.getPageTag() == mVideoController.getCurrentPageName()) {
            if (!mVideoController.isVideoReleased()) {
                mVideoController.videoStop()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Handled only while active and visible to the user, with both the container and the
        // player present.
        if (!isActive) return
        if (userVisibleHint) {
            val container = view?.findViewById<View>(R.id.container_layout)
            if (container != null && mVideoPlayerView != null) {
                mContainerLayout = container as FrameLayout
                activity?.let {
                    mVideoController.onConfigurationChanged(it, newConfig, mVideoPlayerView, mContainerLayout)
                }
                // While the scroll detector is full screen, global layout handling is turned off
                // so layout passes do not move the player.
                mScrollDetector?.enableGlobalLayout = if (mScrollDetector == null) true else !mScrollDetector!!.isFullScreen

            }
        }
    }

    /**
     * Optimistic follow on a video author. Logged out, it goes to login and returns with no state
     * change. Logged in, it flips isFollowing, redraws, sends the follow and logs "Y" or "N" from
     * the new state.
     */
    private fun videoUserFollowClick(viewHolder: RecommendBaseVideoViewHolder?) {
        if (viewHolder != null) {
            if (viewHolder.getItem() != null && viewHolder.getItem()?.videoCard != null) {

                val site = viewHolder.getItem()?.videoCard?.author
                site?.let {
                    FeedLogHelper.feedRecommendEventForVideo(
                            viewHolder.getItem()?.videoCard,
                            "follow",
                            pageName
                    )
                    val isLogin = AccountManager.instance().isLogin

                    if (!isLogin) {
                        IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
                        activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                        return
                    }

                    site.isFollowing = !site.isFollowing
                    val followingState = site.isFollowing
                    //发送follow消息
                    viewHolder.updateFollow(site.isFollowing, site.isFollower)
                    updateSiteFollowState(followingState, it, viewHolder.ctvUserFollow)
                    LogFacade.follow(
                            viewHolder.getItem()?.videoCard!!.vid,
                            "video",
                            site.siteId.toString(), (if (!followingState) "N" else "Y"),
                            "",
                            pageName,
                            pageRefer
                    )
                }
            }

        }
    }

    /**
     * Banner author follow. Logged out, the holder is redrawn from the unchanged state after
     * opening login. Logged in, it toggles, redraws, sends the update and logs it.
     */
    private fun bannerUserFollowClick(viewHolder: FeedBannerViewHolder?) {
        if (viewHolder != null) {
            if (viewHolder.getItem() != null && viewHolder.getItem()?.bannerCard != null) {
                val site = viewHolder.getItem()?.bannerCard?.site
                site?.let {
                    val isLogin = AccountManager.instance().isLogin
                    if (!isLogin) {
                        IntentUtils.startLoginStartActivity(activity, pageName, pageName, null)
                        activity!!.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                        viewHolder.updateFollow(site.isFollowing, site.isFollower)
                        return
                    }
                    site.isFollowing = !site.isFollowing
                    //发送follow消息
                    viewHolder.updateFollow(site.isFollowing, site.isFollower)
                    updateUserFollowState(site.isFollowing, site)
                    LogFacade.follow(
                            site.siteId.toString(),
                            (if (site.isFollowing) "Y" else "N"),
                            "new_banner",
                            pageName,
                            pageRefer
                    )
                }

            }
        }
    }

    /**
     * Logs the comment tap, and a hot-comment event when the post has a best comment, before
     * opening the comment popup.
     */
    protected fun commentBtnClickAction(postCard: PostCard, position: String) {
        FeedLogHelper.feedRecommendEventForPost(postCard, "view_comment", pageName)
        FeedLogHelper.feedContentBtnClickAction(postCard.post_id, pageName, pageRefer, position)
        if (postCard.commentBest != null) {
            FeedLogHelper.feedRecommendHotComment("detail", "hot_comment_icon")
        }
        showPostCommentPopup(postCard)
    }

    override fun getUserFunctions(): TCUserFunctions {
        return mUserFunc
    }

    /**
     * Each of the four playable holder types exposes its face view under its own property; other
     * holders and null give null.
     */
    private fun faceViewFromHolder(holder: BaseViewHolder<*>?): VideoFaceView? {
        return when (holder) {
            is RecommendCommonVideoHolder -> holder.faceView
            is FeedVideoHolder -> holder.videoFaceView
            is RecommendCourseHolder -> holder.faceView
            is FeedCourseHolder -> holder.videoFaceView
            else -> null
        }
    }

    /**
     * Returns the id the controller compares with getVideoVid: ttVideoId for video holders and
     * groupId for course holders. Any other holder gives null.
     */
    private fun videoIdFromHolder(holder: BaseViewHolder<*>?): String? {
        var currentVideoId: String? = null
        when (holder) {
            is RecommendCommonVideoHolder -> {
                currentVideoId = holder.getItem()?.videoCard?.ttVideoId
            }
            is FeedVideoHolder -> {
                currentVideoId = holder.getItem()?.videoCard?.ttVideoId
            }
            is RecommendCourseHolder -> {
                currentVideoId = holder.getItem()?.courseGroup?.groupId
            }
            is FeedCourseHolder -> {
                currentVideoId = holder.getItem()?.courseGroup?.groupId
            }
            else -> {
            }
        }
        return currentVideoId
    }

    private fun logRecommendForCourse(course: CourseGroup, type: String) {
        FeedLogHelper.feedRecommendForCourse(course, type, pageName)
    }

    private fun logVideoClick(videoCard: VideoCard, position: String) {
        LogFacade.videoClick(pageName, videoCard, position, null)
    }

    /**
     * Removes only the first card of the given type. The notification offsets by headerViewCount
     * to turn the data index into an adapter position.
     */
    fun removeFirstCardByType(type: String) {
        val indexNeedRemoved = mFeedListAdapter.items.indexOfFirst { it.type == type }
        if (indexNeedRemoved >= 0) {

            mFeedListAdapter.items.removeAt(indexNeedRemoved)
            mFeedListAdapter.notifyItemRemoved(mFeedListAdapter.headerViewCount + indexNeedRemoved)
        }
    }

    /**
     * A null or blank id does nothing. If the removed course is the playing, bound holder, the
     * player is stopped before the removal so playback does not continue on a view that has been
     * removed from the list.
     */
    fun removeCourseGroupById(id: String?) {
        if (id.isNullOrBlank()) {
            return
        }

        val index = mFeedListAdapter.items.indexOfFirst {
            it.type == "course_group" && it.courseGroup?.groupId == id
        }

        if (index >= 0) {
            // Treats the holder as bound only when its adapter position matches the card's (index
            // + headerViewCount) and a video is playing; paused videos are not counted.
            val holderIsBind = mCurrentVideoViewHolder?.adapterPosition == mFeedListAdapter.headerViewCount + index && mVideoController.isVideoPlaying()

            if (holderIsBind) {
                mVideoController.videoStop()
            }
            mFeedListAdapter.items.removeAt(index)
            mFeedListAdapter.notifyItemRemoved(mFeedListAdapter.headerViewCount + index)
        }
    }

    /**
     * Scroll listener that shows the wallpaper download bubble once, on the first picture post
     * whose interaction bar is visible below the home header. It then keeps the bubble placed
     * while scrolling and plays a shimmer when scrolling stops.
     */
    inner class FeedWallpaperDownloadTipScrollListenerImpl : RecyclerView.OnScrollListener() {
        fun getFragment(): BaseRecommendFragment = this@BaseRecommendFragment
        /**
         * Adapter position of the holder carrying the bubble; it is -1 until a candidate is found.
         */
        private var position = -1
        /**
         * Read from settings when the listener is created and again in refreshTipStatus.
         */
        private var isWallpaperDownloadTipEnabled = AppSettingManager.appTipInfo.showWallpaperDownloadTip
        private var bubbleView: View? = null

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (isWallpaperDownloadTipEnabled) {
                // Until a bubble exists, each scroll looks for a suitable holder. Once found, the
                // bubble shows, a hide message is queued, and the setting is saved as off so the
                // tip appears only once.
                if (bubbleView == null) {
                    position = checkWallpaperDownloadVisiblePosition()
                    val holder = mRecyclerView?.findViewHolderForAdapterPosition(position) as? FeedPicPostHolder
                    if (holder != null) {
                        bubbleView = holder.showWallpaperDownloadBubble(null, HideWallpaperDownloadTipAction(this))
                        // Hides the bubble through handleMsg after 5000 ms unless markTipShown
                        // runs earlier.
                        mWeakHandler.sendEmptyMessageDelayed(MSG_HIDE_WALLPAPER_DOWNLOAD_TIP, 5000)

                        val appTipInfo = AppSettingManager.appTipInfo
                        appTipInfo.showWallpaperDownloadTip = false
                        AppSettingManager.modifyAppTip(appTipInfo)
                    }
                } else if (shouldUpdateWallpaperDownloadTip()) {
                    (mRecyclerView?.findViewHolderForAdapterPosition(position) as? FeedPicPostHolder)?.showWallpaperDownloadBubble(bubbleView)
                }
            }
        }

        /**
         * When scrolling becomes idle and the bubble is still visible over a suitable holder, that
         * holder plays its shimmer animation.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                bubbleView?.apply {
                    if (visibility == View.VISIBLE && shouldUpdateWallpaperDownloadTip()) {
                        (mRecyclerView?.findViewHolderForAdapterPosition(position) as? FeedPicPostHolder)?.showWallpaperDownloadShimmerAnim()
                    }
                }
            }
        }

        /**
         * Called from onResume so a setting changed elsewhere takes effect.
         */
        fun refreshTipStatus() {
            this.isWallpaperDownloadTipEnabled = AppSettingManager.appTipInfo.showWallpaperDownloadTip
        }

        /**
         * Removes any pending hide message first, so a bubble already dismissed is not handled
         * again by the delayed message.
         */
        fun markTipShown() {
            mWeakHandler.removeMessages(MSG_HIDE_WALLPAPER_DOWNLOAD_TIP)
            isWallpaperDownloadTipEnabled = false
            bubbleView?.visibility = View.GONE
        }

        /**
         * True only when the saved position is on screen, its holder is a FeedPicPostHolder, and
         * the interaction bar falls between the header's bottom and a limit 60dp above the bottom
         * of the fragment's visible area plus the header height.
         */
        private fun shouldUpdateWallpaperDownloadTip(): Boolean {
            val layoutManager = mRecyclerView?.layoutManager as LinearLayoutManager?
            if (layoutManager != null) {
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                if (first <= position && last >= position) {
                    val holder = mRecyclerView?.findViewHolderForAdapterPosition(this@FeedWallpaperDownloadTipScrollListenerImpl.position)
                    if (holder != null && holder is FeedPicPostHolder) {
                        var localRect = holder.getInteractiveBarGlobalVisibleRect()
                        var fragVisibleRect = Rect()
                        view?.getLocalVisibleRect(fragVisibleRect)
                        // 判断是否在home header下方
                        val header = (parentFragment as? IHomeFragment)?.homeHeaderView()?.height() ?: 0
                        // For example, with a visible height of 1600, a header of 200 and 60dp =
                        // 180 px, the bar needs top < 1620 and bottom > 200.
                        return localRect.top < fragVisibleRect.height() + header - 60.dp.toInt() && localRect.bottom > header
                    }
                }
            }
            return false
        }

        /**
         * Scans visible positions from top to bottom and returns the first picture holder whose
         * bar passes the same bounds as shouldUpdateWallpaperDownloadTip, or -1 if none does.
         */
        private fun checkWallpaperDownloadVisiblePosition(): Int {
            val layoutManager = mRecyclerView?.layoutManager as LinearLayoutManager?
            if (layoutManager != null) {
                val first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                if (first <= last) {
                    for (i in first..last) {
                        val holder = mRecyclerView?.findViewHolderForAdapterPosition(i)
                        if (holder != null && holder is FeedPicPostHolder) {
                            var localRect = holder.getInteractiveBarGlobalVisibleRect()
                            var fragVisibleRect = Rect()
                            view?.getLocalVisibleRect(fragVisibleRect)
                            val header = (parentFragment as? IHomeFragment)?.homeHeaderView()?.height()
                                    ?: 0
                            // 判断是否在home header下方
                            if (localRect.top < fragVisibleRect.height() + header - 60.dp.toInt() && localRect.bottom > header) {
                                return i
                            }
                        }
                    }
                }
            }
            return -1
        }
    }
}
