/*
 * Drives a scrolling feed of recommended video cards that play inline in one shared player, and
 * refreshes and pages that list from the server. The list adapter reports taps on a card, avatar,
 * like, comment, share or play button to actions wired in setupList. Those actions open other
 * pages, update like counts or route into playVideoAt. playVideoAt records the holder being played
 * and the one before it. The player callbacks onPlayable, onPlayStop and onPlayCompletion then use
 * those two holders to move each card's face view between loading, playing, none and completion
 * states, while detailOpened lets a video handed to the detail page keep playing across onPause.
 */
package com.ss.android.evvidex.video.controller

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
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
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
import com.ss.android.evvidex.common.util.monitorFps
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.detail.model.VideoDetailResultModel
import com.ss.android.evvidex.video.model.VideoRcmdListAdapter
import com.ss.android.evvidex.video.model.VideoRcmdListResultModel
import com.ss.android.evvidex.video.view.FeedVideoRcmdViewHolder
import com.ss.ttvideoengine.model.VideoModel

import de.greenrobot.event.EventBus

import platform.android.extension.findViewByIdCompat
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

import unnamed.VideoApi
import unnamed.VideoRcmdListHandler

/**
 * Page fragment that is registered on EventBus from onCreate until onDestroyView. It is also the
 * callback target that the player reports state changes to once playVideoAt starts a video.
 */
@PageName("tab_video_recommend")
class VideoRcmdFragment : BaseHomeFragment(), IFaceViewCallback{
    lateinit var videoController: VideoViewController//视频控制控制器
    lateinit var playerView: VideoPlayerView//视频播放器View
    private lateinit var containerLayout: FrameLayout//容忍播放视频的父布局

    //页面UI对象声明
    private lateinit var freshLayout: SwipeRefreshLayout
    /**
     * Feed list; the adapter is attached to it in setupList and the scroll detector in bindViews.
     */
    private lateinit var recyclerView: RecyclerView

    //数据对象，适配器初始化
    private lateinit var feedListAdapter: VideoRcmdListAdapter

    //页面基本状态参数
    private var lastRefreshTime:Long = 0

    /**
     * Created in bindViews from the controller, the list and the player container. It follows the
     * playing item as the list scrolls and starts auto play after a refresh.
     */
    private var scrollDetector: ScrollDetector? = null
    /**
     * Paging cursor sent with each list request. A refresh resets it and a load more advances it,
     * both from the response's beforeTimestamp.
     */
    private var pager = Pager()


    companion object {
        @JvmStatic
        fun newInstance(pageRefer: PageRefer): VideoRcmdFragment {
            val fragment = VideoRcmdFragment()
            fragment.arguments = newBundle(pageRefer)
            return fragment
        }
    }

    /**
     * 控件的绑定
     */
    private fun bindViews(view: View) {
        freshLayout = view.findViewByIdCompat(R.id.freshlayout) as SwipeRefreshLayout

        recyclerView = view.findViewByIdCompat(R.id.feed_recyclerview) as RecyclerView
        recyclerView.itemAnimator = DefaultItemAnimator()
        monitorFps(recyclerView, "feed")

        containerLayout = view.findViewByIdCompat(R.id.container_layout) as FrameLayout
        playerView = view.findViewByIdCompat(R.id.video_player_view) as VideoPlayerView
        // Gives the player container a 16:9 height from the screen width; a 1080 px wide screen
        // gives 1080 * 9 / 16 = 607 px after integer division.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, resources.displayMetrics.widthPixels * 9 / 16)
        containerLayout.layoutParams = layoutParams
        // Needs videoController, which onCreate creates before onCreateView calls this method, so
        // that lifecycle order must be kept.
        scrollDetector = ScrollDetector(activity!!, videoController, recyclerView, containerLayout, R.id.video_faceview)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // While registered, the two onEventMainThread methods receive like events and auto play
        // cancel events.
        EventBus.getDefault().register(this)
        videoController = VideoViewController(activity!!,pageName)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        //控件绑定
        bindViews(view)

        //控件加载，事件监听
        setupList()
        return view
    }

    /**
     * 列表的初始化
     */
    fun setupList() {
        freshLayout.setProgressViewOffset(false, 0, 300)
        freshLayout.setColorSchemeResources(R.color.theme_1)
        freshLayout.setOnRefreshListener {
            // Without a connection the spinner is hidden at once and no request is made.
            if (!Utils.isConnected(activity)) {
                freshLayout.isRefreshing = false
                return@setOnRefreshListener
            }
            loadFirstPage()
        }


        feedListAdapter = VideoRcmdListAdapter(this, activity!!,pageName)

        //加载更多显示控件初始化
        feedListAdapter.addLoadMoreView(LoadMoreView(activity!!).apply { setExcludeTabView(true)  })
        //加载更多控件监听
        feedListAdapter.loadMoreAction = Action1 {
            // Paging starts only after a first page has filled the list, so an empty list does not
            // request a further page.
            if (feedListAdapter.items.size != 0) {
                loadList(true)
            }
        }

        //推荐页面广告控件监听
        feedListAdapter.setBannerClickAction(Action1 { holder ->
            holder.item?.let {
                // Only cards that carry a bannerCard react; its url is parsed into a page entity
                // and opened through the bridge.
                it.bannerCard?.let {
                    val entity = BridgeUtil.parseWebViewUrl(it.url)
                    BridgeUtil.openPageFromType(activity, null, entity, pageName)
                }
            }
        })

        //卡片点击监听
        feedListAdapter.setCardClickAction(Action2 { videoCard, position ->
            openVideoDetail(videoCard, false)
            LogFacade.videoClick(pageName,videoCard,"detail")
        })

        //头像监听
        feedListAdapter.setAvatarClickAction(Action1 {
            LogFacade.videoClick(pageName,it,"avatar")
            openUserPage(it.author?.siteId.toString())
        })

        feedListAdapter.setLikeClickAction(Action1 {
            if (it.item != null && it.item!!.videoCard != null) {
                val videoCard = it.item!!.videoCard!!
                // Not logged in: liked is flipped and the checkbox is redrawn with it, then the
                // login page opens with a slide-up transition.
                if (!AccountManager.isLogin()) {
                    videoCard.liked = !videoCard.liked
                    it.updateLikeCheckBos(videoCard.liked, videoCard.favorites)
                    IntentUtils.startLoginStartActivity(activity, pageName)
                    activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                } else {
                    // Logged in: the count moves by the liked value now on the card, so true adds
                    // one and false subtracts one; 10 favorites with liked true become 11.
                    // likeVideo then sends the state and reverts this on failure.
                    videoCard.favorites += (if (!videoCard.liked) -1 else 1)
                    it.updateLikeCheckBos(videoCard.liked, videoCard.favorites)
                    likeVideo(videoCard, it)
                }
            }
        })

        feedListAdapter.setCommentClickAction(Action2 { videoCard, _ ->
            openVideoDetail(videoCard, true)

            LogFacade.recommendInsertAction(videoCard.vid,"video","","into")
            LogFacade.videoClick(pageName,videoCard,"comment")
        })

        feedListAdapter.setShareClickAction(Action3 { videoCard, shareType, eventPosition ->
            if ("share" == eventPosition) {
                shareCard = videoCard
                mDialogFactory.showShareCommDialog(shareDialogListener)
            } else {
                ShareUtils.shareVideo(this, videoCard, shareType)
            }
            LogFacade.videoClick(pageName, shareCard, eventPosition)

        })
        feedListAdapter.setPlayClickAction(Action3 { itemView,holder,eventPosition ->
            playVideoAt(itemView,holder,eventPosition)
        })
        feedListAdapter.setVideoStartPlay(Action1 {
            // Builds the model with the position of the holder that playVideoAt last stored in
            // currentHolder.
            val model = PlayModel(it.ttVideoId, it.vid, "${it.author?.siteId}", currentHolder!!.position)
            model.setTitle(it.title)
            videoController.playNewVideo(model, playerView)
        })

        recyclerView.adapter = feedListAdapter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun firstLoad() {
        // loadFirstPage is the refresh path: loadList(false) clears and replaces the list on
        // success.
        loadFirstPage()
    }


    fun loadFirstPage() {
        loadList(false)
    }

    override fun reLoad(topPostId: String, position: String) {
        // Scrolls to the top and shows the spinner; loadList can still hide it at once when the
        // two second refresh limit rejects the call.
        recyclerView.scrollToPosition(0)
        loadFirstPage()
        freshLayout.isRefreshing = true
    }


    /**
     * 分享卡片弹框监听
     */
    private var shareCard: VideoCard? = null
    /**
     * Runs when a channel is picked in the dialog opened by the share action. It clears shareCard
     * after use, so a later pick without a newly stored card does nothing.
     */
    private val shareDialogListener = object : ShareDialogFragment.ShareDialogListener {
        override fun onShareItemClick(info: ShareDataInfo) {
            val shareType = info.shareBtnType
            val card = shareCard
            if (card != null) {
                ShareUtils.shareVideo(this@VideoRcmdFragment, card, shareType)
                shareCard = null
                mDialogFactory.dismissShareDialog()


            }
        }
    }

    /**
     * eventbus
     * 视频点赞eventbus 根据点赞状态更新点赞UI 状态
     */
    fun onEventMainThread(eventVideoLike: VideoLikeEvent) {
        // Only the first card with the event's vid is updated, but the whole adapter is redrawn
        // even when no card matches.
        for (rcmdcard in feedListAdapter.items) {
            val videoCard = rcmdcard.videoCard
            if (videoCard != null && videoCard.vid == eventVideoLike.vid) {
                videoCard.favorites = eventVideoLike.likes
                videoCard.liked = eventVideoLike.liked
                break
            }
        }
        feedListAdapter.notifyDataSetChanged()
    }

    /**
     * eventbus
     * 取消当前视频的自动播放
     */
    fun onEventMainThread(autoPlayCancelEvent: AutoPlayCancelEvent) {
        // Only the card stored as currentHolder is told to cancel its auto play.
        currentHolder?.mVideoFaceView?.cancelAutoPlay()
    }

    /**
     * 打开用户页面
     */
    fun openUserPage(userId: String) {
        // The avatar action passes the author's siteId as text, which is "null" when the card has
        // no author.
        IntentUtils.startUserPageActivity(activity, userId, pageName)
    }

    //关于一些视频播放器View状态的控制
    private var playingView: View? = null//当前正在播放对的播放整个ItemView
    private var previousHolder:FeedVideoRcmdViewHolder? = null//这个是用来记录点击播放的前一个视频Holder
    private var currentHolder: FeedVideoRcmdViewHolder? = null//这个是用来记录点击播放的当前视频Holder

    /**
     * 播放视频
     */
    private fun playVideoAt(view: View, holder:FeedVideoRcmdViewHolder, eventPosition: String) {
        // Items without a videoCard are ignored.
        val videoCard = holder.item?.videoCard ?: return
        val model = PlayModel(videoCard.ttVideoId, videoCard.vid, "${videoCard.author?.siteId}", holder.position)
        model.setTitle(videoCard.title)
        //再次点击同一播放View的处理
        if (playingView == view && videoController.getVideoVid() == videoCard.ttVideoId) {
            // Same item and same video as the last play: the tap acts on the running playback
            // instead of starting a new one.
            scrollDetector?.attach(view,holder.position)
            //如果是流量播放
            if(eventPosition == holder.mVideoFaceView.POSITION_FLOWPLAY) {
                // Tap on the mobile data prompt: playback is allowed without wifi and resumed.
                videoController.setNoWifiPlayStatus(true)
                videoController.continuePlayVideo()
                LogFacade.videoPlayerViewClick(pageName, model, eventPosition)
                return
            }

            if (videoController.isVideoPlaying() || videoController.isVideoPaused()) {
                // While playing or paused, a tap only shows or hides the cover controls.
                playerView.switchCoverViewStatus()
                return
            }
            // Playback that is neither released nor completed is resumed; otherwise it starts
            // again from a new PlayModel.
            if (!videoController.isVideoReleased() && !videoController.isVideoCompleted()) {
                holder.mVideoFaceView.setFaceViewStatus(holder.mVideoFaceView.PLAY_LOADING)
                videoController.continuePlayVideo()
            } else {
                holder.mVideoFaceView.setFaceViewStatus(holder.mVideoFaceView.PLAY_LOADING)
                videoController.playNewVideo(model, playerView)
            }
            LogFacade.videoPlayerViewClick(pageName, model, eventPosition)
            return
        }

        //上个播放的回归状态
        if (previousHolder != null) {
            // A different item was tapped: the older holder's face is reset before previousHolder
            // and currentHolder shift, so onPlayStop can later reset the card just left.
            previousHolder!!.mVideoFaceView?.setFaceViewStatus(holder.mVideoFaceView.PLAY_NONE)
        }
        previousHolder = currentHolder
        currentHolder = holder
        holder.mVideoFaceView.setFaceViewStatus(holder.mVideoFaceView.PLAY_LOADING)

        scrollDetector?.attach(view,holder.position)
        playingView = view
        currentHolder = holder
        // From here on this fragment receives the player's state callbacks, which act on
        // currentHolder.
        playerView.setFaceViewCallback(this)
        videoController.playNewVideo(model, playerView)

        LogFacade.videoPlayerViewClick(pageName, model, eventPosition)
    }

    /**
     * Set when the playing video is handed to the detail page. onPause skips pausing while it is
     * true, and onResume clears it.
     */
    private var detailOpened:Boolean = false


    /**
     * 打开视频
     * @param videoCard 视频卡片
     * @param gotoComment  是否直接打开评论
     */
    private fun openVideoDetail(videoCard: VideoCard,gotoComment:Boolean) {
        var time = 0L
        // True only when the controller is playing or paused and its source's ttVid equals this
        // card's ttVideoId.
        val equalsVid = videoController.let {
            if (it.isVideoPlaying() || it.isVideoPaused()) {
                val mPlaySource = it.getMPlaySource()
                return@let mPlaySource?.getTtVid() == videoCard.ttVideoId
            }
            return@let false
        }



        if (equalsVid) {
            // The current position is passed to the detail page together with equalsVid so it can
            // continue the same playback; the inline player is hidden and its card's face is
            // reset.
            time = videoController.getCurrentPosition()

            //用于跳转详情页面，进行交接
            playerView.visibility = View.INVISIBLE
            detailOpened = true
        }
        currentHolder?.let {
            if(equalsVid){
                it.mVideoFaceView?.setFaceViewStatus(currentHolder?.mVideoFaceView?.PLAY_NONE)
            }
        }

        val intent = VideoDetailActivity.createIntent(this, videoCard.vid, videoCard.ttVideoId, videoCard,time,equalsVid,gotoComment)
        intent.setClass(activity, VideoDetailActivity::class.java)
        startActivity(intent)
        activity?.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
    }



    /**
     * 控制列表获取加载的状态
     */
    private fun loadList(loadMore: Boolean) {
        //Constraint：关于请求刷新的时间节点的判断
        if (lastRefreshTime >= 0 && !loadMore) {
            // A refresh within 2000 ms of the last accepted one is dropped. If a refresh was
            // accepted at 10 000 ms, a pull at 11 500 ms gives 1 500 < 2000 and only hides the
            // spinner. Load more skips this check.
            if (System.currentTimeMillis() - lastRefreshTime < 2000) {
                freshLayout.isRefreshing = false
                return
            } else {
                lastRefreshTime = System.currentTimeMillis()
            }
        }


        VideoApi.getVideoList(pager, loadMore, feedListAdapter.requestParam(), object : VideoRcmdListHandler() {
            override fun success(resultModel: VideoRcmdListResultModel) {
                // There is no more data when the page is empty or the server's more flag is false.
                feedListAdapter.setNoMoreData(resultModel.feedList.size <= 0 || !resultModel.more)

                for (rcmdCard in resultModel.feedList) {
                    // Each card's comments are prepared before the cards reach the adapter.
                    CommentList.initFeedCardComments(rcmdCard)
                }

                //Constraint：处理加载更多的逻辑
                if (loadMore) {
                    // Load more appends the cards and advances the pager, leaving existing rows
                    // and playback as they are.
                    pager.next(resultModel.beforeTimestamp)
                    val size = feedListAdapter.itemCount
                    feedListAdapter.items.addAll(resultModel.feedList)
                    feedListAdapter.notifyItemRangeInserted(size-1,resultModel.feedList.size)
                    return
                }

                //Constraint：处理刷新的逻辑
                pager.reset(resultModel.beforeTimestamp)
                feedListAdapter.items.clear()
                feedListAdapter.items.addAll(resultModel.feedList)
                feedListAdapter.notifyDataSetChanged()

                scrollDetector?.startAutoPlay()
            }

            override fun failed(r: FailedResult) {
                // Shows the error state; end still clears the spinner.
                feedListAdapter.setError(true)//显示加载失败的UI
            }

            override fun end(result: IResult) {
                // Clears the pull spinner once the request ends, after success or failure.
                freshLayout.isRefreshing = false
            }

            override fun begin() {
                // Before a refresh, playback owned by this page is stopped because the rows it
                // belongs to are about to be replaced.
                if (!loadMore && videoController.getPageTag() == pageName && !videoController.isVideoReleased()) {
                    videoController.videoStop()
                }
            }

            override fun lifecycle(): PageLifecycle? {
                // Ties the request to this fragment's lifecycle.
                return this@VideoRcmdFragment
            }
        })
        if (loadMore) {
            LogFacade.feedAction("loadmore", pager.page.toString(), "", pageName, "")
        } else {
            // Logged right after the request is sent, using the pager's page at that moment; a
            // refresh is logged only once the page is 1 or more.
            if (pager.page >= 1) {
                LogFacade.feedAction("refresh", pager.page.toString(), "", pageName, "")
            }
        }
    }


    /** 点赞的点击操作
     *
     */
    private fun likeVideo(videoCard: VideoCard, holder: FeedVideoRcmdViewHolder) {
        VideoApi.postFavoriteAction(videoCard.vid, videoCard.liked, { success, resultModel ->
            if (success) {
                if (resultModel != null) {
                    val event = VideoLikeEvent(videoCard.vid, videoCard.liked, videoCard.favorites, AccountManager.getSiteBase(), videoCard)
                    EventBus.getDefault().post(event)

                    if (resultModel.point > 0 && videoCard.liked) {
                        ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, "" + resultModel.point))
                    }
                }
            } else {
                // On failure, this undoes the earlier count change (liked true subtracts 1) and
                // the like state, and redraws the checkbox with the restored liked.
                videoCard.favorites += (if (videoCard.liked) -1 else 1)
                videoCard.liked = !videoCard.liked
                holder.updateLikeCheckBos(videoCard.liked, videoCard.favorites)
                ToastUtils.show("点赞失败")
            }
        }, this,pageName)
        // Logged right after the request is sent, with the liked state the tap left on the card.
        LogFacade.videoLikeClick(pageName,videoCard, videoCard.liked)

    }

    /**
     * 预下载下一个视频数据
     */
    fun prefetchNextVideo(){
        // Takes the current card's vid and list position before the request, so the reply can be
        // checked against the list as it is when the reply arrives.
        val videoCard = currentHolder?.item?.videoCard
        videoCard?.let { itemData ->
            itemData.vid?.let { vid ->
                val position = currentHolder!!.position
                VideoApi.getVideoDetail(vid,object :JsonResponseHandler<VideoDetailResultModel>(){
                    override fun success(result: VideoDetailResultModel) {
                        // The reply is used only if it has a video and the position still exists
                        // and holds the same vid, so a refresh in between does not put data on the
                        // wrong row.
                        if(result.videoList.size > 0 && position in feedListAdapter.items.indices && feedListAdapter.items[position].videoCard.vid == vid) {
                            val ref = result.videoList[0]
                            // The face view gets the first video of the reply; its callback writes
                            // that video into the row and updates the holder with it.
                            currentHolder?.mVideoFaceView?.setNextVideoData(this@VideoRcmdFragment,ref,Action1{
                                feedListAdapter.items.getOrNull(position)?.videoCard = ref
                                currentHolder?.updateItemData(ref)
                            })
                        }
                    }
                })
            }
        }

    }

    override fun onPlayable() {
        // The player is ready, so the current card shows the playing state.
        currentHolder?.mVideoFaceView?.setFaceViewStatus(currentHolder?.mVideoFaceView?.PLAY_PLAYING)

    }

    override fun onPlayStop() {
        // If the stopped video is the current card's and the controller reports stopped, that card
        // is reset; otherwise previousHolder, the card left behind, is reset.
        val videoVid: String? = videoController.getVideoVid()
        val currentVid: String? = currentHolder?.item?.videoCard?.ttVideoId
        if(videoVid == currentVid && videoController.isVideoStoped()){
            //正常的视频播放时候，视频停止时状态的处理
            currentHolder?.mVideoFaceView?.setFaceViewStatus(currentHolder?.mVideoFaceView?.PLAY_NONE)
        } else {
            previousHolder?.mVideoFaceView?.setFaceViewStatus(previousHolder?.mVideoFaceView?.PLAY_NONE)

        }

    }



    override fun onPlayPause() {
    }

    override fun onStalled() {
    }

    override fun onPlayNoWifiShow(videoModel: VideoModel) {

        currentHolder?.mVideoFaceView?.showNoWifiView(videoModel)
    }

    override fun onPlayCompletion() {
        //预下载视频
        prefetchNextVideo()
        currentHolder?.mVideoFaceView?.setFaceViewStatus(currentHolder?.mVideoFaceView?.PALY_COMPLATION)
        activity?.let {
            //如果是横屏播放的视频，需要还原竖屏的页面
            if(it.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    /**
     * 当页面旋转的时候
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Acts only when this page owns the player and is active. The container is looked up again
        // and passed with the player to the controller for the new orientation.
        if (videoController.getPageTag() == pageName && isActive()) {
            val containerView = view?.findViewByIdCompat(R.id.container_layout)
            if (containerView != null) {
                containerLayout = containerView as FrameLayout
                activity?.apply {
                    videoController.onConfigurationChanged(this, newConfig, playerView, containerLayout)
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video_list
    }


    override fun fragmentSwitch(open: Boolean) {
        // When the tab is left after its view exists, a playing or paused video is stopped.
        if (!open && isViewCreated()) {
            if (videoController.isVideoPlaying() || videoController.isVideoPaused()) {
                videoController.videoStop()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        detailOpened = false
    }

    override fun onPause() {
        super.onPause()
        //当前播放的是Feed流的视频跳转到详情，则不停止播放
        if(!detailOpened){
            val videoVid: String? = videoController.getVideoVid()
            val currentVid: String? = currentHolder?.item?.videoCard?.ttVideoId
            if(videoVid == currentVid && videoController.getPageTag() == pageName){
                videoController.pausedVideo()
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }


    override fun onBackPressed(): Boolean {
        // In landscape, back returns the screen to portrait and consumes the press; otherwise
        // false lets the host handle it.
        if (activity!!.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return true
        }
        return false
    }
}
