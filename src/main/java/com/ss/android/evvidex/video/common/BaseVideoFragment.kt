/*
 * Runs a scrolling feed of video cards that share one inline player, with pull-to-refresh and
 * paging. The VideoAdapter sends card clicks back here. A ScrollDetector moves the single
 * VideoPlayerView, inside its 16:9 container, over the card being played, and a
 * VideoViewController plays, pauses and stops it. Subclasses supply the network call through
 * sendVideoListRequest, and getFeedListData wraps it in a handler that replaces or extends the
 * adapter items. The fields mCurrentVideoViewHolder, mOldVideoViewHolder and mCurrentPlayArea
 * record which card owns the player, and the click, lifecycle, visibility and EventBus handlers
 * all read them. onCreate must build the controller before onCreateView runs, because assignViews
 * hands it to the ScrollDetector.
 */
package com.ss.android.evvidex.video.common

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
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
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.eventbus.AutoPlayCancelEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.eventbus.WorksCollectEvent
import com.ss.android.evvidex.common.extension.dp
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.feed.controller.FeedCommentListListener
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.main.model.MainActivityOnWindowFocusChangedEvent
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.publish.func.TCUserFunctionsOwner
import com.ss.android.evvidex.video.basics.BasicsVideoHolder
import com.ss.android.evvidex.video.basics.model.BasicsSearchResultModel
import com.ss.android.evvidex.video.model.VideoListResponseHandler
import com.ss.ttvideoengine.model.VideoModel

import de.greenrobot.event.EventBus

import platform.android.extension.findViewByIdCompat
import platform.http.PageLifecycle
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * Implements IFaceViewCallback so the player reports playable, stop, completion and no-wifi states
 * here, where they are turned into face-view states on the current holder.
 */
abstract class BaseVideoFragment : BaseFragment(), IFaceViewCallback,
    TCUserFunctionsOwner, IHasVideoController {
    private lateinit var freshLayout: SwipeRefreshLayout
    private lateinit var contentLayout: RelativeLayout
    private lateinit var containerLayout: FrameLayout
    lateinit var recyclerView: RecyclerView
    /**
     * Holder that owned the player before the latest switch; onPlayStop resets its face view when
     * a stop does not concern the current holder.
     */
    private var mOldVideoViewHolder: BaseVideoHolder? = null
    /**
     * Holder whose card owns the shared player; only clickPlayVideo assigns it, and
     * nextPlayClickAction needs it to be non-null.
     */
    var mCurrentVideoViewHolder: BaseVideoHolder? = null
    lateinit var mPlayerView: VideoPlayerView
    protected lateinit var adapter: VideoAdapter
    /**
     * Play-area view last bound to the player; clickPlayVideo compares the tapped view with it to
     * choose between resuming and starting a new video.
     */
    private var mCurrentPlayArea: View? = null
    /**
     * Exposure-logging scroll listener; tryLogTabRecommendEventShow creates a new one after each
     * refresh, and a refresh removes the old one and flushes its stay time first.
     */
    private var mLogScrollListener: RecommendLogScrollListener? = null
    protected var mScrollDetector: ScrollDetector? = null

    /**
     * Reused buffer for getLocalVisibleRect in tryScrollToNext, so repeated posts do not allocate.
     */
    private var mCurrentHolderViewLocalRect: Rect = Rect()
    /**
     * Card waiting for the share dialog's choice; saved in onSaveInstanceState and read back in
     * onCreate, so the dialog listener still has its card after recreation.
     */
    private var mShareVideoCard: VideoCard? = null
    /**
     * When true, onPlayCompletion scrolls the list to the next card.
     */
    protected open val isAutoScrollNextAfterCompletion: Boolean = true
    /**
     * When true, tapping a card's play area scrolls that card to the top of the list.
     */
    protected open val isAutoScrollToTopWhilePlaying: Boolean = true

    /**
     * Built on first use with this fragment as its lifecycle; released in onDestroyView.
     */
    private val mUserFunctions: TCUserFunctions by lazy {
        val userFunctions = TCUserFunctions()
        userFunctions.lifecycle = this
        return@lazy userFunctions
    }


    /**
     * Built in onCreate, before any view exists, because assignViews passes it to the
     * ScrollDetector.
     */
    lateinit var mVideoController: VideoViewController

    /**
     * Horizontal inset of the player in pixels (16 dp); the adapter gets the same value, so cards
     * and player share the same margins.
     */
    protected var playerViewMargin = 16f.dp

    /**
     * Looks up the layout views and wires the list, the player and the scroll detector, then sizes
     * the player container from playerViewMargin. It reads mVideoController, so it must run after
     * onCreate. An override must still set the lateinit fields used elsewhere.
     */
    open fun assignViews(rootView: View) {
        contentLayout = rootView.findViewById(R.id.video_content)
        freshLayout = rootView.findViewById(R.id.freshlayout)
        recyclerView = rootView.findViewById(R.id.feed_recyclerview)
        // A fixed size lets RecyclerView skip re-measuring itself when adapter contents change.
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.layoutManager = LinearLayoutManager(context)
        containerLayout = rootView.findViewById(R.id.container_layout)
        mPlayerView = rootView.findViewById(R.id.video_player_view)
        mPlayerView.lifecycle = this
        // The detector gets the controller, the list and the player container, so it can place the
        // player over the card view with id video_faceview.
        mScrollDetector = ScrollDetector(activity!!, mVideoController, recyclerView, containerLayout, R.id.video_faceview)
        setHorizontalMargin(playerViewMargin)
    }

    /**
     * Hook called once from onCreate, right after the controller is built; empty here.
     */
    protected open fun setMuteStatus(mVideoController: VideoViewController){

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_base_video
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached.
        mVideoController = VideoViewController(activity!!, this)
        setMuteStatus(mVideoController)
        // The cast to VideoCard? turns a null bundle or a missing key into null instead of
        // throwing.
        mShareVideoCard = savedInstanceState?.getSerializable(KEY_SHARE_VIDEO_CARD) as VideoCard?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // BaseFragment inflates getLayoutResId(); the non-null cast throws if it returns null.
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        // Registered here and unregistered in onDestroyView, so the onEventMainThread handlers
        // only run while views and the adapter exist.
        EventBus.getDefault().register(this)
        assignViews(view)
        initView()
        return view
    }

    /**
     * Created on first use in onViewCreated, after assignViews has set recyclerView.
     */
    private val mCommentListener by lazy {
        FeedCommentListListener(recyclerView, true)
    }

    /**
     * Sets up the refresh gesture, builds the adapter and its click callbacks, and adds card
     * spacing; onCreateView calls it after assignViews.
     */
    fun initView() {
        freshLayout.isEnabled = true
        freshLayout.setColorSchemeResources(R.color.theme_1)
        freshLayout.setOnRefreshListener {
            // When offline the spinner is hidden at once and no request is sent.
            if (!Utils.isConnected(EvviDexApplication.instance())) {
                this.freshLayout.isRefreshing = false
            } else {
                refresh()
            }
        }
        adapter = VideoAdapter(this, playerViewMargin.toInt())
        val loadMoreView = LoadMoreView(activity!!)
        loadMoreView.excludeTabView = false
        loadMoreView.setDividerVisible(false)
        adapter.addLoadMoreView(loadMoreView)
        // Load-more only runs when items already exist, so an empty list never asks for a next
        // page before the first page has arrived.
        adapter.loadMoreAction = Action1<String> {
            if (adapter.items.isNotEmpty()) {
                getFeedListData(true)
            }
        }

        adapter.videoItemClickAction = Action2<VideoCard, Int> { it, position ->
            videoDetailClickAction(it, false, position)
            logVideoClick(it, "detail")
        }

        adapter.videoUserClickAction = Action1<VideoCard> {
            logRecommendByType(it, "author")
            userClickAction(it.author?.siteId.toString())
            logVideoClick(it, "avatar")
        }

        adapter.videoCommentClickAction = Action2<VideoCard, Int> { it, position ->
            videoDetailClickAction(it, true, position)
            LogFacade.recommendInsertAction(it.vid, "video", "", "into")
            logVideoClick(it, "comment")
        }

        // The third argument picks the path: "share" stores the card and opens the share dialog,
        // whose listener completes the share; any other value shares at once with the given type.
        adapter.shareVideoClickAction = Action3<VideoCard, String, String> { it, type, position ->
            if (position == "share") {
                mShareVideoCard = it
                mDialogFactory.showShareCommDialog(mShareVideoDialogItemClickAction)
            } else {
                ShareUtils.shareVideo(this, it, type)
            }
            mShareVideoCard?.let { it1 -> logVideoClick(it1, position) }
        }


        adapter.playAreaClickAction = Action3<View, BaseVideoHolder, String> { holderView, viewHolder, position ->
            clickPlayVideo(holderView, viewHolder, position)
        }

        // Plays the given card in the shared player; the !! on mCurrentVideoViewHolder needs a
        // holder chosen earlier through clickPlayVideo.
        adapter.nextPlayClickAction = Action1<VideoCard> {
            val playModel = PlayModel(it.ttVideoId, it.vid, it.author?.siteId.toString(), mCurrentVideoViewHolder!!.position, it)
            playModel.playByVideoModel = true
            playModel.videoModelString = it.videoModel
            playModel.title = it.title
            playModel.isMute = mVideoController.isVideoMute()
            mScrollDetector?.stopAutoPlay()
            mVideoController.playNewVideo(playModel, mPlayerView)
            mVideoController.videoCard = it
        }
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Spacing of 12 dp: the first item gets a full gap above and half below, the last gets
            // half above and a full gap below, and the rest get half on each side. Adjacent cards
            // are therefore one full gap apart. With a gap of 36 px, two neighbours give 18 + 18 =
            // 36 px. No offsets are set while items is empty.
            override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                val gap = DataTools.dip2px(context, 12.toFloat())
                if (adapter.items.isNotEmpty()) {
                    when (itemPosition) {
                        0 -> outRect.set(0, gap, 0, gap / 2)
                        adapter.items.size - 1 -> outRect.set(0, gap / 2, 0, gap)
                        else -> outRect.set(0, gap / 2, 0, gap / 2)
                    }
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unregisterMessageListener in onDestroyView.
        CommentManager.instance().registerMessageListener(mCommentListener)
    }

    /**
     * The first load is a full refresh, not a page append.
     */
    override fun firstLoad() {
        refresh()
    }

    /**
     * Paging state passed to sendVideoListRequest; success calls reset on it for a refresh and
     * next for a load-more.
     */
    private var mPager = Pager()
    fun refresh() {
        getFeedListData(false)
    }

    /**
     * The container keeps a 16:9 shape for the width left after both margins. With a 1080 px
     * screen and a 48 px margin, the height is (1080 - 96) * 9 / 16 = 553.5, truncated to 553 px.
     * The player view and the scroll detector get the same margin, so all three agree on the
     * player's bounds.
     */
    private fun setHorizontalMargin(marginInPx: Float) {
        mPlayerView.mMargin = marginInPx
        val width = marginInPx.toInt()

        val params = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ((resources.displayMetrics.widthPixels - marginInPx * 2)  * 9f / 16f).toInt()
        )
        params.leftMargin = width
        params.rightMargin = width
        containerLayout.layoutParams = params
        mScrollDetector?.mHorizontalMargin = width


    }


    /**
     * Stalls need no handling here.
     */
    override fun onStalled() {
    }

    /**
     * Stops the video only when the activity is finishing and the controller's current page is
     * this fragment's page tag, so a video that another page has taken over keeps playing.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogcatUtils.e("VVideo base flow destroy with activity finishing ${activity?.isFinishing} is playing ${mVideoController.isVideoPlaying()} is paused ${mVideoController.isVideoPaused()} ")
        activity?.let {
            if (it.isFinishing) {
                LogcatUtils.e("VVideo base flow destroy video stop")
                val currentPageName = mVideoController.getCurrentPageName()
                if (currentPageName == mVideoController.getPageTag()) {
                    mVideoController.videoStop()
                }
            }
        }
        // Releases what onCreateView and onViewCreated acquired, in reverse order of setup.
        mUserFunctions.release()
        EventBus.getDefault().unregister(this)
        CommentManager.instance().unregisterMessageListener(mCommentListener)
    }

    /**
     * Finds the first item whose card has the event's vid, copies its like count and state, and
     * redraws only that row with payload 1. The header count is added because adapter positions
     * include headers. Events for cards not in the list change nothing.
     */
    fun onEventMainThread(event: VideoLikeEvent) {
        var indexedValue: IndexedValue<FeedCard>? = null
        for (it in adapter.items.withIndex()) {
            val videoCard = it.value.videoCard
            if(videoCard != null) {
                if (videoCard.vid == event.vid) {
                    videoCard.favorites = event.likes
                    videoCard.liked = event.liked
                    indexedValue = it
                    break
                }
            }
        }
        indexedValue?.let {
            adapter.notifyItemChanged(it.index + adapter.headerViewCount, 1)
        }
    }

    /**
     * Works like the like handler, but for collect state and count with payload 2; non-video
     * collect events are ignored.
     */
    fun onEventMainThread(event: WorksCollectEvent) {
        if (!event.isVideo()) return
        var indexedValue: IndexedValue<FeedCard>? = null
        for (it in adapter.items.withIndex()) {
            val videoCard = it.value.videoCard
            if(videoCard != null) {
                if (videoCard.vid == event.id) {
                    videoCard.isCollected = event.isCollected
                    videoCard.collectNum = event.CollectNum
                    indexedValue = it
                    break
                }
            }
        }
        indexedValue?.let {
            adapter.notifyItemChanged(it.index + adapter.headerViewCount, 2)
        }
    }

    /**
     * Unlike the like and collect handlers, this updates every card by the author, since one
     * author can appear on several cards. Only rows that currently have a bound BasicsVideoHolder
     * are redrawn directly; other rows change only in data.
     */
    fun onEventMainThread(event: UserFollowStateEvent) {
        adapter.items.withIndex().forEach {
            val author = it.value.videoCard?.author
            // The numeric siteId is compared as a string with the event's UserId.
            if(author?.siteId?.toString() == event.UserId){
                author?.isFollowing = event.followState
                val position = it.index + adapter.headerViewCount
                // The range check keeps findViewHolderForAdapterPosition to valid positions.
                if(position in 0 until adapter.itemCount) {
                    val holder: RecyclerView.ViewHolder? = recyclerView.findViewHolderForAdapterPosition(position)
                    if(holder is BasicsVideoHolder){
                        holder.updateFollowState(it.value.videoCard!!)
                    }
                }
            }
        }
    }

    /**
     * Cancels pending autoplay on the current holder only.
     */
    fun onEventMainThread(event: AutoPlayCancelEvent) {
        mCurrentVideoViewHolder?.videoFaceView?.cancelAutoPlay()
    }

    /**
     * Detaches the player from the list before opening the user page.
     */
    fun userClickAction(userId: String) {
        this.mScrollDetector?.detach(true)
        val pageName = pageName
        IntentUtils.startUserPageActivity(activity, userId, pageName)
    }

    /**
     * Handles a tap on a card's play area; position names the source, such as "auto_play",
     * "play_icon" or "no_wifi_play". If the tapped view is already the bound play area and the
     * controller holds this card's video, the video is resumed, restarted after release or
     * completion, or its cover is toggled. Otherwise this holder takes over the player, the
     * previous holder's autoplay is cancelled and its face view set to status 0, and the card
     * plays from its saved position.
     */
    private fun clickPlayVideo(holderView: View, viewHolder: BaseVideoHolder, position: String) {
        // Items without a video card are ignored.
        val videoCard = viewHolder.item?.videoCard ?: return
        val playModel = PlayModel(videoCard.ttVideoId, videoCard.vid, videoCard.author?.siteId.toString(), viewHolder.position, videoCard)
        playModel.playByVideoModel = true
        playModel.videoModelString = videoCard.videoModel
        playModel.title = videoCard.title
        playModel.currentPosition = videoCard.savedPosition
        playModel.isMute = mVideoController.isVideoMute()
        LogcatUtils.e("VVideo base video flow click play video at position $position")
        // Scrolling by the item's top puts the tapped card at the top of the list; a negative top
        // scrolls the other way.
        if (isAutoScrollToTopWhilePlaying) {
            val itemView = viewHolder.itemView
            recyclerView.smoothScrollBy(0, itemView.top)
        }
        LogcatUtils.e("VVideo click play video")
        LogcatUtils.e(">>> Fragment - BaseVideo -> ${mVideoController.getVideoVid()} ${videoCard.ttVideoId}")
        // The controller's last card supplies the position when it is the same video; otherwise
        // the card's own savedPosition is used. Example: if the last card has vid A with
        // savedPosition 42000 and card A is tapped, playback seeks to 42000 even if card A's own
        // value is 0.
        val lastVideoCard = mVideoController.getLastVideoCard()

        val savedPosition = if(lastVideoCard != null && lastVideoCard.vid == videoCard.vid){
            lastVideoCard.savedPosition
        }else{
            videoCard.savedPosition
        }

        // Cleared so the stored last card affects at most one tap.
        mVideoController.setLastVideoCard(null)

        if (this.mCurrentPlayArea == holderView) {
            // The same video is already bound to this play area: resume it or toggle its cover
            if (mVideoController.getVideoVid() == videoCard.ttVideoId) {
                mScrollDetector?.attach(holderView, viewHolder.position)
                // "no_wifi_play" marks the controller as allowed to play without wifi, then
                // resumes at the saved position.
                if (position == "no_wifi_play") {
                    mVideoController.setNoWifiPlayStatus(true)
                    mVideoController.seekTo(savedPosition)
                    mVideoController.continuePlayVideo()
                    logVideoClick(videoCard, position)
                } else {
                    // Neither playing nor paused: a released or completed video needs a full
                    // playNewVideo, while any other state can seek and continue.
                    if (!mVideoController.isVideoPlaying() && !mVideoController.isVideoPaused()) {
                        if (mVideoController.isVideoReleased() || mVideoController.isVideoCompleted()) {
                            viewHolder.videoFaceView.setFaceViewStatus(1)
                            playModel.currentPosition = savedPosition
                            mVideoController.playNewVideo(playModel, mPlayerView)
                            mVideoController.videoCard = videoCard
                            logVideoClick(videoCard, position)
                        } else {
                            viewHolder.videoFaceView.setFaceViewStatus(1)
                            mVideoController.seekTo(savedPosition)
                            mVideoController.continuePlayVideo()
                            logVideoClick(videoCard, position)
                        }

                    } else {
                        // Already playing or paused: autoplay and play-icon taps resume from the
                        // saved position, and every tap toggles the cover.
                        if (position == "auto_play"
                            || position == "play_icon") {
                            mVideoController.seekTo(savedPosition)
                            mVideoController.continuePlayVideo()
                        }
                        mPlayerView.switchCoverViewStatus()
                    }
                }
            } else {
                // Same play area, but the controller holds another video: rebind the holder and
                // start this card.
                mOldVideoViewHolder = mCurrentVideoViewHolder
                mCurrentVideoViewHolder = viewHolder
                // If the holder did not change, only the new holder is set up; otherwise the old
                // holder's autoplay is also cancelled and its face view set to status 0.
                if (mOldVideoViewHolder == mCurrentVideoViewHolder) {
                    viewHolder.videoFaceView.setFaceViewStatus(1)
                    mScrollDetector?.attach(holderView, viewHolder.position)
                    this.mCurrentPlayArea = holderView
                    mPlayerView.setFaceViewCallback(this)
                    mScrollDetector?.stopAutoPlay()
                } else {
                    viewHolder.videoFaceView.setFaceViewStatus(1)
                    mScrollDetector?.attach(holderView, viewHolder.position)
                    this.mCurrentPlayArea = holderView
                    mPlayerView.setFaceViewCallback(this)
                    mScrollDetector?.stopAutoPlay()
                    mOldVideoViewHolder?.videoFaceView?.cancelAutoPlay()
                    mOldVideoViewHolder?.videoFaceView?.setFaceViewStatus(0)
                }
                playModel.currentPosition = savedPosition
                mVideoController.playNewVideo(playModel, mPlayerView)
                mVideoController.videoCard = videoCard
                logVideoClick(videoCard, position)
            }
        } else {
            // A different play area goes through the same rebind and then starts this card from
            // the saved position.
            mOldVideoViewHolder = mCurrentVideoViewHolder
            mCurrentVideoViewHolder = viewHolder
            if (mOldVideoViewHolder != mCurrentVideoViewHolder) {
                viewHolder.videoFaceView.setFaceViewStatus(1)
                mScrollDetector?.attach(holderView, viewHolder.position)
                this.mCurrentPlayArea = holderView
                mPlayerView.setFaceViewCallback(this)
                mScrollDetector?.stopAutoPlay()
                mOldVideoViewHolder?.videoFaceView?.cancelAutoPlay()
                mOldVideoViewHolder?.videoFaceView?.setFaceViewStatus(0)
            } else {
                viewHolder.videoFaceView.setFaceViewStatus(1)
                mScrollDetector?.attach(holderView, viewHolder.position)
                this.mCurrentPlayArea = holderView
                mPlayerView.setFaceViewCallback(this)
                mScrollDetector?.stopAutoPlay()
            }
            playModel.currentPosition = savedPosition
            mVideoController.playNewVideo(playModel, mPlayerView)
            mVideoController.videoCard = videoCard
            logVideoClick(videoCard, position)
        }
    }

    /**
     * Opens the detail page for a card. If this card's video is playing or paused, the inline
     * player is hidden and showPlayerView passes that to the detail page. The current position is
     * kept on the card, and the inline video is stopped before the activity starts.
     */
    private fun videoDetailClickAction(videoCard: VideoCard, jumpComment: Boolean, position: Int) {
        if (jumpComment) {
            logRecommendByType(videoCard, "view_comment")
        }
        logRecommendByType(videoCard, "detail")

        var showPlayerView = false
        if (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused()) {
            val playSource = mVideoController.mPlaySource
            if (playSource?.ttVid == videoCard.ttVideoId) {
                mPlayerView.visibility = View.INVISIBLE
                mCurrentVideoViewHolder?.videoFaceView?.setFaceViewStatus(0)
                showPlayerView = true
            }
        }
        // Progress is saved unless the video completed, was released or is another card's, in
        // which case the card keeps its earlier value.
        if (!mVideoController.isVideoCompleted() && !mVideoController.isVideoReleased()
            && mVideoController.getVideoVid() == videoCard.ttVideoId) {
            videoCard.savedPosition = mVideoController.getCurrentPosition()
        }
        activity?.let {
            mVideoController.videoStop()
            // makeIntent receives the fragment; setClass then fixes the target to
            // VideoDetailActivity, using the activity as context.
            val intent = VideoDetailActivity.makeIntent(this, videoCard.vid, videoCard.ttVideoId, videoCard, 0, showPlayerView, jumpComment)
            intent.setClass(it, VideoDetailActivity::class.java)
            startActivity(intent)
            // Replaces the default activity transition with this fragment's enter animation and
            // R.anim.out_from_stop.
            it.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
        }
    }

    /**
     * Requests a page through sendVideoListRequest. A refresh first flushes and removes the
     * exposure listener; then a request already in flight makes any call return early, so
     * overlapping loads are dropped. A refresh also scrolls to the top and stops the video before
     * the request. The handler sets isLoading in begin and clears it in end, which also hides the
     * refresh spinner.
     */
    private fun getFeedListData(isLoadMore: Boolean) {
        if (!isLoadMore && mLogScrollListener != null) {
            recyclerView.removeOnScrollListener(mLogScrollListener!!)
            mLogScrollListener?.tryLogFeedStayTimeForRecyclerView()
        }
        if (adapter.isLoading) {
            return
        }
        if (!isLoadMore) {
            recyclerView.scrollToPosition(0)
            mVideoController.videoStop()
        }
        val handler = object : VideoListResponseHandler<BasicsSearchResultModel>() {
            // Ties the request to this fragment's page lifecycle.
            override fun lifecycle(): PageLifecycle? {
                return this@BaseVideoFragment
            }

            override fun begin() {
                adapter.isLoading = true
                if (!isLoadMore) {
                    // Stops only when the controller's page is this one and the player is not
                    // released, so another page's video is not interrupted.
                    if (mVideoController.getPageTag() == mVideoController.getCurrentPageName()) {
                        if (!mVideoController.isVideoReleased()) {
                            mVideoController.videoStop()
                        }
                    }
                }
            }

            override fun success(data: BasicsSearchResultModel) {
                val feedList = data.feedList
                // Banner cards are removed when hasBanner is set and a list came back.
                if (hasBanner && feedList != null) {
                    data.feedList = removeBannersIfExist(feedList)
                }
                val list = data.feedList
                if (list != null) {
                    // Paging ends when the page is empty or more is false; for example, 10 items
                    // with more false still ends paging.
                    adapter.isNoMoreData = list.size <= 0 || !data.more
                    for (feedCard in list) {
                        // Each card's comment data goes through CommentList.update before it is
                        // shown.
                        CommentList.update(feedCard)
                    }
                    if (isLoadMore) {
                        mPager.next(0)
                        val startPos = adapter.itemCount
                        adapter.items.addAll(list)
                        adapter.notifyItemRangeInserted(startPos - 1, list.size)
                    } else {
                        mPager.reset(0)
                        adapter.items.clear()
                        adapter.items.addAll(list)
                        adapter.notifyDataSetChanged()
                       // Autoplay starts only after a refresh, and only when shouldAutoPlay allows
                       // it.
                       if(shouldAutoPlay()){
                           mScrollDetector?.startAutoPlay()
                        }
                    }
                    if (!data.more) {
                        adapter.isNoMoreData = true
                    }

                    // After a refresh a new exposure listener is installed; after a load-more the
                    // visible video state is checked again.
                    if (!isLoadMore) {
                        tryLogTabRecommendEventShow()
                    }
                    if (isLoadMore) {
                        tryHandleVideoStateWhenVisibleChanged()
                    }
                }
            }

            override fun end(r: IResult) {
                freshLayout.isRefreshing = false
                adapter.isLoading = false
            }

            // A failure sets the adapter's error state.
            override fun failed(r: FailedResult) {
                adapter.setError(true)
            }
        }
        sendVideoListRequest(mPager, isLoadMore, handler)
        // Every load-more logs the page number; a refresh logs only when the page is at least 1.
        // The page is read just after sending, before success changes the pager.
        if (isLoadMore) {
            LogFacade.feedAction("loadmore", mPager.page.toString(), "", pageName, "")
        } else {
            if (mPager.page >= 1) {
                LogFacade.feedAction("refresh", mPager.page.toString(), "", pageName, "")
            }
        }
    }

    /**
     * By default, autoplay needs the fragment to be active and visible to the user; subclasses can
     * override this.
     */
    protected open fun shouldAutoPlay(): Boolean {
        return isActive && isVisibleToUser
    }

    /**
     * The setup is posted to the RecyclerView's queue, so it runs after the current
     * notifyDataSetChanged call returns. It is skipped if the activity or fragment is gone by
     * then.
     */
    private fun tryLogTabRecommendEventShow() {
        if (mLogScrollListener != null) {
            recyclerView.removeOnScrollListener(mLogScrollListener!!)
        }
        recyclerView.post(object : Runnable {
            override fun run() {
                if (activity == null || activity!!.isFinishing || isDestroyed) return
                mLogScrollListener = RecommendLogScrollListener(recyclerView, this@BaseVideoFragment)
                mLogScrollListener!!.resetVisibleArea()
                recyclerView.addOnScrollListener(mLogScrollListener!!)
                mLogScrollListener!!.tryLogShowEventForRecyclerView()
            }
        })
    }

    /**
     * Keeps the pending share card so a share dialog survives recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mShareVideoCard?.let {
            outState.putSerializable(KEY_SHARE_VIDEO_CARD, it)
        }
    }

    override fun onPlayPause() {}

    /**
     * Shows the no-wifi prompt on the current holder for the video model the player reports.
     */
    override fun onPlayNoWifiShow(videoModel: VideoModel) {
        mCurrentVideoViewHolder?.videoFaceView?.showNoWifiView(videoModel)
    }

    /**
     * Playback is ready, so the current holder's face view goes to status 2.
     */
    override fun onPlayable() {
        mCurrentVideoViewHolder?.videoFaceView?.setFaceViewStatus(2)
    }

    /**
     * Resets the current holder when the stop concerns its video and the controller reports
     * stopped; in every other case the previous holder is reset instead.
     */
    override fun onPlayStop() {
        if (mVideoController.getVideoVid() == mCurrentVideoViewHolder?.item?.videoCard?.ttVideoId
            && mVideoController.isVideoStopped()) {
            mCurrentVideoViewHolder?.videoFaceView?.setFaceViewStatus(0)
        } else {
            mOldVideoViewHolder?.videoFaceView?.setFaceViewStatus(0)
        }
    }

    /**
     * On completion the face view shows status 3 and the saved position is cleared, so the next
     * tap starts at 0. Landscape is forced back to portrait, and the list may advance to the next
     * card.
     */
    override fun onPlayCompletion() {
        mCurrentVideoViewHolder?.videoFaceView?.setFaceViewStatus(3)
        mCurrentVideoViewHolder?.item?.videoCard?.savedPosition = 0
        activity?.let {
            if (it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                it.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
        }
        if (isAutoScrollNextAfterCompletion) {
            tryScrollToNext()
        }

    }

    /**
     * Scrolls so the finished card's visible part leaves the top of the list, bringing the next
     * card up. It gives up if the activity or the current holder is gone, and does nothing when no
     * part of the card is visible. Example: a card with top 200 and visible bottom 600 inside an
     * 1800 px list scrolls 600 + 200 = 800 px.
     */
    private fun tryScrollToNext() {
        recyclerView.post(object : Runnable {
            override fun run() {
                if (activity == null || activity!!.isFinishing) return
                if (this@BaseVideoFragment.mCurrentVideoViewHolder == null) {
                    return
                }
                var currentHolderView: View? = null
                if(this@BaseVideoFragment.mCurrentVideoViewHolder?.itemView != null) {
                    currentHolderView = this@BaseVideoFragment.mCurrentVideoViewHolder?.itemView
                }
                if(currentHolderView == null) {
                    return
                }
                currentHolderView.getLocalVisibleRect(mCurrentHolderViewLocalRect)
                if(mCurrentHolderViewLocalRect.width() > ScreenUtil.getScreenWidth(EvviDexApplication.instance())){
                    // While the visible width exceeds the screen width, the task posts itself
                    // again and checks on a later pass.
                    tryScrollToNext()
                    return
                }
                if(mCurrentHolderViewLocalRect.height() > 0 && mCurrentHolderViewLocalRect.bottom > 0){
                    if(mCurrentHolderViewLocalRect.bottom < recyclerView.measuredHeight){
                        if(currentHolderView.top > 0){
                            recyclerView.smoothScrollBy(0, mCurrentHolderViewLocalRect.bottom + currentHolderView.top)
                        }else{
                            recyclerView.smoothScrollBy(0, mCurrentHolderViewLocalRect.bottom)
                        }
                    }else{
                        recyclerView.smoothScrollBy(0, mCurrentHolderViewLocalRect.bottom + currentHolderView.top)
                    }
                }
            }
        })
    }

    /**
     * Only the page that owns the controller reacts. It finds the container again, hands it and
     * the player to the controller, and turns off the detector's global-layout handling while full
     * screen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val pageTag = mVideoController.getPageTag()
        if (pageTag == mVideoController.getCurrentPageName()) {
            if(isViewCreated) {
                (view?.findViewByIdCompat(R.id.container_layout) as FrameLayout?)?.let {
                    val videoPlayerView = mPlayerView ?: return
                    containerLayout = it
                    activity?.let {
                        mVideoController.onConfigurationChanged(it, newConfig, videoPlayerView, containerLayout)
                    }
                    mScrollDetector?.enableGlobalLayout = mScrollDetector?.isFullScreen != true
                }
            }
        }
    }

    /**
     * Hides the system UI again after the main window regains focus, but only while full screen on
     * this fragment's page.
     */
    fun onEventMainThread(event: MainActivityOnWindowFocusChangedEvent) {
        if(mVideoController.isFullScreen()) {
            val pageTag = mVideoController.getPageTag()
            if (pageTag == mVideoController.getCurrentPageName()) {
                activity?.window?.let {
                    mVideoController.hideSystemUI(it)
                }
            }
        }
    }

    /**
     * On return, landscape is forced back to portrait, and playback for the visible card is
     * checked again if the controller still belongs to this page.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            if (it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                it.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            }
        }
        val pageTag = mVideoController.getPageTag()
        if (pageTag == mVideoController.getCurrentPageName()) {
            tryHandleVideoStateWhenVisibleChanged()
        }
    }

    /**
     * Pauses only for this page's controller; a finishing activity also stops a playing or paused
     * video.
     */
    override fun onPause() {
        super.onPause()
        LogcatUtils.e("VVideo BaseVideoFlowFragment onPause pauseVideo viewCreated $isViewCreated vid equals ${mVideoController.getVideoVid() == mCurrentVideoViewHolder?.item?.videoCard?.ttVideoId} page tag equals ${mVideoController.getPageTag() == pageName}")
        val pageTag = mVideoController.getPageTag()
        if(pageTag == mVideoController.getCurrentPageName()) {
            pauseVideo()
        }
        activity?.let {
            if(it.isFinishing) {
                if(mVideoController.isVideoPlaying() || mVideoController.isVideoPaused()) {
                    mVideoController.videoStop()
                }
            }
        }
    }

    /**
     * Works through the detector rather than the controller: it detaches the player from the list
     * and sets the current holder's face view to status 0. This happens only when views exist, the
     * controller holds the current holder's video, and the page matches.
     */
    private fun pauseVideo(){
        if(isViewCreated) {
            if (mVideoController.getVideoVid() == mCurrentVideoViewHolder?.item?.videoCard?.ttVideoId) {
                val pageTag = mVideoController.getPageTag()
                if(pageTag == mVideoController.getCurrentPageName()) {
                    mScrollDetector?.detach(true)
                    mCurrentVideoViewHolder?.videoFaceView?.setFaceViewStatus(0)
                }
            }
        }
    }

    /**
     * Tab visibility as last set by setUserVisibleHint; it defaults to true, so a fragment that
     * never gets a hint counts as visible.
     */
    protected var mCurrentTabVisibleToUser = true

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mCurrentTabVisibleToUser = isVisibleToUser
        tryHandleVideoStateWhenVisibleChanged()

    }

    /**
     * When visible and active, the detector runs its idle-scroll handling with false, unless the
     * activity is gone. Otherwise the video is paused through pauseVideo. Nothing happens before
     * the view exists.
     */
    private fun tryHandleVideoStateWhenVisibleChanged() {
        if (isViewCreated) {
            if (mCurrentTabVisibleToUser && isActive) {
                if (activity == null || isDestroyed || activity!!.isFinishing) return
                mScrollDetector?.onScrollStateIdle(false)
            } else {
                pauseVideo()
            }
        }
    }

    /**
     * Shares mShareVideoCard with the chosen button type, then clears it and closes the dialog;
     * with no stored card nothing happens, not even the dismissal.
     */
    private val mShareVideoDialogItemClickAction: ShareDialogFragment.ShareDialogListener = object : ShareDialogFragment.ShareDialogListener {
        override fun onShareItemClick(shareDataInfo: ShareDataInfo) {
            val shareBtnType = shareDataInfo.shareBtnType
            mShareVideoCard?.let {
                logRecommendByType(it, "share")
                ShareUtils.shareVideo(this@BaseVideoFragment, it, shareBtnType)
                mShareVideoCard = null
                mDialogFactory.dismissShareDialog()
            }
        }
    }
    /**
     * Sends a recommend event of the given type for the card, tagged with this page's name.
     */
    private fun logRecommendByType(video: VideoCard, type: String) {
        FeedLogHelper.feedRecommendEventForVideo(video, type, pageName)
    }

    /**
     * Logs a click on the card, with position naming the tapped area.
     */
    private fun logVideoClick(videoCard: VideoCard, position: String) {
        LogFacade.videoClick(pageName, videoCard, position,null)
    }

    override fun getUserFunctions(): TCUserFunctions {
        return mUserFunctions
    }

    /**
     * Subclasses send the list request for the given pager. They must drive the handler through
     * end, because only end clears adapter.isLoading, and later loads return early while it stays
     * set.
     */
    abstract fun sendVideoListRequest(
        page: Pager,
        loadMore: Boolean,
        responseCallback: VideoListResponseHandler<BasicsSearchResultModel>
    )

    companion object {
        // Bundle key for the pending share card.
        const val KEY_SHARE_VIDEO_CARD = "share_video_card"
    }

}
