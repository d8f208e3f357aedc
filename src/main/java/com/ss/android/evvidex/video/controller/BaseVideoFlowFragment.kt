/*
 * Shows a feed of video cards in a RecyclerView, with one shared VideoPlayerView that is laid over
 * whichever card is playing, plus an optional category tag bar and pull-to-refresh. Pages are
 * fetched through getFeedListData, which hands mPager and a response handler to the subclass's
 * sendVideoListRequest, and the handler fills the adapter and may start auto play through the
 * ScrollDetector. Card clicks arrive as adapter actions and either build a PlayModel for the
 * shared VideoViewController in clickPlayVideo or open the detail activity. Player callbacks,
 * EventBus events and lifecycle or visibility changes then update the face view of
 * mCurrentVideoViewHolder, patch adapter items in place, or pause and resume playback. Most
 * playback steps run only when the controller's page tag equals its current page name. onCreate
 * must build the controller before onCreateView, because assignViews passes it to the
 * ScrollDetector.
 */
package com.ss.android.evvidex.video.controller

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.model.PersonalProtectRecommendChangeEvent
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppConsts
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.UserInterestManager
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.eventbus.AutoPlayCancelEvent
import com.ss.android.evvidex.common.eventbus.RecommendHeaderVisibleEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.model.VolumeChangeEvent
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.common.video.view.VideoPlayStatus
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.common.view.tagview.VideoTabHorizontalTagView
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.feed.controller.FeedCommentListListener
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.feed.model.FeedHttpAgent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.MainActivityOnWindowFocusChangedEvent
import com.ss.android.evvidex.main.model.VideoTabModel
import com.ss.android.evvidex.main.model.VideoTabResultModel
import com.ss.android.evvidex.main.view.viewholder.FlowVideoHolder
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import com.ss.android.evvidex.video.flow.VideoFlowFragment
import com.ss.android.evvidex.video.home.VideoCategoryHomeFragment
import com.ss.android.evvidex.video.home.VideoHomeFragment
import com.ss.android.evvidex.video.model.VideoListResponseHandler
import com.ss.android.evvidex.video.model.VideoRcmdListAdapter
import com.ss.android.evvidex.video.model.VideoRcmdListResultModel
import com.ss.android.evvidex.video.view.VideoFlowHolder
import com.ss.ttvideoengine.model.VideoModel

import de.greenrobot.event.EventBus

import platform.android.extension.findViewByIdCompat
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * Acts as the player's face-view callback, the target of its own WeakHandler messages, and the
 * owner of the lazily built TCUserFunctions. Subclasses supply the network request and may turn
 * off pull-to-refresh or the tag bar.
 */
abstract class BaseVideoFlowFragment : BaseHomeFragment(), IFaceViewCallback,
    TCUserFunctionsOwner, WeakHandler.IHandler, IHasVideoController {

    /**
     * Delivers messages on the main thread to handleMsg. Only the delayed breathing-effect message
     * is sent through it here.
     */
    protected val mHandler: WeakHandler =
        WeakHandler(Looper.getMainLooper(), this)
    companion object {
        const val KEY_SHARE_VIDEO_CARD = "share_video_card"
    }
    /**
     * Message id that refreshStayTimeForFollow posts with a delay and handleMsg consumes.
     * Subclasses read it through getMSG_WHAT_SHOW_BREATHING_EFFECT.
     */
    private val MSG_WHAT_SHOW_BREATHING_EFFECT = 0
    /**
     * Home-level visibility, set by setUserVisible. Playback resumes and volume keys act only
     * while this flag and mCurrentTabVisibleToUser are both true, and both start true.
     */
    private var mHomeVisibleToUser = true
    /**
     * Tab-level visibility, set by setUserVisibleHint.
     */
    private var mCurrentTabVisibleToUser = true
    /**
     * Holder whose card was last started by a click or auto play. Player callbacks update its face
     * view, and nextPlayClickAction dereferences it without a null check.
     */
    protected var mCurrentVideoViewHolder: BaseViewHolder<*>? = null
    /**
     * Read from the "home_tab" argument. When it is null, logRecommendByType falls back to plain
     * feed logging instead of tab logging.
     */
    var mHomeTabMode: HomeTabModel? = null
    /**
     * Keeps the follow breathing effect to one showing per played card. handleMsg sets it, and
     * switching to another holder in clickPlayVideo clears it.
     */
    protected var isBreathingAnimStarted = false
    /**
     * Copied onto the adapter in initView so that cards can be drawn for a dark feed.
     */
    protected open val isDarkFlow: Boolean = false
    override fun getVideoControllerPageName(): String {
        return pageName
    }

    /**
     * Null when there is no tag bar or no tag is selected. getNavigateList uses this to decide
     * whether the feed still needs its first load.
     */
    val curTabModel: VideoTabModel?
        get() = tagContainerV?.currentSelectedTag

    // <editor-fold desc="视图相关">
    protected lateinit var rlRootView: RelativeLayout
    lateinit var mFreshLayout: SwipeRefreshLayout
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    lateinit var mFeedListAdapter: VideoRcmdListAdapter
    private lateinit var mContainerLayout: FrameLayout
    lateinit var mPlayerView: VideoPlayerView
    protected var tagContainerV: VideoTabHorizontalTagView? = null
    /**
     * Binds views and wires the list, the 16:9 player container and the ScrollDetector. It needs
     * mVideoController, which onCreate builds earlier.
     */
    private fun assignViews(rootView: View) {
        rlRootView = rootView.findViewById(R.id.rl_root)
        mFreshLayout = rootView.findViewById(R.id.freshlayout)
        mRecyclerView = rootView.findViewById(R.id.feed_recyclerview)
        // Fixed size lets item changes skip a full relayout of the RecyclerView. The extra scroll
        // listener drives the recommend header visibility.
        mRecyclerView!!.apply {
            setHasFixedSize(true)
            itemAnimator = DefaultItemAnimator()
            mLinearLayoutManager =
                LinearLayoutManager(context)
            layoutManager = mLinearLayoutManager
            addOnScrollListener(genScrollListenerForRecommendHeader())
        }
        mContainerLayout = rootView.findViewById(R.id.container_layout)
        mPlayerView = rootView.findViewById(R.id.video_player_view)
        mPlayerView.lifecycle = this
        // Integer math gives a 16:9 box; for example, a width of 1080 px gives 1080 * 9 / 16 = 607
        // px, with the fraction dropped.
        val width = resources.displayMetrics.widthPixels
        val height = width * 9 / 16
        val layoutParams =
            RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
        mContainerLayout.layoutParams = layoutParams
        // The detector watches list scrolling and moves the controller's player between the
        // container and the face view area, found by its id, of the card it attaches to.
        val detector =
            ScrollDetector(activity!!, mVideoController, mRecyclerView!!, mContainerLayout, R.id.video_faceview)
        // Lets the detector react to layout passes as well as scrolls. onConfigurationChanged
        // turns this off while full screen.
        detector.addGlobalLayoutListener = true
        mScrollDetector = detector
        tagContainerV = rootView.findViewById<VideoTabHorizontalTagView>(R.id.horizontal_scrollview)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video_list_with_header
    }

    /**
     * Built in onCreate and shared with the adapter callbacks, the scroll detector and every
     * playback path below.
     */
    lateinit var mVideoController: VideoViewController

    // </editor-fold>
    override fun parseArguments(args: Bundle?) {
        super.parseArguments(args)
        if (args != null) {
            val tabModel = args.getSerializable("home_tab")
            mHomeTabMode = tabModel as? HomeTabModel
            mCurrentPlayPosition =
                args.getLong("relay_play", 0.toLong())
        }
    }

    /**
     * 来自视频播放页，接力播放，传递播放时间坐标，此处继续接力播放
     */
    private var mCurrentPlayPosition: Long = 0
    private var mVideoDetailRelayPlay = false
    /**
     * The controller is created here, before any view exists. A pending share card is restored so
     * that the share dialog still works after the fragment is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mVideoController = VideoViewController(
            activity!!,
            this
        )
        mShareVideoCard =
            savedInstanceState?.getSerializable(KEY_SHARE_VIDEO_CARD) as VideoCard?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // EventBus registration here is matched by the unregister call in onDestroyView.
        // assignViews must run before initView, which reads mRecyclerView, mFreshLayout and
        // tagContainerV.
        val rootView: View = super.onCreateView(inflater, container, savedInstanceState) as View
        EventBus.getDefault().register(this)
        assignViews(rootView)
        initView(rootView)
        return rootView
    }

    /**
     * Configures pull-to-refresh, creates the adapter with its load-more footer, and routes every
     * adapter click action to this fragment's play, detail, share and log helpers. Subclasses may
     * override it but should call it, since mFeedListAdapter is assigned only here.
     */
    open fun initView(rootView: View) {
        EvviDexApplication.instance().resources
        if (enablePullRefresh) {
            mFreshLayout.isEnabled = true
            mFreshLayout.setColorSchemeResources(R.color.theme_1)
            // When offline, the spinner is stopped at once and no request is sent. Otherwise the
            // first page is reloaded.
            mFreshLayout.setOnRefreshListener {
                if (!Utils.isConnected(EvviDexApplication.instance())) {
                    mFreshLayout.isRefreshing = false
                } else {
                    refresh()
                }
            }
            // A 50 dp top margin leaves room for the tag bar above the list. Without the bar the
            // margin is 0.
            if (showCategoryTab) {
                var params =
                    mFreshLayout.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = UiUtils.dip2Px(EvviDexApplication.instance(), 50f).toInt()
                mFreshLayout.layoutParams = params
            } else {
                var params =
                    mFreshLayout.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = UiUtils.dip2Px(EvviDexApplication.instance(), 0f).toInt()
                mFreshLayout.layoutParams = params
            }
        } else {
            mFreshLayout.isEnabled = false
        }
        mFeedListAdapter = VideoRcmdListAdapter(
            this, activity!!, pageName, true, this,
            mRecyclerView
        )
        mFeedListAdapter.isDarkFlow = isDarkFlow
        val loadMoreView =
            LoadMoreView(activity!!)
        loadMoreView.excludeTabView = false
        loadMoreView.setDividerVisible(false)
        mFeedListAdapter.addLoadMoreView(loadMoreView)
        // Paging starts only after a refresh has put at least one item in the list. A load-more
        // trigger on an empty list does nothing.
        mFeedListAdapter.loadMoreAction = Action1 {
            if (mFeedListAdapter.items.size != 0) {
                getFeedListData(true)
            }
        }
        // Only banner items react. The banner URL is parsed into a page target, opened, and logged
        // as a click; item must not be null.
        mFeedListAdapter.bannerItemClickAction = Action1 { item: FeedCard? ->
            val id: String
            if (item!!.bannerCard != null) {
                id = item.bannerCard.url
                val it = BridgeUtil.parseWebViewUrl(id)
                BridgeUtil.openPageFromType(activity, null, it, pageName)
                FeedLogHelper.tabRecommendBannerEvent(
                    item.bannerCard.url,
                    "click",
                    0,
                    pageName
                )
            }
        }
        // The card is removed from the local list first. The server close call and the log run
        // only when banner_id is non-null, and a null site logs the type "banner", otherwise
        // "new_banner".
        mFeedListAdapter.bannerCloseClickAction = Action1 { item: FeedCard? ->
            mFeedListAdapter.getItems().remove(item)
            mFeedListAdapter.notifyDataSetChanged()
            val id = item!!.bannerCard.banner_id
            if (id != null) {
                closeBannerCard(id)
                val bannerType = if (item.bannerCard.site == null) "banner" else "new_banner"
                LogFacade.recommendInsertAction(id, bannerType, item.bannerCard.url, "close")
            }
        }
        // Opens the detail page without jumping to comments, then logs the click as "detail".
        mFeedListAdapter.videoItemClickAction = Action1 { videoCard: VideoCard ->
            videoDetailClickAction(videoCard, false)
            // 视频点击
            logVideoClick(videoCard, "detail")
        }
        // Logs, then opens the author's user page using the siteId as a string. A missing author
        // passes the string "null".
        mFeedListAdapter.videoUserClickAction = Action1{
            logRecommendByType(it!!, "author")
            userClickAction(it.author?.siteId.toString())
            // 头像点击
            logVideoClick(it, "avatar")
        }
        // Same as a card click, but the detail page opens at the comments.
        mFeedListAdapter.videoCommentClickAction = Action1{ video: VideoCard ->
            videoDetailClickAction(video, true)
            LogFacade.recommendInsertAction(video.vid, "video", "", "into")
            //评论按钮点击
            logVideoClick(video, "comment")
        }
        // The "share" position opens the common share dialog and keeps the card in mShareVideoCard
        // for mShareVideoDialogItemClickAction. Other positions share directly with the button
        // type, where null becomes an empty string. The click log uses mShareVideoCard, so a
        // direct share is logged only while a dialog card is still kept.
        mFeedListAdapter.shareVideoClickAction = Action3 { video: VideoCard, shareBtnType: String?, position: String? ->
            if (position == "share") {
                mShareVideoCard = video
                mDialogFactory!!.showShareCommDialog(mShareVideoDialogItemClickAction)
            } else {
                ShareUtils.shareVideo(
                    this,
                    video,
                    shareBtnType ?: ""
                )
            }
            // 分享按钮点击
            if (mShareVideoCard != null) {
                logVideoClick(mShareVideoCard!!, position!!)
            }
        }
        // The tapped card's play area is passed on with a position tag such as "auto_play",
        // "play_icon" or "no_wifi_play", and clickPlayVideo branches on that tag.
        mFeedListAdapter.playAreaClickAction = Action3{ holderView: View, viewHolder: BaseViewHolder<*>, position: String ->
            clickPlayVideo(holderView, viewHolder, position)

        }
        // Plays the given card in place of the current one, reusing the current holder's adapter
        // position. Auto play is stopped first so the detector does not start another card
        // meanwhile.
        mFeedListAdapter.nextPlayClickAction = Action1{
            val playModel = PlayModel(it.ttVideoId, it.vid, it.author?.siteId.toString(), mCurrentVideoViewHolder!!.position, it)
            playModel.playByVideoModel = true
            playModel.videoModelString = it.videoModel
            playModel.title = it.title
            // In VideoHomeFragment the video is muted if the feed-wide flag is set or the
            // controller is already muted. In every other subclass it plays with sound.
            val muteInFlow =
                if (this is VideoHomeFragment) {
                    if (AppConsts.isVideoMuteInFeed) true else mVideoController.isVideoMute()
                } else {
                    false
                }
            playModel.isMute = muteInFlow
            mScrollDetector?.stopAutoPlay()
            mVideoController.playNewVideo(playModel, mPlayerView)
            mVideoController.videoCard = it
            mVideoController.homeTabModel = mHomeTabMode
            mVideoController.videoTabModel = tagContainerV?.currentSelectedTag
        }
        // A tap on the card mask is treated like a tap on the play area with the "play" tag.
        mFeedListAdapter.maskClickAction = Action2{holderView, holder ->
            clickPlayVideo(holderView, holder, "play")
        }
        mRecyclerView?.adapter = mFeedListAdapter
        if (tagContainerV != null) {
            tagContainerV!!.visibility = if (showCategoryTab) View.VISIBLE else View.GONE
            // Picking a tag shows the spinner and reloads the first page. getFeedListData reads
            // the newly selected tag through the subclass request, and the tag index is logged.
            tagContainerV!!.onTagClickAction = Action2 { index: Int, model: VideoTabModel? ->
                mFreshLayout.isRefreshing = true
                getFeedListData(false)
                LogFacade.clickCategory(index.toString(), pageName)
            }
        }
    }

    /**
     * Sends the close request with an empty success handler and does not wait for it; the banner
     * has already left the list.
     */
    private fun closeBannerCard(id: String) {
        FeedHttpAgent.closeBannerCard(id, object : SimpleJsonResponseHandler() { override fun success() {} })
    }

    /**
     * Lets callers such as the scroll and log helpers find the first fully shown row without
     * reaching into the layout manager.
     */
    override fun findFirstCompletelyVisibleItemPosition(): Int {
        return mLinearLayoutManager.findFirstCompletelyVisibleItemPosition()
    }

    /**
     * The tag bar is first filled from the cached tab list, so tags appear before getNavigateList
     * answers; an empty cache leaves it empty. The comment listener registered here is removed in
     * onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (showCategoryTab) {
            val result =
                AppSettingManager.instance().videoTabResultModel
            if (result.videoTabList.size > 0) {
                tagContainerV?.initTagsView(result.videoTabList)
                tagContainerV?.updateSelectedTagWhenViewCreated()
            }
        }
        // Comment changes reported by CommentManager are handled by mCommentListener, which is
        // bound to mRecyclerView.
        CommentManager.instance()
            .registerMessageListener(mCommentListener)
    }

    /**
     * The feed is requested before the tab list. If no tab was selected at that point,
     * getNavigateList refreshes again once tabs arrive.
     */
    override fun firstLoad() {
        refresh()
        if (showCategoryTab) {
            getNavigateList()
        }
    }

    /**
     * Fetches the category tabs and calls loadingFinished on success. An empty tab list leaves the
     * cached tabs and the tag bar unchanged.
     */
    private fun getNavigateList() {
        showLoading()
        VideoHttpAgent.getNavigateList(
            object : JsonResponseHandler<VideoTabResultModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return this@BaseVideoFlowFragment
                }

                override fun success(data: VideoTabResultModel) {
                    loadingFinished()
                    if (data.videoTabList.size > 0) {
                        // Kept for the next start, which fills the tag bar from it at once. With no
                        // tab before (nothing kept), the first load sent nothing: it runs now.
                        val hadTab = curTabModel != null
                        AppSettingManager.instance().modifyVideoTabListModel(data)
                        tagContainerV?.initTagsView(data.videoTabList)
                        tagContainerV?.updateSelectedTagWhenViewCreated()
                        if (!hadTab) refresh()
                    }
                }
            }
        )
    }


    /**
     * A refresh always reloads the first page; subclasses may add their own steps.
     */
    open fun refresh() {
        getFeedListData(false)
    }

    /**
     * Scrolls to the first shown position before reloading so that the new first page is seen from
     * the top. The spinner is turned on after the request is sent.
     */
    override fun reLoad(topPostId: String, position: String) {
        mRecyclerView?.scrollToPosition(firstShowPos())
        refresh()
        mFreshLayout.isRefreshing = true
    }

    /**
     * A change to the personal recommendation setting reloads the tab list, which may then refresh
     * the feed as well.
     */
    fun onEventMainThread(event: PersonalProtectRecommendChangeEvent) {
        getNavigateList()
    }

    /**
     * Hides the system bars again on each window focus change while in full screen, but only when
     * this fragment's page owns the player.
     */
    fun onEventMainThread(event: MainActivityOnWindowFocusChangedEvent) {
        if (mVideoController.isFullScreen()) {
            val pageName = mVideoController.getPageTag()
            if (pageName == mVideoController.getCurrentPageName()) {
                val activity = activity ?: return
                val window = activity.window ?: return
                mVideoController.hideSystemUI(window)
            }
        }
    }

    /**
     * Updates the first card whose vid matches and redraws only that row. The "collect" payload
     * allows a partial bind, and non-video events are ignored.
     */
    fun onEventMainThread(event: WorksCollectEvent) {
        if (!event.isVideo()) return
        val items = mFeedListAdapter.items
        var position = -1
        for (index in items.indices) {
            val card = items[index].videoCard
            if (card?.vid == event.id) {
                card.collectNum = event.CollectNum
                card.isCollected = event.isCollected
                position = index
                break
            }
        }
        // Adapter positions count header views. For example, with one header and a match at item
        // index 3, row 4 is notified.
        if (-1 != position) {
            mFeedListAdapter.notifyItemChanged(
                mFeedListAdapter.headerViewCount + position,
                "collect"
            )
        }
    }

    /**
     * Same pattern for likes: the first matching card gets the new count and state, and the row is
     * redrawn with the "like" payload.
     */
    fun onEventMainThread(event: VideoLikeEvent) {
        val items = mFeedListAdapter.items
        var position = -1
        for (index in items.indices) {
            val card = items[index].videoCard
            if (card?.vid == event.vid) {
                card.favorites = event.likes
                card.liked = event.liked
                position = index
                break
            }
        }
        if (-1 != position) {
            mFeedListAdapter.notifyItemChanged(
                mFeedListAdapter.headerViewCount + position,
                "like"
            )
        }
    }

    /**
     * Cards are matched by the author's siteId as a string. Only the first card by that author is
     * updated, even if more cards share the author.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        val items = mFeedListAdapter.items
        var position = -1
        for (index in items.indices) {
            val author = items[index].videoCard?.author
            val userId = if (author != null) author.siteId.toString() else null
            if (userId == event.UserId) {
                items[index].videoCard.author?.isFollowing = event.followState
                position = index
                break
            }
        }
        if (-1 != position) {
            mFeedListAdapter.notifyItemChanged(
                mFeedListAdapter.headerViewCount + position,
                "follow"
            )
        }
    }

    /**
     * Stops the pending auto play countdown on the current card's face view, if that holder has
     * one.
     */
    fun onEventMainThread(event: AutoPlayCancelEvent) {
        faceViewFromHolder(mCurrentVideoViewHolder)?.cancelAutoPlay()
    }

    /**
     * Volume keys act only while the fragment is active and both visibility flags are true.
     * muteClickAction toggles mute, so it is called only when a change is needed.
     */
    fun onEventMainThread(event: VolumeChangeEvent) {
        if (!isActive)
            return
        if (mHomeVisibleToUser && mCurrentTabVisibleToUser) {
            LogcatUtils.e("Video Mute - ${AppConsts.isVideoMuteInFeed}, ${mVideoController.isVideoMute()}, ${event.isKeyUp}")
            // A key-up while muted unmutes, and reaching the minimum volume while unmuted mutes.
            // For example, muted plus key-up gives needMute true and the toggle turns sound on.
            val needMute = (mVideoController.isVideoMute() && event.isKeyUp) ||
                    (!mVideoController.isVideoMute() && event.isKeyDownToMin)
            if (needMute) {
                mVideoController.muteClickAction()
                mPlayerView.setMuteStatus(mVideoController.isVideoMute())
                // Only the two home feeds store the new state in AppConsts.isVideoMuteInFeed,
                // which later clicks read to decide muting.
                if (this is VideoHomeFragment || this is VideoCategoryHomeFragment) {
                    AppConsts.isVideoMuteInFeed = mVideoController.isVideoMute()
                }
            }
        }
    }

    fun userClickAction(userId: String) {
        IntentUtils.startUserPageActivity(
            this.activity,
            userId,
            pageName
        )
    }



    /**
     * Starts, resumes or switches playback for a tapped card. Holders without a card or face view
     * are ignored. Each path that starts a video also sets the controller's videoCard and tab
     * models for its logging.
     */
    private fun clickPlayVideo(holderView: View, viewHolder: BaseViewHolder<*>, position: String) {
        val card = videoCardFromHolder(viewHolder)
        val faceView = faceViewFromHolder(viewHolder)
        if (card != null && faceView != null) {
            val playModel = PlayModel(card.ttVideoId, card.vid, card.author?.siteId.toString(), viewHolder.position, card)
            playModel.playByVideoModel = true
            playModel.videoModelString = card.videoModel
            playModel.title = card.title
            // Only the two home feeds follow the stored feed mute flag. Other feeds start with
            // sound.
            val muteInFlow =
                if (this is VideoHomeFragment) {
                    AppConsts.isVideoMuteInFeed
                } else if (this is VideoCategoryHomeFragment) {
                    AppConsts.isVideoMuteInFeed
                } else {
                    false
                }
            playModel.isMute = muteInFlow
            LogcatUtils.e("VVideo base video flow click play video at position $position")
            // Scrolls the tapped card's top edge to the top of the list before playing.
            mRecyclerView?.smoothScrollBy(
                0,
                viewHolder.itemView.top
            )
            LogcatUtils.e("VVideo click play video")
            LogcatUtils.e(">>> Fragment - BaseVideoFlow -> ${mVideoController.getVideoVid()} ${card.ttVideoId}")
            // Tapping the same play area while the controller holds this card's video is handled
            // as resume or toggle. Any other tap falls through and starts the video anew.
            if (mCurrentPlayArea == holderView) {
                if (mVideoController.getVideoVid() == card.ttVideoId) {
                    mScrollDetector?.attach(holderView, viewHolder.position)
                    // "no_wifi_play" means the user agreed to play without Wi-Fi, so that choice
                    // is set on the controller before playback continues.
                    if (position == "no_wifi_play") {
                        mVideoController.setNoWifiPlayStatus(true)
                        mVideoController.continuePlayVideo()
                        logVideoClick(card, position)
                    } else {
                        // Neither playing nor paused. If the player is still loaded, playback
                        // simply continues; otherwise it is started again.
                        if (!mVideoController.isVideoPlaying() && !mVideoController.isVideoPaused()) {
                            if (!mVideoController.isVideoReleased() && !mVideoController.isVideoCompleted()) {
                                faceView.setFaceViewStatus(1)
                                mVideoController.continuePlayVideo()
                                logVideoClick(card, position)
                                return
                            }
                            // Released or completed: play again, resuming the saved position of the same video
                            faceView.setFaceViewStatus(1)
                            if (mVideoController.getLastVideoCard() != null &&
                                mVideoController.getLastVideoCard()!!.vid == card.vid) {
                                playModel.currentPosition = mVideoController.getLastVideoCard()!!.savedPosition
                                mVideoController.setLastVideoCard(null)
                            }
                            mVideoController.playNewVideo(playModel, mPlayerView)
                            mVideoController.videoCard = card
                            mVideoController.homeTabModel = mHomeTabMode
                            mVideoController.videoTabModel = tagContainerV?.currentSelectedTag
                            logVideoClick(card, position)
                            return
                        }
                        // While playing or paused, only the "auto_play" and "play_icon" tags
                        // continue playback. Every tag then toggles the cover overlay, so other
                        // taps just show or hide the controls.
                        if (position == "auto_play" || position == "play_icon") {
                            mVideoController.continuePlayVideo()
                        }
                        mPlayerView.switchCoverViewStatus()
                    }
                    return
                }
            }
            // From here on a new video starts. The previous holder is kept so that its face view,
            // mask and auto play can be reset, and so that onPlayStop can reach it.
            mOldVideoViewHolder = mCurrentVideoViewHolder
            mCurrentVideoViewHolder = viewHolder
            // Same holder but a different play area or video: there is nothing old to reset.
            if (mOldVideoViewHolder == mCurrentVideoViewHolder) {
                faceView.setFaceViewStatus(1)
                mScrollDetector?.attach(holderView, viewHolder.position)
                mCurrentPlayArea = holderView
                mPlayerView.setFaceViewCallback(this)
                mScrollDetector?.stopAutoPlay()
            } else {
                faceView.setFaceViewStatus(1)
                updateItemMask(viewHolder, false)
                mScrollDetector?.attach(holderView, viewHolder.position)
                mCurrentPlayArea = holderView
                mPlayerView.setFaceViewCallback(this)
                mScrollDetector?.stopAutoPlay()
                faceViewFromHolder(mOldVideoViewHolder)?.cancelAutoPlay()
                faceViewFromHolder(mOldVideoViewHolder)
                    ?.setFaceViewStatus(0)
                refreshStayTimeForFollow()
                isBreathingAnimStarted = false
                updateItemMask(mOldVideoViewHolder, true)
            }
            // A relay position from the arguments is used by this one start only, so later cards
            // start from 0.
            playModel.currentPosition = mCurrentPlayPosition
            mCurrentPlayPosition = 0L
            mVideoController.playNewVideo(playModel, mPlayerView)
            mVideoController.videoCard = card
            mVideoController.homeTabModel = mHomeTabMode
            mVideoController.videoTabModel = tagContainerV?.currentSelectedTag
            logVideoClick(card, position)
        }
    }

    /**
     * Shows the follow breathing effect on a VideoFlowFragment card only for a logged-in user who
     * does not follow the author and only when followInfo allows it. The user id and current time
     * are recorded in followInfo.
     */
    override fun handleMsg(msg: Message?) {
        when (msg?.what) {
            MSG_WHAT_SHOW_BREATHING_EFFECT -> {
                if (isDestroyed) {
                    return
                }
                val card = videoCardFromHolder(mCurrentVideoViewHolder)
                val isFollowing: Boolean = card?.author?.isFollowing ?: false
                val followInfo = UserInterestManager.followInfo
                if (AccountManager.instance()
                        .isLogin && !isFollowing && !isBreathingAnimStarted && followInfo.canShowFollowEffect() && this is VideoFlowFragment) {
                    isBreathingAnimStarted = true
                    followInfo.put(
                        AccountManager.instance()
                            .userId, System.currentTimeMillis()
                    )
                    // Only FlowVideoHolder has the effect. Other holder types still mark it as
                    // started.
                    val holder = mCurrentVideoViewHolder as? FlowVideoHolder
                    holder?.setFollowBreathingEffect()
                }
            }
        }
    }

    /**
     * Records when the current card started and restarts the 10-second countdown. Removing the
     * pending message first keeps a single countdown, and none is sent once the effect has shown
     * for this card.
     */
    private fun refreshStayTimeForFollow() {
        stayTimeForFollow = System.currentTimeMillis()
        if (!isBreathingAnimStarted) {
            mHandler.removeMessages(MSG_WHAT_SHOW_BREATHING_EFFECT)
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_BREATHING_EFFECT, 10000L)
        }
    }

    /**
     * Dispatches to each holder type's own mask method. Other types and null are ignored.
     */
    private fun updateItemMask(holder: BaseViewHolder<*>?, show: Boolean) {
        when (holder) {
            is VideoFlowHolder -> {
                holder.updateItemMask(show)
            }
            is FlowVideoHolder -> {
                holder.updateMask(show)
            }
            else -> {
            }
        }
    }

    /**
     * Reused by tryScrollToNext for every visibility check so that no new Rect is made on each
     * retry.
     */
    private var mCurrentHolderViewLocalRect = Rect()

    /**
     * If the clicked video is the one playing or paused, isSamePlaying is passed on, so the detail
     * page can take over playback. The position is saved on the card unless playback completed,
     * was released or is of another video. The steps before the activity check run even when the fragment has no
     * activity.
     */
    private fun videoDetailClickAction(video: VideoCard, jumpToComment: Boolean) {
        // The comment variant logs "view_comment" in addition to the "detail" log that every
        // detail click writes.
        if (jumpToComment) {
            logRecommendByType(video, "view_comment")
        }
        logRecommendByType(video, "detail")
        var isSamePlaying = false
        if (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused()) {
            // The clicked video is the one currently playing: hide the player and let the detail page continue it
            if (mVideoController.mPlaySource?.ttVid == video.ttVideoId) {
                isSamePlaying = true
                mPlayerView.visibility = View.INVISIBLE
                faceViewFromHolder(mCurrentVideoViewHolder)?.setFaceViewStatus(0)
            }
        }
        if (!mVideoController.isVideoCompleted() && !mVideoController.isVideoReleased()
            && mVideoController.getVideoVid() == video.ttVideoId) {
            video.savedPosition = mVideoController.getCurrentPosition()
        }
        val activity = activity ?: return
        // Stopping here hands playback to the detail page. The saved position was read above,
        // before the stop.
        mVideoController.videoStop()
        // A start time of 0 is passed. A resume point travels in video.savedPosition, and
        // isSamePlaying tells the detail page that the video was already playing here.
        val intent = VideoDetailActivity.makeIntent(
            this,
            video.vid,
            video.ttVideoId,
            video,
            0.toLong(),
            isSamePlaying,
            jumpToComment,
            mHomeTabMode,
            tagContainerV?.currentSelectedTag
        )
        intent.setClass(activity, VideoDetailActivity::class.java)
        startActivity(intent)
        activity.overridePendingTransition(
            getCompatInAnimResId(false),
            R.anim.out_from_stop
        )
    }

    /**
     * Loads the first page (isLoadMore false) or the next page, and only one request runs at a
     * time because of mFeedListAdapter.isLoading. On a refresh, the stay time of the old list is
     * logged and its log listener detached before the items are replaced.
     */
    protected open fun getFeedListData(isLoadMore: Boolean) {
        if (!isLoadMore && mLogScrollListener != null) {
            mRecyclerView?.removeOnScrollListener(mLogScrollListener!!)
            mLogScrollListener?.tryLogFeedStayTimeForRecyclerView()
        }
        if (!isLoadMore) {
            showLoading()
        }
        if (mFeedListAdapter.isLoading) {
            return
        }
        // On a refresh the header is shown, the list jumps to the top and the video is stopped, so
        // no player stays attached to a card that is about to be replaced.
        if (!isLoadMore) {
            EventBus.getDefault().post(RecommendHeaderVisibleEvent(true))
            mRecyclerView?.scrollToPosition(firstShowPos())
            mVideoController.videoStop()
        }
        val handler: VideoListResponseHandler<VideoRcmdListResultModel> =
            object : VideoListResponseHandler<VideoRcmdListResultModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return this@BaseVideoFlowFragment
                }

                // isLoading is set when the request begins and cleared in end, which runs after
                // success or failure.
                override fun begin() {
                    mFeedListAdapter.isLoading = true
                    if (!isLoadMore) {
                        // Stops the player again at request start, but only if this page still
                        // owns it and it has not been released.
                        if (mVideoController.getPageTag() == mVideoController.getCurrentPageName() &&
                            !mVideoController.isVideoReleased()) {
                            mVideoController.videoStop()
                        }
                    }
                }

                override fun success(t: VideoRcmdListResultModel) {
                    loadingFinished()
                    // The footer switches to "no more" when the page is empty or the server
                    // reports no more data.
                    mFeedListAdapter.setNoMoreData(t.feedList.size <= 0 || !t.more)
                    for (item in t.feedList) {
                        // Each card's comment data is passed to CommentList before it is shown.
                        CommentList.update(item)
                    }
                    if (isLoadMore) {
                        // Load more advances the pager with the server's beforeTimestamp and
                        // appends. A refresh resets the pager to that timestamp and replaces the
                        // list.
                        mPager.next(t.beforeTimestamp)
                        val oldItemCount = mFeedListAdapter.itemCount
                        mFeedListAdapter.items.addAll(t.feedList)
                        mFeedListAdapter.notifyItemRangeInserted(
                            oldItemCount - 1,
                            t.feedList.size
                        )
                    } else {
                        mPager.reset(t.beforeTimestamp)
                        mFeedListAdapter.items.clear()
                        mFeedListAdapter.items.addAll(t.feedList)
                        mFeedListAdapter.notifyDataSetChanged()
                        LogcatUtils.e("VideoFlowFragment - refresh data successfully! ${shouldAutoPlay()}")
                        // After a refresh, auto play starts only while the fragment is active and
                        // visible, unless a subclass overrides shouldAutoPlay.
                        if (shouldAutoPlay()) {
                            mScrollDetector?.startAutoPlay()
                        }
                    }
                    if (!t.more) {
                        mFeedListAdapter.setNoMoreData(true)
                    }
                    // A refresh logs what is now shown. A load more re-runs the visibility check,
                    // which may resume playback through the scroll detector.
                    if (!isLoadMore) {
                        tryLogTabRecommendEventShow()
                    }
                    if (isLoadMore) {
                        tryHandleVideoStateWhenVisibleChanged()
                    }
                }

                override fun end(result: IResult) {
                    mFreshLayout.isRefreshing = false
                    mFeedListAdapter.isLoading = false
                }

                // Marks the adapter as failed and shows the error state. end still clears the
                // spinner and the loading flag.
                override fun failed(r: FailedResult) {
                    mFeedListAdapter.isError = true
                    showError()
                }
            }
        // Load more is always logged, while a refresh is logged only once mPager.page is at least
        // 1.
        sendVideoListRequest(mPager, isLoadMore, handler)
        if (isLoadMore) {
            LogFacade.feedAction("loadmore", mPager.page.toString(), "", pageName, "")
        } else if (mPager.page >= 1) {
            LogFacade.feedAction("refresh", mPager.page.toString(), "", pageName, "")
        }
    }

    /**
     * Subclasses may narrow when a refreshed list starts playing on its own.
     */
    open fun shouldAutoPlay(): Boolean = isActive && isVisibleToUser

    /**
     * Subclasses send the request for the page in page and report to responseCallback. loadMore
     * tells them whether to append or reload.
     */
    abstract fun sendVideoListRequest(
        page: Pager, loadMore: Boolean,
        responseCallback: VideoListResponseHandler<VideoRcmdListResultModel>
    )

    /**
     * Tab推荐流UI展示后Log
     */
    private var mLogScrollListener: RecommendLogScrollListener? = null
    /**
     * Replaces the show-event log listener after a refresh. The work is posted so that it runs
     * after the RecyclerView has laid out the new items.
     */
    private fun tryLogTabRecommendEventShow() {
        if (mLogScrollListener != null) {
            mRecyclerView?.removeOnScrollListener(mLogScrollListener!!)
        }
        mRecyclerView?.post(object :
            Runnable {
            override fun run() {
                // Skipped when the activity is gone or finishing or the fragment is destroyed, so
                // a late post does nothing.
                if (activity != null && !activity!!.isFinishing &&
                    !isDestroyed && mRecyclerView != null) {

                    mLogScrollListener =
                        RecommendLogScrollListener(
                            mRecyclerView!!, this@BaseVideoFlowFragment
                        )
                    // A fresh listener starts with an empty visible area, so every card now on
                    // screen is logged once as shown.
                    mLogScrollListener!!.resetVisibleArea()
                    mLogScrollListener!!.homeTabModel = mHomeTabMode
                    mLogScrollListener!!.videoTabModel = tagContainerV?.currentSelectedTag
                    mRecyclerView?.addOnScrollListener(mLogScrollListener!!)
                    mLogScrollListener!!.tryLogShowEventForRecyclerView()
                }
            }
        })
    }

    /**
     * Only a card waiting on the share dialog is saved. onCreate restores it under
     * KEY_SHARE_VIDEO_CARD.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mShareVideoCard != null) {
            outState.putSerializable(KEY_SHARE_VIDEO_CARD, mShareVideoCard)
        }
    }

    /**
     * Set when the share dialog opens and cleared after a dialog item is used.
     */
    private var mShareVideoCard: VideoCard? = null
    /**
     * Shares the kept card with the chosen button type, logs the share, then clears the card and
     * closes the dialog. Nothing happens if no card is kept.
     */
    private val mShareVideoDialogItemClickAction: ShareDialogFragment.ShareDialogListener =
        object :
            ShareDialogFragment.ShareDialogListener {
            override fun onShareItemClick(info: ShareDataInfo) {
                val shareType = info.shareBtnType
                if (mShareVideoCard != null) {
                    logRecommendByType(mShareVideoCard!!, "share")
                    ShareUtils.shareVideo(
                        this@BaseVideoFlowFragment,
                        mShareVideoCard!!,
                        shareType
                    )
                    mShareVideoCard = null
                    mDialogFactory!!.dismissShareDialog()
                }
            }
        }

    /**
     * Passes the video model to the current card's face view so it can show the no-Wi-Fi prompt.
     */
    override fun onPlayNoWifiShow(model: VideoModel) {
        faceViewFromHolder(mCurrentVideoViewHolder)?.showNoWifiView(model)
    }

    override fun onPlayable() {
        faceViewFromHolder(mCurrentVideoViewHolder)
            ?.setFaceViewStatus(2)
    }

    /**
     * On completion the current face view is updated, landscape is turned back to portrait, and
     * the list is scrolled toward the next card.
     */
    override fun onPlayCompletion() {
        faceViewFromHolder(mCurrentVideoViewHolder)
            ?.setFaceViewStatus(3)
        val activity = activity
        if (activity != null && activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        tryScrollToNext()
    }

    /**
     * Posted so that it measures after layout. While the visible rect is wider than the screen, it
     * posts itself again and does not scroll. A card with no visible height is left alone.
     */
    private fun tryScrollToNext() {
        mRecyclerView?.post(object :
            Runnable {
            override fun run() {
                if (activity != null && !activity!!.isFinishing && mRecyclerView != null) {
                    val holder = mCurrentVideoViewHolder
                    if (holder != null && holder.itemView != null) {
                        holder.itemView.getLocalVisibleRect(mCurrentHolderViewLocalRect)
                        if (mCurrentHolderViewLocalRect.width() > ScreenUtil.getScreenWidth(
                                EvviDexApplication.instance()
                            )) {
                            tryScrollToNext()
                            return
                        }
                        if (mCurrentHolderViewLocalRect.height() > 0 &&
                            mCurrentHolderViewLocalRect.bottom > 0) {
                            // If the card ends inside the list, scrolling by bottom plus top moves
                            // the next card to the top. For example, top 100 and height 600 give a
                            // visible bottom of 600, and a 700 px scroll.
                            if (mCurrentHolderViewLocalRect.bottom < mRecyclerView!!.measuredHeight) {
                                if (holder.itemView.top > 0) {
                                    mRecyclerView?.smoothScrollBy(
                                        0,
                                        mCurrentHolderViewLocalRect.bottom + holder.itemView.top
                                    )
                                } else {
                                    mRecyclerView?.smoothScrollBy(
                                        0,
                                        mCurrentHolderViewLocalRect.bottom
                                    )
                                }
                            } else {
                                mRecyclerView?.smoothScrollBy(
                                    0,
                                    mCurrentHolderViewLocalRect.bottom + holder.itemView.top
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * A stop of the current card's video resets that face view. Any other stop is taken as the
     * previous card's, so the old holder's face view is reset.
     */
    override fun onPlayStop() {
        if (mVideoController.getVideoVid() == videoCardFromHolder(mCurrentVideoViewHolder)?.ttVideoId
            && mVideoController.isVideoStopped()) {
            faceViewFromHolder(mCurrentVideoViewHolder)
                ?.setFaceViewStatus(0)
            return
        }
        faceViewFromHolder(mOldVideoViewHolder)
            ?.setFaceViewStatus(0)
    }

    override fun onPlayPause() {
    }

    override fun onStalled() {
    }

    /**
     * Only the page that owns the player, and only after its view exists, reacts. The container is
     * looked up again and the controller moves the player in or out of full screen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (mVideoController.getPageTag() != mVideoController.getCurrentPageName() || !isViewCreated) {
            return
        }
        val containerView: View? = view?.findViewByIdCompat(R.id.container_layout)
        if (containerView != null) {
            mContainerLayout = containerView as FrameLayout
            activity?.let {
                mVideoController.onConfigurationChanged(
                    it,
                    newConfig,
                    mPlayerView,
                    mContainerLayout
                )
            }
            // Global layout handling is off while in full screen, so layout passes do not move the
            // player back into the list.
            mScrollDetector?.enableGlobalLayout = !mScrollDetector!!.isFullScreen
        }
    }

    /**
     * After the first load, a VideoFlowFragment with a current card restarts the follow countdown.
     * The orientation is reset to portrait, and the owning page re-checks visibility so that
     * playback can resume.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirstLoad && mCurrentVideoViewHolder != null && this is VideoFlowFragment) {
            refreshStayTimeForFollow()
        }
        val activity = activity
        if (activity != null && activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        if (mVideoController.getCurrentPageName() == mVideoController.getPageTag()) {
            tryHandleVideoStateWhenVisibleChanged()
        }
    }

    /**
     * The owning page pauses its video. If the activity is finishing, a playing or paused video is
     * stopped as well.
     */
    override fun onPause() {
        super.onPause()
        LogcatUtils.e(
            "VVideo BaseVideoFlowFragment onPause pauseVideo viewCreated " + isViewCreated + " vid equals " + (mVideoController.getVideoVid() == videoCardFromHolder(
                mCurrentVideoViewHolder
            )?.ttVideoId) + " page tag equals " + (mVideoController.getPageTag() == pageName)
        )
        if (mVideoController.getCurrentPageName() == mVideoController.getPageTag()) {
            pauseVideo()
        }
        val activity = activity
        if (activity != null && activity.isFinishing) {
            if (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused()) {
                mVideoController.videoStop()
            }
        }
    }

    /**
     * Pauses only when the controller holds this fragment's current card and this page owns the
     * player. The detector is detached first so that it does not restart playback.
     */
    protected open fun pauseVideo() {
        if (!isViewCreated) return

        if (mVideoController.getVideoVid() != videoCardFromHolder(mCurrentVideoViewHolder)?.ttVideoId
            ||
            mVideoController.getPageTag() != mVideoController.getCurrentPageName()

        ) {
            return
        }
        mScrollDetector?.detach(false)
        mVideoController.pausedVideo()
        mPlayerView.setVideoViewStatus(VideoPlayStatus.PAUSE)
        faceViewFromHolder(mCurrentVideoViewHolder)
            ?.setFaceViewStatus(0)
    }

    /**
     * Receives the home-level visibility, as opposed to the tab-level hint below. Both feed
     * tryHandleVideoStateWhenVisibleChanged.
     */
    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)
        this.mHomeVisibleToUser = isVisibleToUser
        tryHandleVideoStateWhenVisibleChanged()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.mCurrentTabVisibleToUser = isVisibleToUser
        tryHandleVideoStateWhenVisibleChanged()
    }

    /**
     * When fully visible and active, the idle-scroll handling of the detector chooses and resumes
     * the card to play. Otherwise the current video is paused.
     */
    private fun tryHandleVideoStateWhenVisibleChanged() {
        if (!isViewCreated) return
        if (mHomeVisibleToUser && mCurrentTabVisibleToUser && isActive) {
            if (activity != null && !isDestroyed && !activity!!.isFinishing) {
                mScrollDetector?.onScrollStateIdle(false)
            }
        } else {
            pauseVideo()
        }
    }

    /**
     * Stops the owning page's video only when the activity is finishing. The EventBus and comment
     * listener registrations made in onCreateView and onViewCreated are removed here.
     */
    public override fun onDestroyView() {
        super.onDestroyView()
        LogcatUtils.e(
            "VVideo base flow destroy with activity finishing " + activity?.isFinishing
                .toString() + " is playing " + mVideoController.isVideoPlaying().toString()
                    + " is paused " + mVideoController.isVideoPaused().toString() + " "
        )
        val activity = activity
        if (activity != null && activity.isFinishing) {
            LogcatUtils.e("VVideo base flow destroy video stop")
            if (mVideoController.getCurrentPageName() == mVideoController.getPageTag()) {
                mVideoController.videoStop()
            }
        }
        mUserFunctions.release()
        EventBus.getDefault().unregister(this)
        CommentManager.instance()
            .unregisterMessageListener(mCommentListener)
    }

    /**
     * Back in landscape returns to portrait and consumes the event. Back while the home header is
     * hidden shows the header again and gives the player back to the previous page name.
     */
    override fun onBackPressed(): Boolean {
        val activity = activity
        if (activity != null && activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.requestedOrientation =
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return true
        }
        if (isViewCreated && getHeaderView() != null && !getHeaderView()!!.isShowing()) {
            changeHomeHeaderFooterVisibility(true)
            if (activity != null && activity.isFinishing && (mVideoController.isVideoPlaying()
                        || mVideoController.isVideoPaused())
            ) {
                mVideoController.videoStop()
            }
            mVideoController.setCurrentPageName(previousVideoControllerPageName)
            return true
        }
        // Otherwise the stay time of the current list is logged, and false lets the caller handle
        // back.
        if (null != mLogScrollListener) {
            mLogScrollListener!!.tryLogFeedStayTimeForRecyclerView()
        }
        return false
    }

    /**
     * Turned off by subclasses that have no swipe refresh; initView then disables the layout.
     */
    protected open val enablePullRefresh: Boolean = true
    /**
     * Controls the tag bar, the 50 dp list margin and the tab list request in firstLoad.
     */
    protected open val showCategoryTab: Boolean = true
    /**
     * Paging cursor shared with the subclass request. Refreshes reset it and load-more calls
     * advance it with the server's beforeTimestamp.
     */
    var mPager = Pager()
    var mScrollDetector: ScrollDetector? = null
    var mRecyclerView: RecyclerView? = null
    protected var stayTimeForFollow = 0L
    /**
     * Page name restored on the controller when back shows the header again.
     */
    protected var previousVideoControllerPageName = ""
    private var mOldVideoViewHolder: BaseViewHolder<*>? = null
    protected var mLoadingView: View? = null
    /**
     * Compared by reference in clickPlayVideo to tell a repeat tap on the playing card from a tap
     * on another one.
     */
    private var mCurrentPlayArea: View? = null
    /**
     * Built on first use in onViewCreated, so it holds the RecyclerView assigned in assignViews.
     */
    private val mCommentListener by lazy {
        FeedCommentListListener(
            mRecyclerView, true
        )
    }
    /**
     * Created on first use and tied to this fragment's lifecycle. onDestroyView releases it.
     */
    private val mUserFunctions by lazy {
        TCUserFunctions().apply { lifecycle = this@BaseVideoFlowFragment }
    }

    protected fun getMSG_WHAT_SHOW_BREATHING_EFFECT(): Int {
        return MSG_WHAT_SHOW_BREATHING_EFFECT
    }


    /**
     * With a home tab model, the tab recommend log includes the selected tag. Otherwise the
     * generic feed video event is logged.
     */
    private fun logRecommendByType(video: VideoCard, type: String) {
        if (mHomeTabMode != null) {
            val pageName = pageName
            FeedLogHelper.tabRecommendClick(pageName, type, null, video, mHomeTabMode, null,
                tagContainerV?.currentSelectedTag)
        } else {
            FeedLogHelper.feedRecommendEventForVideo(video, type, pageName)
        }
    }

    override fun getUserFunctions(): TCUserFunctions {
        return mUserFunctions
    }

    /**
     * Each click log carries the page name, the card, the tapped element and the selected tag.
     */
    private fun logVideoClick(card: VideoCard, position: String) {
        LogFacade.videoClick(pageName, card, position, tagContainerV?.currentSelectedTag)
    }
    /**
     * 由于控件重复利用机制对控件进行分类，在进行相关状态改变处理。
     */
    protected fun faceViewFromHolder(holder: BaseViewHolder<*>?): VideoFaceView? {
        // Only the two flow holder types have face views. Other holders and null give null, so the
        // callers' safe calls do nothing.
        return when (holder) {
            is VideoFlowHolder -> {
                holder.videoFaceView
            }
            is FlowVideoHolder -> {
                holder.videoFaceView
            }
            else -> {
                null
            }
        }
    }

    /**
     * Returns the card of either flow holder type. Other types, null and holders without an item
     * give null.
     */
    protected fun videoCardFromHolder(holder: BaseViewHolder<*>?): VideoCard? {
        var videoCard: VideoCard? = null
        when (holder) {
            is VideoFlowHolder -> {
                if (holder.item != null) {
                    videoCard = holder.item!!.videoCard
                }
            }
            is FlowVideoHolder -> {
                if (holder.item != null) {
                    videoCard = holder.item!!.videoCard
                }
            }
        }
        return videoCard
    }

}
