/*
 * Shows a scrolling feed of video cards with one inline player that plays the card whose play area
 * was tapped. onCreate reads the category and url arguments, registers on EventBus and creates the
 * VideoViewController. onCreateView then builds the views and wires the adapter callbacks; the
 * controller must already exist at that point because the ScrollDetector takes it. loadFeedData
 * fetches the home list or the tag list, replacing the items on refresh and appending them on
 * load-more, with the Pager carrying the cursor. currentHolder, previousHolder and currentView
 * record which row owns playback, and the IFaceViewCallback methods update that row's face view.
 */
package com.ss.android.evvidex.feed.controller

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.eventbus.AutoPlayCancelEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.monitorFps
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.detail.model.VideoDetailResultModel
import com.ss.android.evvidex.detail.model.VideoListResultModel
import com.ss.android.evvidex.feed.model.FeedVideoListAdapter
import com.ss.android.evvidex.feed.view.FeedVideoViewHolder
import com.ss.ttvideoengine.model.VideoModel
import de.greenrobot.event.EventBus
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1
import platform.util.action.Action3
import unnamed.VideoApi

/**
 * 视频列表页
 */
@PageName("tab_home_video")
class FeedVideoFragment: BaseHomeFragment(), IFaceViewCallback{

    /**
     * Created in onCreate. Its pageTag is compared with pageName throughout to decide whether
     * playback currently belongs to this page.
     */
    lateinit var videoController: VideoViewController
    /**
     * The single player view from the layout. It is passed to every playNewVideo call and hidden
     * when the detail page takes over the same video.
     */
    lateinit var playerView: VideoPlayerView
    private lateinit var containerLayout: FrameLayout
    private lateinit var freshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var feedListAdapter: FeedVideoListAdapter
    /**
     * Time of the last accepted refresh. It starts at 0, so now minus 0 always clears the 2 second
     * guard in loadFeedData on the first refresh.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Play area view from the latest handleItemPlay call. A repeat tap on the same view with the
     * same video controls the running player instead of restarting it.
     */
    private var currentView: View? = null
    /**
     * Row that owned playback before currentHolder. onPlayStop resets its face view.
     */
    private var previousHolder: FeedVideoViewHolder? = null
    /**
     * Row whose video was last started. The face view callbacks, next-video loading and onPause
     * all act on it.
     */
    private var currentHolder: FeedVideoViewHolder? = null
    /**
     * Set when the detail page is opened for the video already playing, so onPause leaves it
     * running. onResume clears it.
     */
    private var skipPause: Boolean = false
    private var scrollDetector: ScrollDetector? = null
    /**
     * Card held between opening the share dialog and the shareListener callback. It is cleared
     * after sharing.
     */
    private var selectedCard: VideoCard? = null
    private lateinit var url: String
    /**
     * Paging cursor. It is reset with beforeTimestamp on refresh and advanced on load-more.
     */
    private var pager = Pager()
    /**
     * Overwritten from the arguments. "video_home" selects the home API, the header offset, the
     * adapter's home mode and the page name.
     */
    private var category = "video_tag"


    private fun initViews(rootView: View) {
        freshLayout = rootView.findViewById(R.id.freshlayout)
        recyclerView = rootView.findViewById(R.id.feed_recyclerview)
        recyclerView.itemAnimator = DefaultItemAnimator()
        monitorFps(recyclerView, "feed")
        containerLayout = rootView.findViewById(R.id.container_layout)
        playerView = rootView.findViewById(R.id.video_player_view)
        // 16:9 视频容器高度
        val videoHeight = resources.displayMetrics.widthPixels * 9 / 16
        containerLayout.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight)
        // Created only when an activity is attached. While it is null, every scrollDetector?. call
        // below does nothing.
        scrollDetector = activity?.let {
            ScrollDetector(it, videoController, recyclerView, containerLayout, R.id.video_faceview)
        }
    }


    companion object Factory{
        @JvmStatic
        fun newInstance(pageRefer: PageRefer, videoCategory: String, url: String): FeedVideoFragment {
            // The arguments bundle starts from the PageRefer bundle and gains the two keys that
            // onCreate reads back.
            val fragment = FeedVideoFragment()
            val args = pageRefer.newBundle()
            args.putString("video_category", videoCategory)
            args.putString("url", url)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // url is assigned only here. loadFeedData therefore needs a fragment built through
            // newInstance with arguments present.
            category = it.getString("video_category")
            url = it.getString("url")
        }

        // Events are delivered to the onEventMainThread overloads below. onDestroyView
        // unregisters.
        EventBus.getDefault().register(this)
        // activity!! throws if the fragment is not attached yet.
        videoController = VideoViewController(activity!!, pageName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class inflates getLayoutResId. A null view is turned into an exception so
        // initViews always gets a root.
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
                ?: throw TypeCastException("null cannot be cast to non-null type android.view.View")
        initViews(rootView)
        setupFeedList()
        return rootView
    }

    fun setupFeedList() {
        // Home feeds push the pull-to-refresh spinner below the header. For example, a header of
        // 150 px makes it travel from 150 to 450 px; other categories use 0 to 300.
        val offset = if (category == "video_home") {
            EvviDexApplication.instance().resources.getDimensionPixelOffset(R.dimen.home_header_height)
        } else 0
        // 下拉刷新初始位置
        freshLayout.setProgressViewOffset(false, offset, offset + 300)
        freshLayout.setColorSchemeResources(R.color.theme_1)
        freshLayout.setOnRefreshListener {
            // Without a connection the spinner is stopped at once and no request is sent.
            if (!Utils.isConnected(activity)) {
                freshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            refreshFeed()
        }
        feedListAdapter = FeedVideoListAdapter(this, freshLayout.context, pageName, category == "video_home")

        val loadMoreView = activity?.let { LoadMoreView(it) }
        loadMoreView?.setExcludeTabView(true)

        feedListAdapter.addLoadMoreView(loadMoreView)
        feedListAdapter.loadMoreAction = Action1 {
            // Load-more is ignored while the list is empty, so only a refresh can fill the first
            // page.
            if (feedListAdapter.items.size == 0) return@Action1
            loadFeedData(true)
        }
        feedListAdapter.setBottomClickAction(Action1 {
            openVideoDetail(it, false)
            LogFacade.videoClick(pageName, it, "detail")
        })
        feedListAdapter.setUserClickAction(Action1 {
            LogFacade.videoClick(pageName, it, "avatar")
            openUserPage(it.author?.siteId.toString())
        })
        feedListAdapter.setVideoLikeClickAction(Action1 { holder ->
            val item = holder.item ?: return@Action1
            // When not logged in, item.liked is flipped and redrawn before the login screen opens.
            // When logged in, the count follows the current item.liked: favorites 10 with liked
            // true becomes 11, and with liked false becomes 9.
            if (!AccountManager.instance().isLogin) {
                item.liked = !item.liked
                holder.updateLikeCheckBos(item.liked, item.favorites)
                IntentUtils.startLoginStartActivity(activity, pageName)
                activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
            } else {
                item.favorites += if (!item.liked) -1 else 1
                holder.updateLikeCheckBos(item.liked, item.favorites)
                // The server call can roll this change back; see the failure branch in toggleLike.
                toggleLike(item, holder)
            }
        })
        feedListAdapter.setVideoCommentClickAction(Action1 {
            openVideoDetail(it, true)
            LogFacade.recommendInsertAction(it.vid, "video", "", "into")
            LogFacade.videoClick(pageName, it, "comment")
        })

        // share
        feedListAdapter.setShareClickAction(Action3<VideoCard, String, String> { card, shareType, position ->
            if (position == "share") {
                selectedCard = card
                mDialogFactory.showShareCommDialog(shareListener)
            } else {
                ShareUtils.shareVideo(this@FeedVideoFragment, card, shareType)
            }
            LogFacade.videoClick(pageName, selectedCard, position)
        })

        // All taps on a row's play area go to handleItemPlay with the tapped view, its holder and
        // the face view position string.
        feedListAdapter.setPlayAreaClickAction(Action3<View, FeedVideoViewHolder, String> { view, viewHolder, type ->
            handleItemPlay(view, viewHolder, type)
        })
        feedListAdapter.setNextPlayClickAction(Action1<VideoCard>{
            // Uses the position of currentHolder, so a video must already have been started
            // through handleItemPlay before this callback fires.
            val playModel = PlayModel(it.ttVideoId, it.vid, it.author?.siteId.toString(), currentHolder!!.position);
            playModel.setTitle(it.title)
            videoController.playNewVideo(playModel, playerView)
        })
        recyclerView.adapter = feedListAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun firstLoad() {
        // The first load goes through the refresh path, so it stops any video this page owns and
        // resets the pager.
        refreshFeed()
    }

    fun refreshFeed() {
        loadFeedData(false)
    }

    override fun reLoad(topPostId: String, position: String) {
        // Scrolls to the top and shows the spinner before refreshing. The two parameters are not
        // read here.
        recyclerView.scrollToPosition(0)
        freshLayout.isRefreshing = true
        refreshFeed()
    }

    fun onEventMainThread(event: VideoLikeEvent) {
        // Only the first card with a matching vid is updated. The whole list is then redrawn, even
        // when no card matched.
        for (card in feedListAdapter.items) {
            if (card.vid == event.vid) {
                card.favorites = event.likes
                card.liked = event.liked
                break
            }
        }
        feedListAdapter.notifyDataSetChanged()
    }

    fun onEventMainThread(event: AutoPlayCancelEvent) {
        currentHolder?.mVideoFaceView?.cancelAutoPlay()
    }

    fun openUserPage(userId: String) {
        IntentUtils.startUserPageActivity(activity, userId, pageName)
    }

    override fun onPlayPause() {

    }

    override fun onPlayStop() {
        // If the controller still holds the current row's video and it has stopped, the current
        // row is reset. Otherwise the stop belongs to the row that played before, so
        // previousHolder is reset.
        if (videoController.videoVid == currentHolder?.item?.ttVideoId && videoController.isVideoStoped) {
            currentHolder?.mVideoFaceView?.setFaceViewStatus(currentHolder?.mVideoFaceView?.PLAY_NONE)
            return
        }

        previousHolder?.mVideoFaceView?.setFaceViewStatus(previousHolder?.mVideoFaceView?.PLAY_NONE)
    }

    override fun onStalled() {

    }

    override fun onPlayable() {
        // Reached once playback has become playable. The current row leaves its loading state and
        // shows the playing state.
        currentHolder?.mVideoFaceView?.setFaceViewStatus(currentHolder?.mVideoFaceView?.PLAY_PLAYING)
    }

    /**
     * 视频播放区域点击事件
     */
    private fun handleItemPlay(view: View, holder: FeedVideoViewHolder, position: String?) {
        val item = holder.item ?: return
        var playModel = PlayModel(item.ttVideoId, item.vid, item.author?.siteId.toString(), holder.position);
        playModel.setTitle(item.title)
        // A repeat tap on the same view while the controller still holds this card's video acts on
        // the running player. Any other tap falls through and starts a new video.
        if (currentView == view) {
            if (videoController.videoVid == item.ttVideoId) {
                scrollDetector?.attach(view, holder.position)
                // A tap on the flow-play position, which is the mobile-data prompt, allows
                // playback without Wi-Fi and resumes it.
                if (position == holder.mVideoFaceView.POSITION_FLOWPLAY) {
                    videoController.setNoWifiPlayStatus(true)
                    videoController.continuePlayVideo()
                    LogFacade.videoPlayerViewClick(pageName, playModel, position)
                    return
                }
                // When the video is playing or paused, the tap only toggles the player's cover
                // view.
                if (videoController.isVideoPlaying) {
                    // TODO 设置播放器的状态
                    playerView.switchCoverViewStatus()
                } else if (videoController.isVideoPaused) {
                    // TODO 设置播放器的状态
                    playerView.switchCoverViewStatus()
                } else if (videoController.isVideoReleased || videoController.isVideoCompleted) {
                    // After release or completion the video is started again from the beginning,
                    // with the loading state shown.
                    holder.mVideoFaceView.setFaceViewStatus(holder.mVideoFaceView.PLAY_LOADING)
                    videoController.playNewVideo(playModel, playerView)
                    LogFacade.videoPlayerViewClick(pageName, playModel, position)
                } else {
                    // In any other state the existing playback is continued.
                    holder.mVideoFaceView.setFaceViewStatus(holder.mVideoFaceView.PLAY_LOADING)
                    videoController.continuePlayVideo()
                    LogFacade.videoPlayerViewClick(pageName, playModel, position)
                }
                return
            }
        }
        // Switching rows resets the old previousHolder. currentHolder then becomes previousHolder
        // and is reset too, so neither earlier row keeps a playing face.
        previousHolder?.mVideoFaceView?.setFaceViewStatus(holder.mVideoFaceView.PLAY_NONE)
        previousHolder = currentHolder

        previousHolder?.mVideoFaceView?.setFaceViewStatus(holder.mVideoFaceView.PLAY_NONE)
        currentHolder = holder
        holder.mVideoFaceView.setFaceViewStatus(holder.mVideoFaceView.PLAY_LOADING)
        // The scroll detector follows the new view and position so it can react while the list
        // scrolls.
        scrollDetector?.attach(view, holder.position)
        currentView = view
        currentHolder = holder
        // Routes the IFaceViewCallback events (stop, playable, completion, no-Wi-Fi) for this
        // playback to this fragment.
        playerView.setFaceViewCallback(this)
        videoController.playNewVideo(playModel, playerView)
        LogFacade.videoPlayerViewClick(pageName, playModel, position)
    }

    private fun openVideoDetail(card: VideoCard, jumpToComment: Boolean) {
        var currentPos: Long = 0
        var videoIsBig = false
        // Only when this card's video is playing or paused are its position and the big-video flag
        // passed on. The inline player is hidden, and skipPause keeps onPause from pausing the
        // video during the handover. Otherwise 0 and false are passed.
        if (videoController.isVideoPlaying || videoController.isVideoPaused) {
            if (videoController.mPlaySource?.ttVid == card.ttVideoId) {
                currentPos = videoController.currentPosition
                playerView.visibility = View.INVISIBLE
                skipPause = true
                videoIsBig = true
                currentHolder?.mVideoFaceView?.setFaceViewStatus(currentHolder?.mVideoFaceView?.PLAY_NONE)
            }
        }
        val intent = VideoDetailActivity.createIntent(this, card.vid, card.ttVideoId, card, currentPos, videoIsBig, jumpToComment)
        intent.setClass(activity, VideoDetailActivity::class.java)
        startActivity(intent)
        activity?.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
    }

    private fun loadFeedData(isHeadLoadingMode: Boolean) {
        // 拉取新数据
        if (lastRefreshTime >= 0 && !isHeadLoadingMode) {
            if ((System.currentTimeMillis() - lastRefreshTime) < 1000 * 2) {
                freshLayout.isRefreshing = false
                return
            }
            lastRefreshTime = System.currentTimeMillis()
        }

        // The home and tag branches handle responses the same way and differ only in the endpoint.
        if (category == "video_home") {
            VideoApi.getVideoHomeList(pager, isHeadLoadingMode, feedListAdapter.currentVid,  url,
                    object : JsonResponseHandler<VideoListResultModel>() {

                        override fun lifecycle(): PageLifecycle? {
                            return this@FeedVideoFragment
                        }

                        override fun begin() {
                            // For a refresh only, a video this page still holds is stopped before
                            // the list it plays in is replaced.
                            if (isHeadLoadingMode) return
                            if (videoController.pageTag == pageName && videoController.isVideoReleased.not()) {
                                videoController.videoStop()
                            }
                        }

                        override fun success(data: VideoListResultModel) {
                            // The adapter is marked as having no more data when the page is empty
                            // or the server reports more as false. An empty page also leaves the
                            // items untouched.
                            feedListAdapter.setNoMoreData(when {
                                data.videoList.size <= 0 -> true
                                !data.more -> true
                                else -> false
                            })
                            if (data.videoList.size <= 0) {
                                return
                            }
                            data.videoList.forEach {
                                CommentList.prepareVideoCard(it)
                            }
                            if (isHeadLoadingMode) {
                                // Load-more advances the pager and appends. The reported range
                                // starts at the count before appending minus one: with 21 rows and
                                // 10 new cards, the inserted range is 20 to 29.
                                pager.next(data.beforeTimestamp)
                                val itemCount = feedListAdapter.itemCount
                                feedListAdapter.items.addAll(data.videoList)
                                feedListAdapter.notifyItemRangeInserted(itemCount - 1, data.videoList.size)
                            } else {
                                // A refresh resets the pager, replaces every item, redraws all
                                // rows and restarts auto-play on the new list.
                                pager.reset(data.beforeTimestamp)
                                feedListAdapter.items.clear()
                                feedListAdapter.items.addAll(data.videoList)
                                feedListAdapter.notifyDataSetChanged()
                                //重设自动播放
                                scrollDetector?.startAutoPlay()
                            }
                        }

                        override fun end(result: IResult) {
                            // Runs after success or failure alike, so the spinner never stays on.
                            freshLayout.isRefreshing = false
                        }

                        override fun failed(r: FailedResult) {
                            // Puts the adapter into its error state. Items already shown are kept.
                            feedListAdapter.setError(true)
                        }
                    }
            )
        } else {
            // Tag list request. Its handler repeats the home branch step for step.
            VideoApi.getVideoTagList(pager, isHeadLoadingMode, feedListAdapter.currentVid, url,
                    object : JsonResponseHandler<VideoListResultModel>() {

                        override fun lifecycle(): PageLifecycle? {
                            return this@FeedVideoFragment
                        }

                        override fun begin() {
                            if (isHeadLoadingMode) return
                            if (videoController.pageTag == pageName && videoController.isVideoReleased.not()) {
                                videoController.videoStop()
                            }
                        }

                        override fun success(data: VideoListResultModel) {
                            feedListAdapter.setNoMoreData(when {
                                data.videoList.size <= 0 -> true
                                !data.more -> true
                                else -> false
                            })
                            if (data.videoList.size <= 0) {
                                return
                            }
                            data.videoList.forEach {
                                CommentList.prepareVideoCard(it)
                            }
                            if (isHeadLoadingMode) {
                                pager.next(data.beforeTimestamp)
                                val itemCount = feedListAdapter.itemCount
                                feedListAdapter.items.addAll(data.videoList)
                                feedListAdapter.notifyItemRangeInserted(itemCount - 1, data.videoList.size)
                            } else {
                                pager.reset(data.beforeTimestamp)
                                feedListAdapter.items.clear()
                                feedListAdapter.items.addAll(data.videoList)
                                feedListAdapter.notifyDataSetChanged()
                                //重设自动播放
                                scrollDetector?.startAutoPlay()
                            }
                        }

                        override fun end(result: IResult) {
                            freshLayout.isRefreshing = false
                        }

                        override fun failed(r: FailedResult) {
                            feedListAdapter.setError(true)
                        }
                    }
            )
        }

        // Logged as soon as the request is issued, using pager.page as it stands then. Refreshes
        // are logged only when page is at least 1.
        if (isHeadLoadingMode) {
            LogFacade.feedAction("loadmore", pager.page.toString(), "", pageName, "")
        } else if(pager.page >= 1){
            LogFacade.feedAction("refresh", pager.page.toString(), "", pageName, "")
        }
    }

    /**
     * Receives the channel chosen in the dialog opened by the share click. Clicks arriving while
     * selectedCard is null are ignored and leave the dialog open.
     */
    private val shareListener = object : ShareDialogFragment.ShareDialogListener {
        override fun onShareItemClick(info: ShareDataInfo) {
            val shareType = info.shareBtnType
            val card = selectedCard
            if (card != null) {
                ShareUtils.shareVideo(this@FeedVideoFragment, card, shareType)
                selectedCard = null
                mDialogFactory.dismissShareDialog()
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video_list
    }

    private fun toggleLike(card: VideoCard, holder: FeedVideoViewHolder) {
        // Sends the card's current liked value. On success with points above 0 and liked true, a
        // toast shows the point count.
        VideoApi.likeVideo(card.vid, card.liked, { success, model ->
            if (success) {
                //点赞成功提示
                if (model != null && model.point > 0 && card.liked) {
                    ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, model.point.toString()))
                }
            } else {
                // On failure the count and card.liked are stepped back and the checkbox redrawn
                // with the restored card.liked.
                card.favorites += if (card.liked) -1 else 1
                card.liked = !card.liked
                holder.updateLikeCheckBos(card.liked, card.favorites)
                ToastUtils.show("点赞失败")
            }
        }, this, pageName)
        // Logged when the request is sent, before its result is known.
        LogFacade.videoLikeClick(pageName, card, card.liked)
    }

    override fun fragmentSwitch(open: Boolean) {
        // Acts only when switching away, and only once the view exists. A video that is playing or
        // paused is then stopped.
        if (open || !isViewCreated) {
            return
        }
        if (videoController.isVideoPlaying || videoController.isVideoPaused) {
            videoController.videoStop()
        }

    }

    override fun onResume() {
        super.onResume()
        // Clears the flag set by openVideoDetail, so later pauses affect the video again.
        skipPause = false
    }

    override fun onPause() {
        super.onPause()
        if (skipPause) {
            return
        }
        // Pauses only when the controller's video belongs to the current row and this page owns
        // the player.
        if (videoController.videoVid == currentHolder?.item?.ttVideoId && videoController.pageTag == pageName) {
            videoController.pausedVideo()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration made in onCreate.
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed(): Boolean {

        // In landscape the back press only returns to portrait and is consumed. Otherwise false
        // leaves it to the caller.
        if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return true
        }
        return false
    }

    private fun loadNextVideo() {
        // The vid and row index are captured before the request, so the response can be checked
        // against the same row.
        val videoId = currentHolder?.item?.vid ?: return
        val index = currentHolder!!.position

        VideoApi.getVideoDetail(videoId, object : JsonResponseHandler<VideoDetailResultModel>() {

            override fun lifecycle(): PageLifecycle? {
                return this@FeedVideoFragment
            }

            override fun success(result: VideoDetailResultModel) {
                if (result.videoList.size <= 0) return
                // Drops the response when that row now holds a different card, for example after a
                // refresh replaced the list.
                if (feedListAdapter.items.getOrNull(index)?.vid != videoId) return
                val ref = result.videoList[0]

                // The first detail result is offered to the face view as the next video. Accepting
                // it replaces the card at the saved index and refreshes the holder's data.
                currentHolder?.mVideoFaceView?.setNextVideoData(this@FeedVideoFragment, ref, Action1<VideoCard> { _ ->
                    feedListAdapter.items[index] = ref
                    currentHolder?.updateItemData(ref)
                })
            }

            override fun failed(r: FailedResult) {
                // A failed lookup is marked handled, and no next video is offered.
                r.setIsHandled(true)
            }
        })
    }

    override fun onPlayCompletion() {
        // Starts the next-video lookup, shows the completion state on the current row and returns
        // a landscape screen to portrait.
        loadNextVideo()
        currentHolder?.mVideoFaceView?.setFaceViewStatus(currentHolder?.mVideoFaceView?.PALY_COMPLATION)
        if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onPlayNoWifiShow(videoModel: VideoModel) {
        // Lets the current row show the no-Wi-Fi view with this video model.
        currentHolder?.mVideoFaceView?.showNoWifiView(videoModel)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Ignored unless this page owns the player and is active and visible to the user.
        if (videoController.pageTag != pageName || !isActive || !isVisibleToUser)
            return
        // The container is looked up again from the current view and handed to the controller with
        // the player view.
        val view = view?.findViewById<View>(R.id.container_layout)
        if (view != null && view is FrameLayout) {
            containerLayout = view
            activity?.let {
                videoController.onConfigurationChanged(it, newConfig, playerView, containerLayout)
            }
        }
    }

    override fun getPageName(): String {
        // Maps the category to the page name used for logging and player ownership. "video_home"
        // gives "tab_home_video", two further category literals have their own names, and any
        // other value gives "tab_video_tag".
        when (category) {
            "video_home" -> {
                return "tab_home_video"
            }
            "最新" -> {
                return "tab_video_new"
            }
            "热门" -> {
                return "tab_video_hot"
            }
            else -> {
                return "tab_video_tag"
            }
        }
    }
}
