/*
 * Shows one video category as a swipe-to-refresh list of recommended cards, with category buttons
 * in a horizontal strip above it and one shared player that plays inline over the tapped card.
 * onCreate builds the VideoViewController. initViews then hands it to the ScrollDetector, which
 * moves the player view onto a card's cover. Category buttons are built from cached tabs and
 * rebuilt when the server's tabs differ. Pager tracks paging: it is reset on a refresh and
 * advanced on load-more. The current and previous holders, playingView and the controller's state
 * together decide whether a tap resumes, restarts or replaces playback, and the IFaceViewCallback
 * methods keep each card's cover state in step with the player.
 */
package com.ss.android.evvidex.video.controller

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bytedance.common.utility.UIUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppSettingManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.newBundle
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.base.recycler.LoadMoreView
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.common.eventbus.AutoPlayCancelEvent
import com.ss.android.evvidex.common.eventbus.VideoLikeEvent
import com.ss.android.evvidex.common.fragment.BaseHomeFragment
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.model.bean.BannerCard
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.monitorFps
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.scrolldetector.ScrollDetector
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.detail.controller.VideoDetailActivity
import com.ss.android.evvidex.detail.controller.VideoListFullScreenActivity
import com.ss.android.evvidex.detail.model.PostFavoriteResultModel
import com.ss.android.evvidex.detail.model.VideoDetailResultModel
import com.ss.android.evvidex.feed.controller.RecommendLogScrollListener
import com.ss.android.evvidex.feed.view.RecommendBannerViewHolder
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.VideoTabModel
import com.ss.android.evvidex.main.model.VideoTabResultModel
import com.ss.android.evvidex.video.model.VideoRcmdListAdapter
import com.ss.android.evvidex.video.model.VideoRcmdListResultModel
import com.ss.android.evvidex.video.view.FeedVideoRcmdViewHolder
import com.ss.ttvideoengine.model.VideoModel
import de.greenrobot.event.EventBus
import java.io.Serializable
import platform.android.extension.findViewByIdCompat
import platform.android.extension.noDoubleClick
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.http.result.IResult
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3
import unnamed.PageEventHub
import unnamed.VideoApi
import unnamed.CommentListHelper
import unnamed.VideoRcmdListHandler
import android.widget.CompoundButton

/**
 * Description: 视频tab 一级列表
 */
@PageName("tab_home_video")
class VideoHomeFragment : BaseHomeFragment(), IFaceViewCallback {

    private lateinit var horizontalScrollView: HorizontalScrollView
    private lateinit var horizontalScrollParams: ViewGroup.MarginLayoutParams
    private lateinit var radioGroup: RadioGroup
    private lateinit var containerLayout: FrameLayout
    private lateinit var freshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var feedListAdapter: VideoRcmdListAdapter

    /**
     * The single player view for the whole list; ScrollDetector attaches it over whichever card is
     * playing.
     */
    lateinit var playerView: VideoPlayerView
    /**
     * Cover view the player was last attached to; a tap on this same view for the same video
     * resumes instead of starting anew.
     */
    private var playingView: View? = null
    lateinit var tabList: ArrayList<VideoTabModel>
    lateinit var videoController: VideoViewController

    /**
     * Holder that was playing before currentHolder; its cover is reset when playback moves to
     * another card or stops.
     */
    private var previousHolder: FeedVideoRcmdViewHolder? = null
    private var currentHolder: FeedVideoRcmdViewHolder? = null
    /**
     * Set when the detail screen takes over the playing video, so that onPause does not pause it;
     * onResume clears it.
     */
    private var skipAutoPause = false
    private var scrollDetector: ScrollDetector? = null
    /**
     * Card waiting for the share dialog's choice; it is kept in saved state so the dialog listener
     * still finds it after the fragment is recreated.
     */
    private var shareVideoCard: VideoCard? = null

    /**
     * Index of the category selected by default: 1 when there are more than two buttons, otherwise
     * 0.
     */
    private var tabIndex = 1
    private var currentTab: VideoTabModel? = null
    private var homeTab: HomeTabModel? = null

    private var scrollListener: RecommendLogScrollListener? = null
    /**
     * Holds the paging position: reset from beforeTimestamp on a refresh, advanced on load-more,
     * and sent with every list request.
     */
    private var pager = Pager()

    /**
     * Lazy, so it is built in onViewCreated after initViews has assigned recyclerView.
     */
    private val commentListener by lazy {
        CommentListHelper(recyclerView, true)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_video_list_with_header
    }

    private fun initViews(view: View) {
        horizontalScrollView = view.findViewById(R.id.horizontal_scrollview)
        horizontalScrollParams = horizontalScrollView.layoutParams as ViewGroup.MarginLayoutParams
        radioGroup = view.findViewById(R.id.rg_radiogroup)
        freshLayout = view.findViewById(R.id.freshlayout)
        recyclerView = view.findViewById(R.id.feed_recyclerview)
        recyclerView.setHasFixedSize(true)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.monitorFps(pageName)
        linearLayoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = linearLayoutManager
        containerLayout = view.findViewById(R.id.container_layout)
        playerView = view.findViewById(R.id.video_player_view)

        // 16:9 player area across the screen width, using integer division: a width of 1080 px
        // gives 1080 * 9 / 16 = 607 px.
        val height = resources.displayMetrics.widthPixels * 9 / 16
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)

        containerLayout.layoutParams = params
        // Needs videoController, so onCreate must run before onCreateView; the face view id tells
        // the detector which child of a card to cover.
        scrollDetector = ScrollDetector(activity!!, videoController, recyclerView, containerLayout, R.id.video_faceview)
    }

    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let {
            homeTab = it.getSerializable("home_tab") as? HomeTabModel
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        videoController = VideoViewController(activity!!, pageName)
        // Restores a card that was chosen for sharing before the fragment was recreated.
        shareVideoCard = savedInstanceState?.getSerializable("share_video_card") as? VideoCard
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) as View
        // Registered here and unregistered in onDestroyView; the onEventMainThread methods receive
        // the like and auto-play events.
        EventBus.getDefault().register(this)
        initViews(view)
        initAdapter()
        return view
    }

    fun initAdapter() {
        val resources = EvviDexApplication.instance().resources

        freshLayout.setProgressViewOffset(false, 0, resources.getDimensionPixelOffset(R.dimen.fresh_end_height))
        freshLayout.setColorSchemeResources(R.color.theme_1)
        freshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {

                // Without a connection the spinner is stopped at once and no request is made.
                if (!Utils.isConnected(EvviDexApplication.instance())) {
                    freshLayout.isRefreshing = false
                    return
                }
                refreshList()
            }
        })


        feedListAdapter = VideoRcmdListAdapter(this, activity!!, pageName, true)
        val loadMoreView = LoadMoreView(activity!!)
        loadMoreView.setExcludeTabView(false)
        feedListAdapter.addLoadMoreView(loadMoreView)
        // Load-more runs only when the list already has items, so an empty list never asks for a
        // next page.
        feedListAdapter.loadMoreAction = Action1 {
            if (feedListAdapter.items.size != 0) {
                fetchVideoList(true)
            }
        }
        feedListAdapter.setOnBannerClickAction(object : Action1<RecommendBannerViewHolder> {
            override fun action(it: RecommendBannerViewHolder) {
                val recommendBanner = it.item
                if (recommendBanner != null && recommendBanner.bannerCard != null) {
                    val bannerCard = recommendBanner.bannerCard as BannerCard
                    val resultModel = BridgeUtil.parseWebViewUrl(bannerCard.url)
                    BridgeUtil.openPageFromType(activity, null, resultModel, pageName)
                }
            }
        })
        feedListAdapter.setOnVideoClickAction(object : Action2<VideoCard, Int> {
            override fun action(videoCard: VideoCard, position: Int) {
                openVideoPage(videoCard, false, position)
                LogFacade.videoClick(pageName, videoCard, "detail")
            }
        })
        feedListAdapter.setOnAvatarClickAction(object : Action1<VideoCard> {
            override fun action(it: VideoCard) {
                LogFacade.videoClick(pageName, it, "avatar")
                logVideoAction(it, "author")
                openUserPage(it.author?.siteId.toString())
            }
        })

        feedListAdapter.setOnLikeClickAction(object : Action1<FeedVideoRcmdViewHolder> {
            // card.liked already holds the new state when this runs. A logged-in user gets the
            // count moved by it and a request sent, while a logged-out user gets it flipped back
            // and is sent to login.
            override fun action(vcHolder: FeedVideoRcmdViewHolder) {
                val item = vcHolder.item
                if (item != null) {
                    val card = item.videoCard
                    if (card != null) {
                        val isLogin = AccountManager.INSTANCE.isLogin()
                        if (!isLogin) {
                            card.liked = !card.liked
                            vcHolder.updateLikeCheckBos(card.liked, card.favorites)
                            IntentUtils.startLoginStartActivity(activity, pageName)
                            activity?.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_stop)
                        } else {
                            // Optimistic update: 10 favorites with liked now true shows 11 before
                            // the server answers.
                            card.favorites += if (card.liked) 1 else -1
                            vcHolder.updateLikeCheckBos(card.liked, card.favorites)
                            submitLike(card, vcHolder)
                        }
                    }
                }
            }
        })

        feedListAdapter.setOnCommentClickAction(object : Action2<VideoCard, Int> {
            override fun action(videoCard: VideoCard, position: Int) {
                openVideoPage(videoCard, true, position)
                LogFacade.recommendInsertAction(videoCard.vid, "video", "", "into")
                LogFacade.videoClick(pageName, videoCard, "comment")
            }
        })


        feedListAdapter.setOnShareClickAction(object : Action3<VideoCard, String, String> {
            override fun action(videoCard: VideoCard, shareType: String, position: String) {
                // "share" opens the dialog and keeps the card for shareListener; any other
                // position shares at once using the given type.
                if (position == "share") {
                    shareVideoCard = videoCard
                    mDialogFactory.showShareCommDialog(shareListener)
                } else {
                    ShareUtils.shareVideo(this@VideoHomeFragment, videoCard, shareType)
                }

                LogFacade.videoClick(pageName, shareVideoCard, position)
            }
        })

        feedListAdapter.setOnPlayClickAction(object : Action3<View, FeedVideoRcmdViewHolder, String> {
            override fun action(view: View, viewHolder: FeedVideoRcmdViewHolder, type: String) {
                playVideoInHolder(view, viewHolder, type)
            }
        })

        feedListAdapter.setOnNextVideoPlayAction(object : Action1<VideoCard> {
            // Plays the next video in the same holder and player. currentHolder!! throws if no
            // card has played yet.
            override fun action(it: VideoCard) {
                val ttVid = it.ttVideoId
                val vid = it.vid
                val uid = it.author?.siteId.toString()
                val postion = currentHolder!!.position
                val playModel = PlayModel(ttVid, vid, uid, postion)
                playModel.title = it.title
                scrollDetector?.stopAutoPlay()
                videoController.playNewVideo(playModel, playerView)
                videoController.videoCard = it
                videoController.homeTabModel = homeTab
                videoController.videoTabModel = currentTab
            }
        })


        recyclerView.adapter = feedListAdapter
        recyclerView.addOnScrollListener(genScrollListenerForHomeHeader())

    }

    override fun findFirstCompletelyVisibleItemPosition(): Int {
        return linearLayoutManager.findFirstCompletelyVisibleItemPosition()
    }

    /**
     * Returns without change for a null or empty list or a detached fragment; otherwise it removes
     * all buttons and builds one per tab.
     */
    private fun updateTabButtons(tabCategoryList: ArrayList<VideoTabModel>?) {
        if (tabCategoryList == null || activity == null) {
            return
        }
        if (tabCategoryList.isEmpty()) {
            return
        }
        radioGroup.removeAllViews()
        for (i in tabCategoryList.indices) {
            val radioButton = RadioButton(activity!!)
            radioButton.gravity = Gravity.CENTER
            radioButton.minWidth = UIUtils.dip2Px(activity, 60f).toInt()
            radioButton.buttonDrawable = null
            radioButton.setBackgroundResource(R.drawable.bg_wallpaper_tag_corner)
            val padding = UIUtils.dip2Px(activity, 10f).toInt()
            radioButton.setPadding(padding, 0, padding, 0)
            radioButton.setTextColor(horizontalScrollView.context.resources.getColorStateList(R.color.sl_color_sezhi5_sezhi8))
            radioButton.textSize = 12f
            // Checked buttons are drawn in fake bold, unchecked ones in normal weight.
            radioButton.setOnCheckedChangeListener { buttonView, isChecked ->
                buttonView.paint.isFakeBoldText = isChecked
            }
            radioButton.text = tabCategoryList.get(i).entry.category
            radioButton.noDoubleClick(rx.functions.Action1 {
                // switch to the clicked tab and keep its button in view
                currentTab = tabCategoryList[i]
                // Centers the button in the strip: with left 800, strip width 1000 and button
                // width 120 it scrolls to 800 - 440 = 360.
                horizontalScrollView.smoothScrollTo(radioButton.left - (horizontalScrollView.width - radioButton.width) / 2, 0)
                refreshList()
            })
            val layoutParams = RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT)
            // 1 dp in pixels, truncated, then halved by integer division: 2 px becomes 1 px, and 1
            // px becomes 0 px.
            val marginVertical = (UIUtils.dip2Px(radioButton.context, 1f)).toInt() / 2
            val marginHorizontal = (UIUtils.dip2Px(radioButton.context, 8f)).toInt()
            layoutParams.setMargins(marginHorizontal, marginVertical, marginHorizontal, marginVertical)
            radioGroup.addView(radioButton, layoutParams)
        }


        // check the default tab
        val toBeCheckedRadioButton: RadioButton?
        if (radioGroup.childCount > 2) {
            tabIndex = 1
            toBeCheckedRadioButton = radioGroup.getChildAt(tabIndex) as RadioButton
        } else if (radioGroup.childCount > 0) {
            tabIndex = 0
            toBeCheckedRadioButton = radioGroup.getChildAt(tabIndex) as RadioButton
        } else {
            toBeCheckedRadioButton = null
        }

        if (toBeCheckedRadioButton != null) {
            // Checking the button fires its checked listener, which bolds its text.
            radioGroup.check(toBeCheckedRadioButton.id)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabList = ArrayList()
        val model = AppSettingManager.instance().videoTabResultModel
        if (model.videoTabList.size > 0) {
            tabList = model.videoTabList
            updateTabButtons(tabList)
            // tabIndex has just been set by updateTabButtons. The size check keeps the index
            // within the list.
            if (model.videoTabList.size > tabIndex) {
                currentTab = tabList.get(tabIndex)
            }
        }
        // First use of commentListener, which creates it; the hub keeps it until onDestroyView.
        PageEventHub.instance.register(commentListener)
    }

    /**
     * refreshList uses the cached tab if there is one. Without a cached tab, fetchVideoList
     * returns early and requestTabs picks a tab and refreshes once the server responds.
     */
    override fun firstLoad() {
        refreshList()
        requestTabs()
    }

    private fun requestTabs() {
        VideoApi.getVideoTabs(object : JsonResponseHandler<VideoTabResultModel>() {
            override fun success(data: VideoTabResultModel) {
                // stays true while the received tabs match the local ones
                var requestTabLists = true
                if (data.videoTabList.size > 0) {
                    // Same rule as the cached comparison: a different size, or any index whose
                    // type or name differs, counts as a change; an empty server list counts as no
                    // change.
                    if (tabList.size == data?.videoTabList?.size ?: 0) {
                        for (i in 0 until tabList.size) {
                            if (tabList[i].type != data?.videoTabList?.get(i)?.type ||
                                    tabList[i].name != data?.videoTabList?.get(i)?.name) {
                                requestTabLists = false
                                break
                            }
                        }
                    } else {
                        requestTabLists = false
                    }
                }

                if (!requestTabLists) {
                    // Persists the new tabs before the local list and the buttons are replaced.
                    AppSettingManager.instance().modifyVideoTabListModel(data)
                    tabList.clear()
                    tabList.addAll(data.videoTabList)
                    updateTabButtons(tabList)
                    // A tab the user already has selected is kept; only when none exists is a
                    // default chosen and the list loaded.
                    if (currentTab == null) {
                        if (tabList.size > tabIndex) {
                            currentTab = tabList.get(tabIndex)
                        } else {
                            // tabList is not empty here, because a change is found only when the
                            // server list has entries.
                            currentTab = tabList.get(0)
                        }
                        refreshList()
                    }
                }
            }

            override fun lifecycle(): PageLifecycle? {
                return this@VideoHomeFragment
            }

            override fun failed(data: FailedResult) {
                data.setIsHandled(true)
            }
        })
    }

    fun refreshList() {
        fetchVideoList(false)
    }

    /**
     * Both arguments are ignored; the list jumps to its first shown position, reloads the current
     * category and shows the spinner.
     */
    override fun reLoad(topPostId: String, position: String) {
        recyclerView.scrollToPosition(firstShowPos())
        refreshList()
        freshLayout.isRefreshing = true
    }

    fun onEventMainThread(event: VideoLikeEvent) {
        // Finds the card by vid. The adapter position adds the header count: one header and a
        // match at index 3 notify position 4.
        val findResult: IndexedValue<FeedCard>? = feedListAdapter.items.withIndex().find { it.value.videoCard?.vid == event.vid }
        findResult?.let {
            val videoCard = it.value.videoCard
            if (videoCard != null) {
                videoCard?.favorites = event.likes
                videoCard?.liked = event.liked
                // The like payload asks the adapter for a partial rebind of that row only.
                feedListAdapter.notifyItemChanged(feedListAdapter.headerViewCount + it.index, VideoRcmdListAdapter.likePayload())
            }
        }
    }

    fun onEventMainThread(event: AutoPlayCancelEvent) {
        currentHolder?.mVideoFaceView?.cancelAutoPlay()
    }

    fun openUserPage(userId: String) {
        IntentUtils.startUserPageActivity(activity, userId, pageName)
    }


    /**
     * Same cover view and same video: POSITION_FLOWPLAY allows non-wifi play and resumes. If the
     * video is idle, a released or completed one starts again and any other is continued; if it is
     * playing or paused, a tap only toggles the cover controls. Any other cover or video moves
     * currentHolder to previousHolder, attaches the player to the new card and starts it.
     */
    private fun playVideoInHolder(newCoverFaceView: View, holder: FeedVideoRcmdViewHolder, tag: String) {
        val item = holder.item
        if (item != null) {
            val videoCard = item.videoCard
            if (videoCard != null) {
                val playModel = PlayModel(videoCard.ttVideoId, videoCard.vid, videoCard.author?.siteId.toString(), holder.position)
                playModel.title = videoCard.title
                if (playingView == newCoverFaceView && videoController.videoVid == videoCard.ttVideoId) {
                    scrollDetector?.attach(newCoverFaceView, holder.position)
                    if (tag == holder.mVideoFaceView.POSITION_FLOWPLAY) {
                        videoController.setNoWifiPlayStatus(true)
                        videoController.continuePlayVideo()
                        LogFacade.videoPlayerViewClick(pageName, playModel, tag)
                    } else if (!(videoController.isVideoPlaying || videoController.isVideoPaused)) {
                        if (videoController.isVideoReleased || videoController.isVideoCompleted) {
                            holder.mVideoFaceView.setFaceViewStatus(holder.mVideoFaceView.PLAY_LOADING)
                            scrollDetector?.stopAutoPlay()
                            videoController.playNewVideo(playModel, playerView)
                            videoController.videoCard = videoCard
                            videoController.homeTabModel = homeTab
                            videoController.videoTabModel = currentTab
                            LogFacade.videoPlayerViewClick(pageName, playModel, tag)
                            // Returns so that a fresh start is not followed by the continue call
                            // below.
                            return
                        }
                        holder.mVideoFaceView.setFaceViewStatus(holder.mVideoFaceView.PLAY_LOADING)
                        videoController.continuePlayVideo()
                        LogFacade.videoPlayerViewClick(pageName, playModel, tag)
                    } else {
                        playerView.switchCoverViewStatus()
                    }
                } else {
                    previousHolder = currentHolder
                    currentHolder = holder
                    holder.mVideoFaceView.setFaceViewStatus(holder.mVideoFaceView.PLAY_LOADING)
                    scrollDetector?.attach(newCoverFaceView, holder.position)
                    playingView = newCoverFaceView
                    playerView.setFaceViewCallback(this)
                    scrollDetector?.stopAutoPlay()
                    // The old card stops its auto-play countdown and shows its idle cover, because
                    // the single player leaves it.
                    previousHolder?.mVideoFaceView?.cancelAutoPlay()
                    previousHolder?.mVideoFaceView?.setFaceViewStatus(holder.mVideoFaceView.PLAY_NONE)
                    videoController.playNewVideo(playModel, playerView)
                    videoController.videoCard = videoCard
                    videoController.homeTabModel = homeTab
                    videoController.videoTabModel = currentTab
                    LogFacade.videoPlayerViewClick(pageName, playModel, tag)
                }
            }
        }
    }


    /**
     * If the chosen video is the one playing or paused, its position is passed on and the inline
     * player is hidden, so the next screen can reuse the player. A comment tap opens the detail
     * screen; any other tap opens the full-screen list with the current feed items. It returns
     * with nothing started when the activity or the current tab is missing.
     */
    private fun openVideoPage(card: VideoCard, showCommentInput: Boolean, position: Int) {
        if (showCommentInput) {
            logVideoAction(card, "view_comment")
        }
        logVideoAction(card, "detail")
        var reusePlayer = false
        var currentTime: Long = 0
        if (videoController.isVideoPlaying || videoController.isVideoPaused) {
            if (videoController.mPlaySource?.ttVid == card.ttVideoId) {
                currentTime = videoController.currentPosition
                playerView.visibility = View.INVISIBLE
                reusePlayer = true
                // Keeps onPause from pausing the player that the next screen takes over.
                skipAutoPause = true
                currentHolder?.mVideoFaceView?.setFaceViewStatus(currentHolder?.mVideoFaceView?.PLAY_NONE)
            }
        }
        val activity = getActivity() ?: return
        if (showCommentInput) {
            val intent = VideoDetailActivity.getIntent(
                    this, card.vid, card.ttVideoId, card, 0L, reusePlayer, showCommentInput, homeTab, currentTab)
            intent.setClass(activity, VideoDetailActivity::class.java)
            startActivity(intent)
        } else {
            val tab = currentTab ?: return
            val args = HomeVideoFullScreenFragment.factory.createArguments(pageName, tab?.entry?.category,
                    tab.entry.url, showCommentInput, card.vid, reusePlayer, currentTime, position, homeTab, currentTab)
            startActivity(VideoListFullScreenActivity.launcher.createIntent(activity, args, feedListAdapter.items))
        }
        activity.overridePendingTransition(getCompatInAnimResId(false), R.anim.out_from_stop)
    }

    /**
     * Order matters. Without a tab nothing happens. A refresh detaches and flushes the scroll log
     * even when a request is in flight. A request already loading blocks a new one. A refresh then
     * scrolls to the top and stops the video before the request is sent.
     */
    private fun fetchVideoList(isLoadMore: Boolean) {
        val currentTab = currentTab
        if (currentTab == null) {
            return
        }

        if (!isLoadMore) {
            if (scrollListener != null) {
                recyclerView.removeOnScrollListener(scrollListener!!)
                scrollListener?.flushLog()
            }
        }

        if (feedListAdapter.isLoading()) {
            return
        }

        if (!isLoadMore) {
            recyclerView.scrollToPosition(firstShowPos())
            videoController.videoStop()
        }

        val handler = object : VideoRcmdListHandler() {
            override fun success(data: VideoRcmdListResultModel) {
                if (shouldFilter()) {
                    data.feedList = filterFeedList(data.feedList)
                }
                // No more data when the page is empty or the server reports more = false, which
                // stops further load-more calls.
                feedListAdapter.setNoMoreData((data.feedList.size <= 0) || !data.more)
                data.feedList.forEach {
                    CommentList.prepareFeedCardComments(it)
                }
                val startIndex: Int
                if (isLoadMore) {
                    // The response's beforeTimestamp moves the pager forward for the next page.
                    pager.next(data.beforeTimestamp)
                    startIndex = feedListAdapter.itemCount
                    feedListAdapter.items.addAll(data.feedList)
                    feedListAdapter.notifyItemRangeInserted(startIndex - 1, data.feedList.size)
                } else {
                    pager.reset(data.beforeTimestamp)
                    feedListAdapter.items.clear()
                    feedListAdapter.items.addAll(data.feedList)

                    feedListAdapter.notifyDataSetChanged()
                    // Auto-play starts only when the fragment is active and visible, so a refresh
                    // in the background does not start a video.
                    if (isActive && isVisibleToUser) {
                        scrollDetector?.startAutoPlay()
                    }
                }

                if (!isLoadMore) {
                    // Only a refresh rebuilds the scroll log listener; load-more keeps the
                    // existing one.
                    attachScrollLog()
                }
            }

            override fun lifecycle(): PageLifecycle? {
                return this@VideoHomeFragment
            }

            override fun failed(data: FailedResult) {
                feedListAdapter.setError(true)
            }

            override fun begin() {
                feedListAdapter.setIsLoading(true)
                // Stops playback only when the controller belongs to this page and still holds a
                // player.
                if (!isLoadMore && videoController.pageTag == pageName && !videoController.isVideoReleased) {
                    videoController.videoStop()
                }
            }

            override fun end(data: IResult) {
                // Clearing the loading flag reopens the isLoading gate for later requests, and the
                // spinner is cleared with it.
                freshLayout.isRefreshing = false
                feedListAdapter.setIsLoading(false)
            }
        }
        // The disliked cards and the current tab's URL go with the pager, so each category pages
        // on its own.
        VideoApi.getVideoRcmdList(pager, isLoadMore, feedListAdapter.getDisliked(), currentTab.entry.url, handler)
        if (isLoadMore) {
            LogFacade.feedAction("loadmore", pager.getPage().toString(), "", pageName, "")
        } else {
            if (pager.getPage() >= 1) {
                LogFacade.feedAction("refresh", pager.getPage().toString(), "", pageName, "")
            }
        }
    }

    /**
     * The old listener is removed at once, and the new one is created in a posted task that runs
     * after the current data change call returns. The task does nothing if the activity is
     * finishing or the fragment has been destroyed. logVisibleItems records the cards already on
     * screen.
     */
    private fun attachScrollLog() {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener!!)
        }
        recyclerView.post(object : Runnable {
            override fun run() {
                if (activity == null || activity!!.isFinishing() || isDestroyed()) {
                    return
                }

                scrollListener = RecommendLogScrollListener(recyclerView, this@VideoHomeFragment)
                scrollListener?.reset()
                scrollListener?.setHomeTab(homeTab)
                scrollListener?.setVideoTab(currentTab)
                recyclerView.addOnScrollListener(scrollListener!!)
                scrollListener?.logVisibleItems()
            }
        })
    }

    private fun submitLike(card: VideoCard, holder: FeedVideoRcmdViewHolder) {
        if (card.liked) {
            logVideoAction(card, "like")
        }
        // On failure the count and like state changes are undone, the check box is redrawn with
        // the restored card.liked, and a toast is shown.
        VideoApi.postVideoFavorite(card.vid, card.liked, { success: Boolean, result: PostFavoriteResultModel? ->
            if (!success) {
                // Undo example: liked true with 11 favorites returns to liked false with 10.
                card.favorites += if (card.liked) -1 else 1
                card.liked = !card.liked
                holder.updateLikeCheckBos(card.liked, card.favorites)
                ToastUtils.show("点赞失败")
                return@postVideoFavorite
            }
            if (result == null) {
                return@postVideoFavorite
            }
            // The event reaches every subscriber, including this fragment, whose handler writes
            // the same values back into the list.
            val event = VideoLikeEvent(card.vid, card.liked, card.favorites,
                    AccountManager.INSTANCE.getSiteBase(), card)
            EventBus.getDefault().post(event)
            // The first-like tip appears only for a like that earned more than zero points.
            if (result?.point ?: 0 > 0 && card.liked) {
                ToastUtils.showCenter(resources.getString(R.string.text_like_success_tip_first, result.point.toString()))
            }
        }, this, pageName)
        // Logged when the request is sent, before the result is known.
        LogFacade.videoLikeClick(pageName, card, card.liked)
    }

    /**
     * 预加载下一个视频。用于预播放
     */
    private fun prefetchNextVideo() {
        // Runs when a video completes. It fetches the detail of the finished video and offers the
        // first entry of its videoList as the next video.
        val vid = currentHolder?.item?.videoCard?.vid
        if (vid != null) {
            // Position is captured before the async call; the response is applied only if that
            // position still holds the same vid, since the list may have been refreshed.
            val position = currentHolder!!.position
            VideoApi.getVideoDetail(vid, object : JsonResponseHandler<VideoDetailResultModel>() {
                override fun success(result: VideoDetailResultModel) {
                    if (result.videoList.size <= 0) {
                        return
                    }
                    val cardNow = feedListAdapter.getFeedCard(position)
                    if (cardNow?.videoCard?.vid == vid) {
                        result.videoList.forEach {
                            CommentList.prepareVideoCardComments(it)
                        }
                        val nextVideo: VideoCard = result.videoList[0]
                        currentHolder?.mVideoFaceView?.setNextVideoData(this@VideoHomeFragment, nextVideo, {
                            // Runs when the face view starts the next video; the adapter's card
                            // and the holder are replaced with it.
                            feedListAdapter.getFeedCard(position)?.videoCard = nextVideo
                            currentHolder?.updateItemData(nextVideo)
                        })
                    }


                }

                override fun lifecycle(): PageLifecycle? {
                    return this@VideoHomeFragment
                }

                override fun failed(data: FailedResult) {
                    data.setIsHandled(true)
                }

            })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (shareVideoCard != null) {
            outState.putSerializable("share_video_card", shareVideoCard as Serializable)
        }
    }

    private fun logVideoAction(videoCard: VideoCard, action: String) {
        FeedLogHelper.tabRecommendClick(pageName, action, null,
                videoCard, homeTab, null, currentTab)
    }

    // videoview status
    override fun onPlayable() {
        // The player can play, so the current card shows its playing cover.
        currentHolder?.mVideoFaceView?.setFaceViewStatus(currentHolder?.mVideoFaceView?.PLAY_PLAYING)
    }

    // release video, reset video status
    override fun onPlayStop() {
        // If the stopped video belongs to the current card and the controller reports it stopped,
        // that card is reset. Otherwise the player has moved on and the previous card is reset
        // instead.
        if (videoController.videoVid == currentHolder?.item?.videoCard?.ttVideoId && videoController.isVideoStoped) {
            //same vid user can new page or others
            currentHolder?.mVideoFaceView?.setFaceViewStatus(currentHolder?.mVideoFaceView?.PLAY_NONE)
        } else {
            previousHolder?.mVideoFaceView?.setFaceViewStatus(previousHolder?.mVideoFaceView?.PLAY_NONE)
        }
    }

    // video complete, reset video status
    override fun onPlayCompletion() {
        prefetchNextVideo()
        currentHolder?.mVideoFaceView?.setFaceViewStatus(currentHolder?.mVideoFaceView?.PALY_COMPLATION)
        val activity = getActivity()
        // Only plain landscape is reset to portrait when playback completes.
        if (activity != null && activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    // play video, show no wifi view
    override fun onPlayNoWifiShow(videoModel: VideoModel) {
        currentHolder?.mVideoFaceView?.showNoWifiView(videoModel)
    }

    override fun onPlayPause() {

    }

    override fun onStalled() {

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Ignored unless the controller belongs to this page and the fragment is active.
        if (videoController.pageTag != pageName || !isActive) {
            return
        }
        // The container is looked up again so the controller lays the player out in the current
        // view.
        val view = view?.findViewByIdCompat(R.id.container_layout)
        if (view != null) {
            containerLayout = view as FrameLayout
            val activity = getActivity()
            if (activity != null) {
                videoController.onConfigurationChanged(activity, newConfig, playerView, containerLayout)
            }
        }
    }

    /**
     * Closing (false) shows the home header and footer and stops any playing or paused video once
     * the view exists; opening (true) does nothing here.
     */
    override fun fragmentSwitch(openOrClose: Boolean) {
        if (!openOrClose) {
            changeHomeHeaderFooterVisibility(!openOrClose)
        }
        if (!openOrClose && isViewCreated) {
            if (videoController.isVideoPlaying || videoController.isVideoPaused) {
                videoController.videoStop()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning from the detail screen turns automatic pausing back on.
        skipAutoPause = false
    }

    override fun onPause() {
        super.onPause()
        LogcatUtils.e(javaClass.simpleName + " onPause")
        pauseCurrentVideo()
        if (getActivity() != null) {
            // A finishing activity stops playback fully, beyond the pause above.
            if (getActivity()!!.isFinishing()) {
                if (videoController.isVideoPlaying || videoController.isVideoPaused) {
                    videoController.videoStop()
                }
            }
        }
    }

    private fun pauseCurrentVideo() {
        // Pauses only the current card's video, only when it belongs to this page and the detail
        // screen has not taken it over.
        if (!skipAutoPause && videoController.videoVid == currentHolder?.item?.videoCard?.ttVideoId) {
            if (videoController.pageTag == pageName) {
                videoController.pausedVideo()
            }
        }
    }

    override fun setUserVisible(isVisibleToUser: Boolean) {
        super.setUserVisible(isVisibleToUser)
        if (!isVisibleToUser) {
            pauseCurrentVideo()
        }
    }

    /**
     * Uses the stored card once and then clears it; a click with no stored card does nothing.
     */
    private val shareListener = object : ShareDialogFragment.ShareDialogListener {
        override fun onShareItemClick(info: ShareDataInfo) {
            val shareType = info.shareBtnType
            shareVideoCard?.let {
                logVideoAction(it, "share")
                ShareUtils.shareVideo(this@VideoHomeFragment, it, shareType)
                shareVideoCard = null
                mDialogFactory.dismissShareDialog()
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        PageEventHub.instance.unRegister(commentListener)
    }

    /**
     * Back first leaves landscape, then brings back a hidden header and pauses the video; each of
     * these consumes the press. Otherwise the scroll log is flushed and false lets the caller
     * handle back.
     */
    override fun onBackPressed(): Boolean {
        val activity = getActivity()
        if (activity != null && activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return true
        }

        if (isViewCreated) {
            getHeaderView()?.let {
                if (!it.mIsShow) {
                    changeHomeHeaderFooterVisibility(true)
                    pauseCurrentVideo()
                    return true
                }
            }
        }

        if (scrollListener != null) {
            scrollListener!!.flushLog()
        }
        return false
    }

    companion object {
        @JvmStatic
        fun newInstance(pageRefer: PageRefer, homeTab: HomeTabModel?): VideoHomeFragment {
            val fragment = VideoHomeFragment()
            fragment.arguments = pageRefer.newBundle().apply {
                putSerializable("home_tab", homeTab)
            }
            return fragment
        }
    }


    internal object TextSizeListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
            // 15 sp when checked, 12 sp when unchecked.
            compoundButton.setTextSize(if (isChecked) 15f else 12f)
        }
    }

    /**
     * Ignores a click on the category already selected, compared by category text. Otherwise it
     * selects the tab, centers the button using the screen width, reloads the list and logs the
     * index.
     */
    internal class CategoryClickAction<T> constructor(private val button: RadioButton,
                                                      private val fragment: VideoHomeFragment,
                                                      private val list: ArrayList<VideoTabModel>,
                                                      private val index: Int) : rx.functions.Action1<Void> {
        override fun call(aVoid: Void?) {
            val currTabModel = fragment.currentTab
            if (currTabModel != null && currTabModel.entry.category == list[index].entry.category)
                return
            fragment.currentTab = list[index]
            fragment.horizontalScrollView.smoothScrollTo((button.x - (fragment.horizontalScrollView.context.resources.displayMetrics.widthPixels - button.width) / 2).toInt(), 0)
            fragment.fetchVideoList(false)
            LogFacade.clickCategory(index.toString(), fragment.pageName)
        }
    }
}
