/*
 * Shows one video's detail page: a 16:9 player with a face view on top and a two-tab pager (brief
 * introduction, comments) below, and points the shared VideoViewController at this page while it
 * is open. onCreate reads the intent extras, records the controller's earlier page name, may start
 * a periodic progress report, then runs assignViews, initView and initData in that order, because
 * each uses views or state set by the one before. initData starts playback when a video id is
 * known and requests the expand list; that answer replaces the current VideoCard and is posted on
 * EventBus as RecommendVideoSuccessfulEvent. Switching to another video, from a
 * RecommendVideoEvent or the face view's next-play action, rewrites mVid, mVideoId and mVideoCard
 * and reruns initData and resetViewState. Playback calls on resume, pause, focus change and
 * configuration change act only while the controller's page tag matches its current page name, and
 * finishActivity restores the earlier name on exit.
 */
package com.ss.android.evvidex.detail.controller

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ss.android.evvidex.R
import com.ss.android.evvidex.account.controller.PersonalProtectRecommendSwitchFragment
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.list.CommentCountListener
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.app.UserInterestManager
import com.ss.android.evvidex.common.app.newIntent
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.ViewPagerLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.dialog.controller.ConfirmBottomDialogFragment.ConfirmBottomDialogListener
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment.ShareDialogListener
import com.ss.android.evvidex.common.eventbus.CancelAutoPlayEvent
import com.ss.android.evvidex.common.eventbus.JumpToCommentEvent
import com.ss.android.evvidex.common.eventbus.LoadMoreEvent
import com.ss.android.evvidex.common.eventbus.NetWorkFailedEvent
import com.ss.android.evvidex.common.eventbus.RecommendVideoEvent
import com.ss.android.evvidex.common.eventbus.RecommendVideoSuccessfulEvent
import com.ss.android.evvidex.common.eventbus.RecommendVideoSuccessfulMoreEvent
import com.ss.android.evvidex.common.eventbus.UserOwnWorkTopEvent
import com.ss.android.evvidex.common.fragment.IPrimaryAction
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.VolumeChangeEvent
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.model.bean.WorkTopModel
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.common.view.PagerSlidingTabStrip
import com.ss.android.evvidex.common.view.ViewPagerFixed
import com.ss.android.evvidex.common.view.fragment.TabFragmentDelegate
import com.ss.android.evvidex.common.view.fragment.TabFragmentPagerAdapter
import com.ss.android.evvidex.detail.model.VideoDetailMoreModel
import com.ss.android.evvidex.detail.model.VideoDetailResultModel
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.find.controller.SearchAllFragment
import com.ss.android.evvidex.find.controller.SearchVideoListFragment
import com.ss.android.evvidex.find.model.SearchLogHelper
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.main.model.VideoTabModel
import com.ss.android.evvidex.mine.model.RefreshMinePageEvent
import com.ss.android.evvidex.mine.model.UserHttpAgent
import com.ss.android.evvidex.util.WeakHandler
import com.ss.android.evvidex.video.common.IHasVideoController
import com.ss.ttvideoengine.model.VideoModel
import de.greenrobot.event.EventBus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import platform.android.extension.findViewByIdCompat
import platform.android.util.ToastUtils
import platform.android.util.UiUtils
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.IResult
import platform.http.result.NetworkFailedResult
import platform.http.result.StatusCodeFailedResult

class VideoDetailActivity : BaseActivity(), IFaceViewCallback, IHasContentId, WeakHandler.IHandler, IHasVideoController {

    /**
     * Weak handler that sends messages back to handleMsg; onDestroy clears all of its pending
     * messages and callbacks, including the delayed breathing-effect message and the scroll-to-top
     * post from resetViewState.
     */
    private var mHandler: WeakHandler = WeakHandler(this)

    private val MSG_WHAT_JUMPTOCOMMENT = 10001
    private val MSG_WHAT_JUMPTOSTART = 10002
    /**
     * The only message id that handleMsg acts on; refreshStayTimeForFollow schedules it 10 seconds
     * ahead.
     */
    private val MSG_WHAT_SHOW_BREATHING_EFFECT = 10003

    private var videoTabModel: VideoTabModel? = null

    private var mHomeTabModel: HomeTabModel? = null

    private var mPageName: String = ""

    // 进入本页前VideoController的页面名
    private var previousVideoControllerPageName = ""

    /**
     * Reassigned in onConfigurationChanged from a fresh lookup before it is handed to the
     * controller.
     */
    lateinit var mContainerLayout: FrameLayout
    lateinit var mFaceView: VideoFaceView

    lateinit var mVideoController: VideoViewController

    lateinit var mVideoView: VideoPlayerView

    lateinit var mViewPager: ViewPagerFixed
    lateinit var mTabStrip: PagerSlidingTabStrip
    lateinit var mCommentCount: TextView

    /**
     * Tab titles, passed to createDelegate as the text of each tab in the strip; the intro tab is
     * added first and the comment tab second, which fixes their pager indexes at 0 and 1.
     */
    private val VIDEO_DETAIL_BRIEF_INTRODUCTION = "简介"
    private val VIDEO_DETAIL_COMMENT = "评论"

    private var mPagerAdapter: TabFragmentPagerAdapter? = null

    /**
     * Recommended cards under the current video: getVideoList replaces it when its answer holds
     * any cards, getMoreVideoList appends to it, and onPlayCompletion offers its first entry as
     * the next video.
     */
    private var recommendVideoList: ArrayList<VideoCard> = ArrayList()

    /** The last answer posted as RecommendVideoSuccessfulEvent, for a tab page made after it arrived. */
    var lastVideoResult: RecommendVideoSuccessfulEvent? = null
        private set

    /**
     * Id of the video on screen; onCreate finishes at once when the extra is null or blank, and
     * video switches and network answers rewrite it.
     */
    private var mVid: String? = ""
    private var lastVid: String? = null
    /**
     * Set by LoadMoreEvent and cleared at each initData; it tells the network-failure handler
     * which of the two list requests to repeat.
     */
    private var loadMore: Boolean = false
    /**
     * Cleared by a successful list request and set when a failed one is repeated, so the
     * NetWorkFailedEvent handler retries at most once between successes.
     */
    private var mNetworkRetried: Boolean = false
    /**
     * Player video id; initData starts playback only when it is non-empty, and it is taken from
     * the card's ttVideoId on every switch or answer.
     */
    private var mVideoId: String? = null

    internal var mVideoCard: VideoCard? = null
    private var mPlayModel: PlayModel? = null
    private var mCurrentPosition: Long = 0

    private var mIfFeelGoodTaskExed: Boolean = false
    /**
     * Cleared on every switch to another video; otherwise only reached through its accessors.
     */
    private var mRelayPlay: Boolean = false

    /**
     * Whether the recommendation list has already been pushed to the intro tab; initView sets it
     * true when the page opens on the intro tab, onPageSelected sets it the first time that tab is
     * chosen, and getMoreVideoList only posts its list once it is true.
     */
    private var mIsMoreVideoVisibleOnce: Boolean = false
    /**
     * Liked flag of the current card, refreshed in initData and from each list answer.
     */
    private var mCurrentFav: Boolean = false

    var comments: String? = null
    private var jumpToComment: Boolean = false
    private var mShowComment: Boolean = false

    /**
     * Either PAGE_VIDEO_DETAIL_BRIEF_INTRODUCTION or PAGE_VIDEO_DETAIL_COMMENT; the pageType
     * property maps it to the pager index 0 or 1, and onPlayCompletion cancels auto play while it
     * names the comment tab.
     */
    private var mPageType: String = ""

    private var mVideoType: String = ""

    /**
     * Timestamp in milliseconds set by refreshStayTimeForFollow each time a video is shown or the
     * page resumes.
     */
    private var stayTimeForSingleVideo: Long = 0L

    /**
     * Guards the follow breathing effect so it is shown once per video; it is set when handleMsg
     * shows it and cleared on every switch to another video.
     */
    private var isBreathingAnimStarted: Boolean = false

    private var pager = Pager()

    /**
     * Start value for the progress report and, multiplied by 1000, the fallback play position in
     * initData; an extra of 30 gives a position of 30000.
     */
    private var mLastProgress: Long = 0

    private var mReportDisposable: Disposable? = null
    /**
     * Built on first use, so it captures mVid and mLastProgress at the first report tick rather
     * than at construction; later ticks update its "progress" entry in place.
     */
    private val mReportMap: MutableMap<String, String> by lazy {
        mutableMapOf(
                "course_id" to mVid!!,
                "progress" to mLastProgress.toString()
        )
    }

    /**
     * Built lazily from the helper class; registered with CommentManager in onCreate, unregistered
     * in onDestroy, and its video is reset on every switch and list answer so counts follow the
     * card on screen.
     */
    private val mCommentCountListener: CommentCountListener by lazy {
        VideoDetailActivityCommentCountListener(this).invoke()
    }

    /**
     * Created in initView over the pager adapter; forwarded onResume and onPause, and its
     * cEnterFrom value is the action scene for search logging.
     */
    private var vpLogHelper: ViewPagerLogHelper? = null

    override fun firstLoad() {
    }

    override fun getPageId(): String {
        // A card, once present, wins over mVid even if its vid is null, in which case the result
        // is the empty string.
        return if (mVideoCard == null) mVid ?: "" else mVideoCard?.vid ?: ""
    }

    override fun getVideoControllerPageName(): String {
        // With a page id of "v1" the name becomes pageName + "&v1"; with no id it is pageName
        // alone, so each video on this page gets its own controller page name.
        return if (getPageId().isEmpty()) pageName else String.format("%s&%s", pageName, getPageId())
    }

    override fun getRqtId(): String {
        return mVideoCard?.rqtId ?: ""
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_video_detail
    }

    fun getVideoTabModel(): VideoTabModel? {
        return videoTabModel
    }

    fun setVideoTabModel(videoTabModel: VideoTabModel?) {
        this.videoTabModel = videoTabModel
    }

    fun getRecommendVideoList(): ArrayList<VideoCard> {
        return recommendVideoList
    }

    fun setRecommendVideoList(recommendVideoList: ArrayList<VideoCard>) {
        this.recommendVideoList = recommendVideoList
    }

    fun getMVideoCard(): VideoCard? {
        return mVideoCard
    }

    fun setMVideoCard(videoCard: VideoCard?) {
        this.mVideoCard = videoCard
    }

    fun getMVid(): String? {
        return mVid
    }

    fun setMVid(vid: String?) {
        this.mVid = vid
    }

    fun getLastVid(): String? {
        return lastVid
    }

    fun setLastVid(lastVid: String?) {
        this.lastVid = lastVid
    }

    fun getMVideoId(): String? {
        return mVideoId
    }

    fun setMVideoId(mVideoId: String?) {
        this.mVideoId = mVideoId
    }

    fun getMCurrentPosition(): Long {
        return mCurrentPosition
    }

    fun setMCurrentPosition(mCurrentPosition: Long) {
        this.mCurrentPosition = mCurrentPosition
    }

    fun getMRelayPlay(): Boolean {
        return mRelayPlay
    }

    fun setMRelayPlay(mRelayPlay: Boolean) {
        this.mRelayPlay = mRelayPlay
    }

    fun getJumpToComment(): Boolean {
        return jumpToComment
    }

    fun setJumpToComment(jumpToComment: Boolean) {
        this.jumpToComment = jumpToComment
    }

    fun getMVideoType(): String {
        return mVideoType
    }

    fun setMVideoType(mVideoType: String) {
        this.mVideoType = mVideoType
    }

    fun getStayTimeForSingleVideo(): Long {
        return stayTimeForSingleVideo
    }

    fun setStayTimeForSingleVideo(stayTimeForSingleVideo: Long) {
        this.stayTimeForSingleVideo = stayTimeForSingleVideo
    }

    fun isBreathingAnimStarted(): Boolean {
        return isBreathingAnimStarted
    }

    fun setBreathingAnimStarted(breathingAnimStarted: Boolean) {
        isBreathingAnimStarted = breathingAnimStarted
    }

    fun getPager(): Pager {
        return pager
    }

    fun setPager(pager: Pager) {
        this.pager = pager
    }

    /**
     * Runs the delayed breathing-effect message; it shows the follow hint on the intro tab only
     * when the user is logged in, does not follow the author, has not yet seen it for this video
     * and followInfo still allows it.
     */
    override fun handleMsg(msg: Message) {
        when (msg.what) {
            MSG_WHAT_SHOW_BREATHING_EFFECT -> {
                // The message arrives 10 seconds after it was posted, so the activity may already
                // be closing.
                if (isFinishing || isDestroyed) return
                val isFollowed = mVideoCard?.author?.isFollowing ?: false
                val followInfo = UserInterestManager.followInfo
                val shouldShow = AccountManager.instance().isLogin &&
                        !isFollowed && !isBreathingAnimStarted
                        && followInfo.canShowFollowEffect()
                LogcatUtils.e("VideoDetailActivity handle breathing effect - $shouldShow")
                if (shouldShow) {
                    isBreathingAnimStarted = true
                    // Records the current user with the current time before showing the effect,
                    // which is what canShowFollowEffect consults next time.
                    followInfo.put(AccountManager.instance().userId, System.currentTimeMillis())
                    val currentFragment = mPagerAdapter?.getFragment(0)
                    // Index 0 is always the intro tab because addFragments adds it first, which is
                    // why the cast to BriefIntroductionFragment is made.
                    currentFragment?.let {
                        (it as BriefIntroductionFragment).showFollowBreathingEffect()
                    }
                }
            }
        }
    }

    /**
     * Sizes the player area from the screen width and builds the face view; it must run before
     * initView and initData, which use every view found here.
     */
    private fun assignViews() {
        val videoLayout = findViewById<RelativeLayout>(R.id.face_view_container)
        val width = resources.displayMetrics.widthPixels
        // Height keeps a 16:9 ratio with integer division, so a width of 1080 gives 9720 / 16 =
        // 607.
        val height = width * 9 / 16
        videoLayout.layoutParams = RelativeLayout.LayoutParams(width, height)

        mFaceView = VideoFaceView(this)

        mFaceView.initViewAction()

        videoLayout.addView(mFaceView)

        mContainerLayout = findViewById<FrameLayout>(R.id.container_layout)

        mViewPager = findViewById(R.id.video_detail_viewpager)

        mTabStrip = findViewById(R.id.video_detail_tabs)
        mTabStrip.setHasCornersLine(true)
        mCommentCount = findViewById(R.id.video_detail_comments_number)
        mVideoView = findViewById<VideoPlayerView>(R.id.video_player_view)
        // Hands this activity to the player view as its lifecycle owner.
        mVideoView.lifecycle = this
    }

    /**
     * Reads the launch extras and wires the page; a missing or blank vid ends the activity before
     * any view or controller is made.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // An intent without extras is read as an empty bundle, so every later lookup falls back to
        // its default.
        val args = intent.extras?:Bundle()
        mVid = args.getString("vid")
        if (mVid.isNullOrBlank()){
            finish()
            return
        }
        mVideoId = args.getString("video_id")
        if (intent.hasExtra("video_model")) {
            // The serializable card is optional; without it the card comes from the expand-list
            // answer in getVideoList.
            mVideoCard = intent.getSerializableExtra("video_model") as VideoCard
        }
        mCurrentPosition = args.getLong("current_position", 0)
        jumpToComment = intent.getBooleanExtra("jump_to_comment", false)
        mVideoType = intent.getStringExtra("video_type") ?: ""
        mVideoController = VideoViewController(this, this)

        // The field is still empty here, so whatever non-empty page name the controller reports is
        // kept and restored by finishActivity on exit.
        if (!mVideoController.getCurrentPageName().isNullOrEmpty()) {
            if (previousVideoControllerPageName.isEmpty() || previousVideoControllerPageName != getVideoControllerPageName()) {
                previousVideoControllerPageName = mVideoController.getCurrentPageName() ?: ""
            }
        }

        // From here the controller treats this page, with this video's id, as the current page,
        // which the page-tag checks in resume and pause rely on.
        mVideoController.setCurrentPageName(getVideoControllerPageName())

        CommentManager.instance().registerMessageListener(mCommentCountListener)

        mLastProgress = args.getLong("last_progress", 0)
        LogcatUtils.d("HomeCourse", "last progress: $mLastProgress")
        val progressReport = args.getBoolean("report")
        LogcatUtils.d("HomeCourse", "video report: $progressReport")
        // With the report extra set, a timer fires every 8 seconds (first tick also at 8 seconds)
        // and sends the course id and a progress that grows by 8 per tick; onDestroy disposes it.
        if (progressReport){
            mReportDisposable = Observable.interval(8, 8, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe ({
                        val url = Urls.TC_NEW_FREE_COURSE_REPORT
                        val reportMap = mReportMap
                        // 计算最新进度
                        val newProgress = (reportMap["progress"]?:"0").toLong() + 8
                        // Starting from last_progress 30, the ticks send 38, 46, 54 and so on,
                        // regardless of whether playback is running.
                        reportMap["progress"] = newProgress.toString()
                        HttpAgent.get(url, reportMap, object : SimpleJsonResponseHandler() {
                            override fun success() {
                            }
                        })
                    }, {
                    })
        }

        // Order matters: initView needs the pager and tab strip found in assignViews, and initData
        // needs the face view, player view and controller already set up.
        assignViews()
        initView()
        initData()
    }

    override fun onStart() {
        super.onStart()
        if (mVideoType != "free_course") {
        }
    }

    /**
     * Logs a search detail action only when the page was opened from one of the search pages and
     * the card carries a search rank of zero or more.
     */
    fun logSearchAction(actionType: String) {
        if (pageRefer == PageNameUtils.getName(SearchAllFragment::class.java) ||
                pageRefer == PageNameUtils.getName(SearchVideoListFragment::class.java) ||
                pageRefer == "page_course_search_result") {
            val video = mVideoCard
            if (video == null) return
            if (video.searchRank < 0) return
            val groupId = video.vid
            val searchRank = video.searchRank
            val extraInfo = video.searchAttachedInfo
            val tabName = tabPageName
            val actionScene = vpLogHelper?.cEnterFrom ?: ""
            SearchLogHelper.searchDetailAction(
                    groupId,
                    actionType,
                    searchRank,
                    extraInfo,
                    tabName,
                    actionScene
            )
        }
    }

    /**
     * Same filter as logSearchAction; onPause calls it with the time since enterTime as the stay
     * duration.
     */
    private fun logSearchStay(duration: Long) {
        if (pageRefer == PageNameUtils.getName(SearchAllFragment::class.java)
                || pageRefer == PageNameUtils.getName(SearchVideoListFragment::class.java)
                || pageRefer == "page_course_search_result") {
            val video = mVideoCard
            if (video == null) return
            if (video.searchRank < 0) return
            val groupId = video.vid
            val searchRank = video.searchRank
            val extraInfo = video.searchAttachedInfo
            val tabName = tabPageName
            val actionScene = vpLogHelper?.cEnterFrom ?: ""
            SearchLogHelper.searchDetailStay(
                    groupId,
                    duration,
                    searchRank,
                    extraInfo,
                    tabName,
                    actionScene
            )
        }
    }

    /**
     * Page name of the fragment on the selected tab, or the empty string when that fragment is not
     * a BaseFragment or the adapter is not yet made.
     */
    private val tabPageName: String
        get() {
            val fragment = mPagerAdapter?.getFragment(mViewPager.currentItem)
            return if (fragment is BaseFragment) {
                fragment.pageName
            } else {
                ""
            }
        }

    /**
     * Binds the face view to the current card, starts playback when a player id is known, and by
     * default asks for the expand list; getVideoList calls it with false so its own answer does
     * not trigger another request.
     */
    fun initData(reqVideoList: Boolean = true) {
        mVideoView.setFaceViewCallback(this);
        mFaceView.setVideoData(this, mVideoCard, pageName)

        loadMore = false

        // Without a player id nothing is played yet; the list answer supplies the id and calls
        // this method again.
        if (!mVideoId.isNullOrEmpty()) {
            mFaceView.setFaceViewStatus(1)

            mVideoView.visibility = View.VISIBLE
            mPlayModel = PlayModel(mVideoId!!, mVid, mVideoCard?.author?.siteId?.toString(), 0, mVideoCard)
            mPlayModel!!.playByVideoModel = true
            mPlayModel!!.videoModelString = mVideoCard?.videoModel
            mPlayModel!!.title = mVideoCard?.title ?: ""
            // A card's saved position wins; otherwise last_progress times 1000 is used, for
            // example 45 becomes 45000.
            mPlayModel!!.currentPosition = mVideoCard?.savedPosition ?: mLastProgress * 1000
            // The new model inherits the controller's current mute state.
            mPlayModel!!.isMute = mVideoController.isVideoMute()
            mVideoController.playNewVideo(mPlayModel!!, mVideoView)
        }

        mCurrentFav = mVideoCard?.liked ?: false

        if (reqVideoList) getVideoList()
    }

    /**
     * Tab order fixes the indexes used throughout: 0 is the brief introduction, 1 is the comments.
     */
    private fun addFragments() {
        val fragments = ArrayList<TabFragmentDelegate>()
        createDelegate(VIDEO_DETAIL_BRIEF_INTRODUCTION, BriefIntroductionFragment::class.java)?.let {
            fragments.add(it)
        }

        createDelegate(VIDEO_DETAIL_COMMENT, VideoCommentFragment::class.java)?.let {
            fragments.add(it)
        }

        mPagerAdapter?.fragments = fragments
    }

    /**
     * Every tab fragment gets the same vid and video_id arguments; the tab view is inflated with
     * gray text and setChangeTab later recolors the selected one.
     */
    private fun createDelegate(tab: String, f: Class<out BaseFragment>): TabFragmentDelegate? {
        val args = Bundle()
        args.putString("vid", mVid)
        args.putString("video_id", mVideoId)
        val pl = UiUtils.dip2Px(EvviDexApplication.instance(), 2f).toInt()
        val tabView = layoutInflater.inflate(R.layout.tab_coner_view, null)
        val textView: TextView = tabView.findViewById(R.id.tab_text)
        textView.text = tab
        textView.setTextColor(resources.getColor(R.color.gray_9b))
        val tabModel = PagerSlidingTabStrip.Tab(tab, tabView, true, pl)
        return TabFragmentDelegate(tabModel, f, args)
    }

    /**
     * Attaches the two-tab pager, picks the opening tab, and connects every face view action; call
     * it after assignViews and before initData.
     */
    fun initView() {
        mPagerAdapter = TabFragmentPagerAdapter(
                this, supportFragmentManager)
        addFragments()
        mViewPager.adapter = mPagerAdapter

        vpLogHelper = ViewPagerLogHelper(mPagerAdapter!! as IPrimaryAction)

        mTabStrip.setViewPager(mViewPager)
        mTabStrip.setTabLayoutParams(null)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Any position other than 1 is treated as the intro tab.
                mPageType = if (position == 1) PAGE_VIDEO_DETAIL_COMMENT else PAGE_VIDEO_DETAIL_BRIEF_INTRODUCTION
                // The first time the intro tab is selected, the recommendation list collected so
                // far is posted for it to show.
                if (!mIsMoreVideoVisibleOnce && mPageType == PAGE_VIDEO_DETAIL_BRIEF_INTRODUCTION) {
                    EventBus.getDefault().post(RecommendVideoSuccessfulMoreEvent(recommendVideoList))
                    mIsMoreVideoVisibleOnce = true
                }
                setChangeTab(mViewPager.currentItem)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Opening with jump_to_comment selects index 1; otherwise index 0, and since the intro tab
        // is then visible the list push is marked done.
        mPageType = if (jumpToComment) PAGE_VIDEO_DETAIL_COMMENT else PAGE_VIDEO_DETAIL_BRIEF_INTRODUCTION
        mIsMoreVideoVisibleOnce = mPageType == PAGE_VIDEO_DETAIL_BRIEF_INTRODUCTION

        vpLogHelper?.outerEnterFrom = mReferer

        if (!TextUtils.isEmpty(mPageType)) {
            // pageType turns mPageType back into an index, 1 for comments and 0 otherwise.
            mViewPager.setCurrentItem(pageType)
            setChangeTab(mViewPager.currentItem)
        } else {
            mPageType = PAGE_VIDEO_DETAIL_BRIEF_INTRODUCTION
            mViewPager.setCurrentItem(pageType)
            setChangeTab(mViewPager.currentItem)
        }

        // Play clicks cancel the face view's auto play first, then go through clickPlayVideo with
        // the click type as log position.
        mFaceView.playClickAction = Action2 { o, type ->
            mFaceView.cancelAutoPlay()
            clickPlayVideo(type)
        }

        mFaceView.playIconClickAction = Action1 {
            mFaceView.cancelAutoPlay()
            clickPlayVideo("play")
        }

        // Switches to the card offered after completion, with the same steps as the
        // RecommendVideoEvent handler except that the old video is not stopped first.
        mFaceView.nextPlayClickAction = Action1 { videoCard ->
            mVideoCard = videoCard
            mCommentCountListener.video = videoCard
            mVid = videoCard.vid
            mVideoId = videoCard.ttVideoId
            mVideoController.setCurrentPageName(getVideoControllerPageName())
            mRelayPlay = false
            initData()
            resetViewState()
            isBreathingAnimStarted = false
            refreshStayTimeForFollow()
        }

        // Makes the clicked card current before opening the share dialog, so the share listener
        // acts on it.
        mFaceView.shareClickAction = Action3 { videoCard, type, position ->
            mVideoCard = videoCard
            mDialogFactory.showShareCommDialog(mShareVideoDialogItemClickAction)
            mFaceView.cancelAutoPlay()
            logRecommendByParam("share")
            logVideoClick(position)
        }

        mFaceView.videoCloseAction = Action1 { position ->
            logVideoClick(position)
        }

        mFaceView.backAction = Action0 {
            onBackPressed()
        }

        // Owners of the card get the private dialog variant, which is built with the card; both
        // variants report to mShareVideoDialogMoreClickAction.
        mFaceView.shareMoreClickAction = Action3 { videoCard, type, position ->
            mVideoCard = videoCard
            if (isSelfWork()) {
                mDialogFactory.showShareCommDialogPrivate(mShareVideoDialogMoreClickAction, videoCard)
            } else {
                mDialogFactory.showShareCommDialog(mShareVideoDialogMoreClickAction)
            }
            mFaceView.cancelAutoPlay()
            logVideoClick(position)
        }
    }

    /**
     * Compares the author's site id as text with the logged-in user id; a missing author or site
     * id gives the text "null", which does not match a real id.
     */
    private fun isSelfWork(): Boolean {
        if (!AccountManager.instance().isLogin) return false
        return mVideoCard?.author?.siteId.toString() == AccountManager.instance().userId
    }


    /**
     * Returns to the intro tab and, 100 ms later, scrolls it to the top so a newly chosen video
     * starts at its header.
     */
    private fun resetViewState() {
        if (mViewPager.currentItem != 0) {
            mViewPager.currentItem = 0
            setChangeTab(0)
        }
        // Posted after the tab switch so the fragment at index 0 exists; if it is not a
        // BriefIntroductionFragment nothing happens.
        mHandler.postDelayed({
            val fragment = mPagerAdapter?.getFragment(0)
            (fragment as? BriefIntroductionFragment)?.scrollToTop()
        }, 100)
    }

    /**
     * Marks the request as a load-more so a network failure retries getMoreVideoList rather than
     * getVideoList.
     */
    fun onEventMainThread(event: LoadMoreEvent) {
        loadMore = true
        getMoreVideoList()
    }

    /**
     * Calls muteClickAction when the player is muted and a volume key is released, or when it is
     * unmuted and the volume is pressed down to the minimum; in all other cases the state is left
     * as is.
     */
    fun onEventMainThread(event: VolumeChangeEvent) {
        var isNeedChangeToMute = mVideoController.isVideoMute() && event.isKeyUp
        isNeedChangeToMute = isNeedChangeToMute or (!mVideoController.isVideoMute() && event.isKeyDownToMin)
        if (isNeedChangeToMute) {
            mVideoController.muteClickAction()
        }

    }

    /**
     * Recolors the tabs for the given index: the selected tab text gets sezhi_7, the other gets
     * gray_9b, and the comment count turns black only while the comments tab is selected; it reads
     * children 0 and 1 of the strip, so it relies on exactly the two tabs added in addFragments.
     */
    fun setChangeTab(position: Int) {
        mPageType = if (position == 0) PAGE_VIDEO_DETAIL_BRIEF_INTRODUCTION else PAGE_VIDEO_DETAIL_COMMENT
        val which = if (position == 0) 1 else 0 // 另一个页签索引
        if (which == 1) {
            mCommentCount.setTextColor(resources.getColor(R.color.gray_9b))
        } else {
            mCommentCount.setTextColor(resources.getColor(R.color.black))
        }

        val anotherTab = mTabStrip.tabsContainer.getChildAt(which).findViewById<TextView>(R.id.tab_text)
        if (anotherTab is TextView) {
            anotherTab.setTextColor(resources.getColor(R.color.gray_9b))
        }

        val currentTab = mTabStrip.tabsContainer.getChildAt(position).findViewById<TextView>(R.id.tab_text)
        if (currentTab is TextView) {
            currentTab.setTextColor(resources.getColor(R.color.sezhi_7))
        }
    }


    /**
     * Switches the page to the tapped recommendation: stops the old video, rewrites ids and card,
     * renames the controller page for the new id, replays through initData and restarts the
     * follow-effect timer.
     */
    fun onEventMainThread(event: RecommendVideoEvent) {
        //播视频期间点击recommendVideo时，先停掉 历史播放视频
        mFaceView.cancelAutoPlay()
        mVideoController.videoStop()

        mVideoCard = event.videoCard
        mCommentCountListener.video = event.videoCard
        mVid = event.videoCard.vid
        mVideoId = event.videoCard.ttVideoId
        LogcatUtils.e("onEventMainThread set ${getVideoControllerPageName()}")
        mVideoController.setCurrentPageName(getVideoControllerPageName())
        mRelayPlay = false
        initData()
        resetViewState()
        isBreathingAnimStarted = false
        refreshStayTimeForFollow()
    }

    fun onEventMainThread(event: CancelAutoPlayEvent) {
        mFaceView.cancelAutoPlay()
    }


    /**
     * Selects index 1 through pageType and logs the click as "comments".
     */
    fun onEventMainThread(event: JumpToCommentEvent) {
        mPageType = PAGE_VIDEO_DETAIL_COMMENT
        mViewPager.currentItem = pageType
        logVideoClick("comments")
    }

    /**
     * Chooses between resuming, toggling the cover and starting over, depending on whether the
     * controller already holds this play model's video and its playback state; nothing happens
     * before initData has built a model.
     */
    private fun clickPlayVideo(position: String) {
        if (mPlayModel == null)
            return
        mVideoView.visibility = View.VISIBLE

        // Same video: its current state decides the action.
        if (mVideoController.getVideoVid() == mPlayModel!!.ttVid) {
            // Confirms playback on mobile data and continues the same video instead of restarting
            // it.
            if ("no_wifi_play" == position) {
                mVideoController.setNoWifiPlayStatus(true)
                mVideoController.continuePlayVideo()
                logVideoClickByPlayModel(position)
                return
            }

            // A playing or paused video only toggles the cover view; a released or completed one
            // is played again from the model, and any other state is left alone.
            if (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused()) {
                mVideoView.switchCoverViewStatus();

            } else {
                if (mVideoController.isVideoReleased() || mVideoController.isVideoCompleted()) {
                    mFaceView.setFaceViewStatus(1)
                    mVideoController.playNewVideo(mPlayModel!!, mVideoView)
                    logVideoClickByPlayModel(position)
                }
            }
        } else {
            // The controller holds a different video, so this model starts fresh.
            mFaceView.setFaceViewStatus(1)
            mVideoController.playNewVideo(mPlayModel!!, mVideoView)
            logVideoClickByPlayModel(position)
        }

    }

    fun getMShareDialogItemClickAction(): ShareDialogListener {
        return mShareDialogItemClickAction
    }


    /**
     * Shares the current card on the chosen channel and closes the dialog; a null card does
     * nothing and leaves the dialog open.
     */
    private val mShareVideoDialogItemClickAction = ShareDialogListener { info ->
        val shareBtnType = info.shareBtnType
        if (mVideoCard == null) return@ShareDialogListener
        mVideoCard?.let {
            ShareUtils.shareVideo(this, it, shareBtnType)
            mDialogFactory.dismissShareDialog()
        }
    }

    /**
     * Keeps the home and sub tab models only when the extras hold objects of the expected types,
     * and clears them otherwise, so a page that has no tab models logs through the feed path.
     */
    override fun parseArguments(intent: Intent?): Boolean {
        intent?.extras?.let {
            val homeTabOb = it.getSerializable("home_tab")
            if (homeTabOb is HomeTabModel) {
                mHomeTabModel = homeTabOb
            } else {
                mHomeTabModel = null
            }
            val subTabOb = it.getSerializable("sub_tab")
            if (subTabOb is VideoTabModel) {
                videoTabModel = subTabOb
            } else {
                videoTabModel = null
            }
        }
        return super.parseArguments(intent)
    }

    // 全屏播放时重新隐藏系统栏
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Acts only when the controller's tag equals its current page name, the same ownership
        // check used on resume, pause and configuration change.
        if (mVideoController.getPageTag() == mVideoController.getCurrentPageName()) {
            if (mVideoController.isFullScreen()) {
                mVideoController.hideSystemUI(window)
            }
        }
    }

    /**
     * Handles the more-menu: delete asks for confirmation, work-top flips the top flag for the
     * owner's own video, and any other button shares; the dialog is closed in all three cases once
     * a card exists.
     */
    private val mShareVideoDialogMoreClickAction = ShareDialogListener { info ->
        val shareBtnType = info.shareBtnType
        if (mVideoCard == null) return@ShareDialogListener
        mVideoCard?.let {
            if (shareBtnType == "btn_delete") {
                deleteVideoClicked()
            } else if (shareBtnType == "btn_work_top") {
                EventBus.getDefault().post(CancelAutoPlayEvent())
                if (AccountManager.isLogin) {
                    if (mVideoCard?.author?.siteId.toString() == AccountManager.userId) {
                        updateVideoTopWork(it)
                    }
                }
            } else {
                ShareUtils.shareVideo(this, it, shareBtnType)
            }
            mDialogFactory.dismissShareDialog()
        }

    }

    /**
     * Exposed through getMShareDialogItemClickAction; it closes the dialog first and only the
     * report button leads anywhere, opening the report dialog for mVid.
     */
    private val mShareDialogItemClickAction: ShareDialogListener = object : ShareDialogListener {
        override fun onShareItemClick(info: ShareDataInfo) {
            mDialogFactory.dismissShareDialog()
            val shareBtnType = info.shareBtnType
            if (shareBtnType != null) {
                val vid = mVid
                when (shareBtnType) {
                    "btn_report" -> mDialogFactory.showReportDialog(vid, pageName, pageRefer, "video")
                }
            }
        }
    }

    /**
     * Confirm action for the delete dialog; it deletes whichever card is current when the user
     * confirms.
     */
    private val mConfirmDeleteListener = object : ConfirmBottomDialogListener {
        override fun onConfirmClick() {
            mVideoCard?.let { deleteVideo(it) }
        }
    }

    /**
     * Shows the bottom confirm dialog; the request itself is sent from mConfirmDeleteListener.
     */
    private fun deleteVideoClicked() {
        if (mVideoCard == null) return
        mDialogFactory.showConfirmDialogOutBottom("确认删除此作品", mConfirmDeleteListener)
    }

    /**
     * Shows a progress dialog for the request's whole run and closes it in end; on success it
     * posts BlogDeleteEvent for the vid and closes the page.
     */
    private fun deleteVideo(videoCard: VideoCard) {
        VideoHttpAgent.deleteVideo(videoCard.vid, object : SimpleJsonResponseHandler() {
            override fun lifecycle(): PageLifecycle? {
                return this@VideoDetailActivity
            }

            override fun begin() {
                mDialogFactory.showProgressDialog("正在删除", true)
            }

            override fun end(result: IResult) {
                mDialogFactory.dissProgressDialog()
            }

            override fun success() {
                ToastUtils.show("视频删除成功")
                EventBus.getDefault().post(BlogDeleteEvent(videoCard.vid, "video"))
                this@VideoDetailActivity.finish()
            }
        })
    }

    /**
     * Requests the opposite of the card's current top flag; the card changes only after the server
     * answers with success, and a status-code failure shows the server message.
     */
    private fun updateVideoTopWork(videoCard: VideoCard) {
        val isTop = !videoCard.isWorkTop
        LogFacade.clickWorkTopVideoAction(videoCard, pageName, pageRefer, isTop)
        UserHttpAgent.updateUserVideoTopWork(isTop, videoCard.vid, object : JsonResponseHandler<WorkTopModel>() {
            override fun lifecycle(): PageLifecycle? {
                return this@VideoDetailActivity
            }

            override fun success(data: WorkTopModel) {
                // Two events go out so other pages can refresh their lists and their top markers.
                videoCard.isWorkTop = isTop
                ToastUtils.showLowerCenter(if (isTop) "置顶成功" else "已取消置顶")
                EventBus.getDefault().post(RefreshMinePageEvent())
                EventBus.getDefault().post(UserOwnWorkTopEvent(videoCard.isWorkTop, videoCard.vid))
            }

            override fun statusCodeFailed(r: StatusCodeFailedResult) {
                ToastUtils.showCenter(r.message)
            }
        })
    }

    override fun onPlayable() {
        mFaceView.setFaceViewStatus(2)
    }

    override fun onPlayStop() {
        mFaceView.setFaceViewStatus(0)
    }

    override fun onPlayNoWifiShow(videoModel: VideoModel) {
        mFaceView.showNoWifiView(videoModel)
    }

    override fun onPlayPause() {
    }

    override fun onStalled() {
    }

    /**
     * Sets up the end screen: offers the first recommendation when the list is non-empty and the
     * recommend switch is on, resets saved positions to 0 so a replay starts at the beginning, and
     * leaves landscape.
     */
    override fun onPlayCompletion() {
        if (recommendVideoList.isEmpty() || !PersonalProtectRecommendSwitchFragment.protectRecommendOpened())
            mFaceView.setNextVideoData(this, null, null)
        else
            mFaceView.setNextVideoData(this, recommendVideoList[0], null)

        // Auto play is cancelled while the comment tab is showing, after a share click, or when
        // the recommend switch is off; clickShare is then cleared for the next completion.
        if (mPageType == PAGE_VIDEO_DETAIL_COMMENT || clickShare || !PersonalProtectRecommendSwitchFragment.protectRecommendOpened())
            mFaceView.cancelAutoPlay()

        clickShare = false
        mFaceView.setFaceViewStatus(3)
        mVideoCard?.savedPosition = 0
        mPlayModel?.currentPosition = 0

        // 播放完成时退出横屏
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Restarts the follow-effect timer, forces portrait, and resumes playback only if the paused
     * video is this card's and this page still owns the controller.
     */
    override fun onResume() {
        super.onResume()
        refreshStayTimeForFollow()
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        if (!mVideoId.isNullOrEmpty()) {
            if (mVideoController.isVideoPaused() && mVideoController.getVideoVid() == mVideoCard?.ttVideoId) {
                if (mVideoController.getPageTag() == mVideoController.getCurrentPageName()) {
                    mVideoController.continuePlayVideo()
                }
            }
        }

        vpLogHelper?.onResume()
    }

    /**
     * Resets the stay start time and reschedules the breathing message 10 000 ms ahead; removing
     * the old message first keeps only one pending, and nothing is scheduled once the effect has
     * been shown for this video.
     */
    private fun refreshStayTimeForFollow() {
        stayTimeForSingleVideo = System.currentTimeMillis()
        if (!isBreathingAnimStarted) {
            mHandler.removeMessages(MSG_WHAT_SHOW_BREATHING_EFFECT)
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_SHOW_BREATHING_EFFECT, 10 * 1000)
        }
    }

    /**
     * Hands rotation to the controller only while this page owns it and its views are valid,
     * passing a freshly looked-up container layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogcatUtils.e(">>> onConfigurationChanged: ${mVideoController.getCurrentPageName()} - ${getVideoControllerPageName()} - ${mVideoController.getPageTag()}")
        if (mVideoController.getPageTag() != mVideoController.getCurrentPageName()) {
            return
        }
        if (!isViewValid()) {
            return
        }
        val containerView = findViewByIdCompat(R.id.container_layout)
        if (containerView != null) {
            mContainerLayout = containerView as FrameLayout
            mVideoController.onConfigurationChanged(this, newConfig, mVideoView, mContainerLayout)
        }
    }

    /**
     * Pauses this page's video when it is playing here, and stops it for good when the activity is
     * finishing; the search stay time is logged on every pause.
     */
    override fun onPause() {
        super.onPause()
        if (!mShowComment) {
            mFaceView.cancelAutoPlay()
            if (mVideoController.isVideoPlaying()) {
                if (mVideoController.getVideoVid() == mVideoCard?.ttVideoId) {
                    if (mVideoController.getPageTag() == mVideoController.getCurrentPageName()) {
                        mVideoController.pausedVideo()
                    }
                }
            }
        }

        // Finishing with a live video on this page releases it through stopVideo, which
        // finishActivity may already have done.
        if (isFinishing) {
            if (mVideoController.isVideoPlaying() || mVideoController.isVideoPaused()) {
                if (mVideoController.getCurrentPageName() == mVideoController.getPageTag()) {
                    stopVideo()
                }
            }
        }

        vpLogHelper?.onPause()

        logSearchStay(System.currentTimeMillis() - enterTime)
    }

    /**
     * Undoes the setup in onCreate: pending handler work, the report timer, the EventBus
     * registration and the comment listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        mReportDisposable?.dispose()
        EventBus.getDefault().unregister(this)
        CommentManager.instance().unregisterMessageListener(mCommentCountListener)
    }

    /**
     * Guard for stopVideo, which onPause (when finishing) and finishActivity can both reach on the
     * way out.
     */
    private var pauseStopped = false

    /**
     * 停止播放并解除播放器的face view回调，只执行一次
     */
    private fun stopVideo() {
        if (!pauseStopped) {
            pauseStopped = true
            mVideoController.videoStop()
            mVideoView.setFaceViewCallback(null)
        }
    }

    /**
     * In landscape, back first returns to portrait; only in portrait does it leave the page.
     */
    override fun onBackPressed() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            cancelFullScreen()
        } else {
            finishActivity()
        }
    }

    /**
     * 取消全屏
     */
    fun cancelFullScreen() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Saves the playback point on the card, 0 if the video had completed, and hands the card to
     * the controller before stopping, then restores the controller's earlier page name and closes
     * the page.
     */
    fun finishActivity() {
        if (!mVideoController.isVideoReleased()) {
            val position = mVideoController.getCurrentPosition()
            mVideoCard?.savedPosition = if (mVideoController.isVideoCompleted()) 0 else position
            mVideoController.setLastVideoCard(mVideoCard)
        }
        stopVideo()
        //视频退出的时候，VideoViewController的pageName变回上一个页面
        mVideoController.setCurrentPageName(previousVideoControllerPageName)
        super.onBackPressed()
    }

    /**
     * Fetches the current video and its expand list; the answer may replace the card, restart
     * playback with initData(false), and is posted for the tabs as RecommendVideoSuccessfulEvent.
     */
    private fun getVideoList() {
        mVid?.let {
            VideoHttpAgent.getVideoExpandList(it, object : JsonResponseHandler<VideoDetailResultModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return this@VideoDetailActivity
                }

                override fun success(result: VideoDetailResultModel) {
                    mNetworkRetried = false
                    // An empty list keeps the recommendations already collected.
                    if (result.videoList.size > 0) {
                        for (videoCard in result.videoList) {
                            CommentList.update(videoCard)
                        }
                        recommendVideoList = result.videoList
                        if (jumpToComment) {
                            jumpToComment = false
                        }
                    }

                    CommentList.update(result.videoModel)
                    mCurrentFav = result.videoModel.liked
                    mVid = result.videoModel.vid
                    mVideoId = result.videoModel.ttVideoId

                    // No card yet, or one without a player id: adopt the server card and start it
                    // now, without requesting the list again.
                    if (mVideoCard == null || mVideoCard?.ttVideoId.isNullOrBlank()) {
                        mVideoCard = result.videoModel
                        initData(false)
                        resetViewState()
                        mFaceView.setVideoData(this@VideoDetailActivity, result.videoModel, pageName)
                        mVideoController.setVideoTitle(result.videoModel.title)
                        isBreathingAnimStarted = false
                        refreshStayTimeForFollow()
                    }

                    // Keeps the search rank and attached info of the card the page opened with,
                    // since later search logs read them from mVideoCard.
                    if (result.videoModel.vid == mVideoCard?.vid) {
                        if (mVideoCard!!.searchRank >= 0) {
                            result.videoModel.searchRank = mVideoCard!!.searchRank
                            result.videoModel.searchAttachedInfo = mVideoCard!!.searchAttachedInfo
                        }
                    }

                    // The server card always becomes current, so the tabs and logs see its data
                    // from here on.
                    mVideoCard = result.videoModel

                    // Stored as well as posted so a tab fragment made after this answer can still
                    // read it.
                    lastVideoResult = RecommendVideoSuccessfulEvent(mVideoCard!!, recommendVideoList)
                    EventBus.getDefault().post(lastVideoResult)

                    if (mVideoCard != null && mVideoCard!!.vid == result.videoModel.vid) {
                        result.videoModel.rqtId = mVideoCard!!.rqtId
                    }

                    mCommentCountListener.video = result.videoModel
                }

                override fun errNoFailed(r: ErrNoFailedResult) {
                    super.errNoFailed(r)
                    // On error number 4 the page posts BlogDeleteEvent for mVid and closes.
                    if (r.errNo == 4) {
                        EventBus.getDefault().post(BlogDeleteEvent(mVid))
                        finish()
                    }
                }

                // The failure event is handled by this activity itself, which repeats the request
                // once.
                override fun networkFailed(r: NetworkFailedResult) {
                    super.networkFailed(r)
                    EventBus.getDefault().post(NetWorkFailedEvent(loadMore))
                }
            })
        }
    }

    /**
     * Loads further recommendations and appends them; the current card's ids, liked flag and
     * comment listener are refreshed from it, and the list is posted only once the intro tab has
     * been shown.
     */
    private fun getMoreVideoList() {
        mVid?.let {
            VideoHttpAgent.getVideoRecommendList(it, object : JsonResponseHandler<VideoDetailMoreModel>() {
                override fun lifecycle(): PageLifecycle? {
                    return this@VideoDetailActivity
                }

                override fun success(result: VideoDetailMoreModel) {
                    mNetworkRetried = false
                    if (result.videoList.size > 0) {
                        for (videoCard in result.videoList) {
                            CommentList.update(videoCard)
                        }
                        recommendVideoList.addAll(result.videoList)
                        if (jumpToComment) {
                            jumpToComment = false
                        }
                    }

                    val videoCard: VideoCard? = mVideoCard
                    videoCard?.run {
                        CommentList.update(this)
                        if (mIsMoreVideoVisibleOnce)
                            EventBus.getDefault().post(RecommendVideoSuccessfulMoreEvent(recommendVideoList))
                        mCurrentFav = videoCard.liked
                        mVid = videoCard.vid
                        mVideoId = videoCard.ttVideoId
                        mCommentCountListener.video = videoCard
                    }
                }

                override fun end(iResult: IResult) {
                    super.end(iResult)
                    // loadingFinished runs after both success and failure.
                    loadingFinished()
                }

                override fun errNoFailed(r: ErrNoFailedResult) {
                    super.errNoFailed(r)
                    if (r.errNo == 4) {
                        EventBus.getDefault().post(BlogDeleteEvent(mVid))
                        finish()
                    }
                }

                override fun networkFailed(r: NetworkFailedResult) {
                    super.networkFailed(r)
                    EventBus.getDefault().post(NetWorkFailedEvent(loadMore))
                }
            })
        }
    }

    fun onEventMainThread(event: NetWorkFailedEvent) {
        // loadMore is set by LoadMoreEvent and cleared by initData, and it picks which request to
        // repeat. A failed request is repeated once until a request succeeds again.
        if (mNetworkRetried) return
        mNetworkRetried = true
        if (loadMore) {
            getMoreVideoList()
        } else {
            getVideoList()
        }
    }

    /**
     * Logs through the tab recommend path when home tab data came in the intent, and through the
     * feed path otherwise.
     */
    private fun logRecommendByParam(type: String) {
        if (mHomeTabModel != null) {
            FeedLogHelper.tabRecommendClick(pageName, type, null, mVideoCard, mHomeTabModel, null, videoTabModel)
        } else {
            FeedLogHelper.feedRecommendEventForVideo(mVideoCard, type, pageName, pageRefer)
        }
    }

    /**
     * Skipped when there is no current card.
     */
    private fun logVideoClick(position: String) {
        mVideoCard?.let {
            LogFacade.videoClick(pageName, it, position, videoTabModel)
        }
    }

    /**
     * Pager index for mPageType: 1 for the comment page, 0 for anything else.
     */
    private val pageType: Int
        get() = if (TextUtils.equals(mPageType, PAGE_VIDEO_DETAIL_COMMENT)) 1 else 0

    /**
     * Logs player view clicks from the play model, so nothing is logged before initData has built
     * one.
     */
    private fun logVideoClickByPlayModel(position: String) {
        mPlayModel?.let {
            LogFacade.videoPlayerViewClick(pageName, it, position, videoTabModel, false)
        }
    }

    companion object {
        /**
         * Tab page keys stored in mPageType and compared in pageType, onPageSelected and
         * onPlayCompletion.
         */
        private var PAGE_VIDEO_DETAIL_BRIEF_INTRODUCTION = "brief_introduction"

        private var PAGE_VIDEO_DETAIL_COMMENT = "comment"

        /**
         * Shared by every instance of this activity; onPlayCompletion reads it to cancel auto play
         * and then sets it back to false.
         */
        var clickShare: Boolean = false

        /**
         * Builds the launch intent from a full card; report true starts the 8-second progress
         * timer and the card's ttVideoId lets playback start before the list answer.
         */
        @JvmStatic
        fun makeIntent(refer: String, video: VideoCard, report: Boolean = false, type: String = ""): Intent {
            return TCIntentBuilder().append(VideoDetailActivity::class.java).appendPageRefer(refer)
                    .append("vid", video.vid).append("video_id", video.ttVideoId).append("report", report)
                    .append("video_type", type).appendObject("video_model", video).build()
        }

        /**
         * Builds the intent with tab context: home_tab and sub_tab are read back by
         * parseArguments, and jump_to_comment opens the comment tab first.
         */
        @JvmStatic
        fun makeIntent(pageRefer: PageRefer, vid: String, videoId: String, videoModel: VideoCard?,
                       currentPosition: Long, relayPlay: Boolean, jumpToComment: Boolean,
                       homeTabModel: HomeTabModel? = null, videoTabModel: VideoTabModel? = null): Intent {
            val intent = pageRefer.newIntent()
            val bundle = Bundle()
            bundle.putString("vid", vid)
            bundle.putString("video_id", videoId)
            if (videoModel != null) {
                bundle.putSerializable("video_model", videoModel)
            }
            bundle.putBoolean("relay_play", relayPlay)
            bundle.putLong("current_position", currentPosition)
            bundle.putBoolean("jump_to_comment", jumpToComment)
            bundle.putSerializable("home_tab", homeTabModel)
            bundle.putSerializable("sub_tab", videoTabModel)
            intent.putExtras(bundle)
            return intent
        }

        /**
         * Carries only the referer, vid, last_progress and report flag; last_progress becomes both
         * the starting report value and the fallback play position.
         */
        @JvmStatic
        fun makeIntent(refer: String, vid: String, progress: Long = 0, report: Boolean = false): Intent {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putString("referer", refer)
            bundle.putString("vid", vid)
            bundle.putLong("last_progress", progress)
            bundle.putBoolean("report", report)
            intent.putExtras(bundle)
            return intent
        }
    }
}
