/*
 * A fragment that shows a vertical, page-by-page list of beat videos and plays the snapped item
 * through one shared video engine. Its list comes either from a sticky EventBus event matched by
 * target id, or, when a pushed video id is given, from one detail request. The adapter reports
 * each item's SurfaceTexture through a callback. BeatSurfaceHolder wraps that texture in a Surface
 * stored per position in mTextureMap, and playCurrentHolder hands that Surface to the engine for
 * whichever item the PagerSnapHelper settled on. Scroll-idle, posted layout runs and the detail
 * response all go through playCurrentHolder, which also pages in more items near the end. A
 * WeakHandler loop then polls playback progress every 500 ms.
 */
package com.ss.android.evvidex.publish.beat.flow

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.util.SparseArray
import android.view.Surface
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.comment.data.CommentManager
import com.ss.android.evvidex.comment.data.entity.CommentList
import com.ss.android.evvidex.comment.eventbus.UserFollowStateEvent
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.applog.FilmLogHelper
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.applog.ShareLogHelper
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFunc
import com.ss.android.evvidex.common.dialog.controller.showCommentListDialog
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.entity.TagEntity
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.model.bean.ShareDataInfo
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.share.ShareUtils
import com.ss.android.evvidex.common.share.model.EventLinkModel
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.TCConstants
import com.ss.android.evvidex.common.video.TTVideoAPIParser
import com.ss.android.evvidex.detail.controller.EventPageActivity
import com.ss.android.evvidex.detail.controller.TagPageActivity
import com.ss.android.evvidex.detail.model.VideoDetailResultModel
import com.ss.android.evvidex.detail.model.VideoHttpAgent
import com.ss.android.evvidex.feed.controller.FeedCommentListListener
import com.ss.android.evvidex.feed.controller.RecommendFragment
import com.ss.android.evvidex.feed.model.BlogDeleteEvent
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.photomovie.controller.MusicSameAlbumListActivity
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity
import com.ss.android.evvidex.publish.func.TCUserFunctions
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.util.WeakHandler
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.model.VideoModel
import com.ss.ttvideoengine.model.VideoRef

import de.greenrobot.event.EventBus

import java.util.ArrayList

import org.json.JSONObject

import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult
import platform.util.action.Action1
import platform.util.action.Action2

@PageName("page_beatvideo")
class BeatVideoFlowFragment : BaseFragment(), WeakHandler.IHandler {

    /**
     * Backing list handed to the adapter. It is assigned only in parseArguments, so that must run
     * before initializeView or the detail callback touch it.
     */
    lateinit var mVideos: ArrayList<VideoCard>
    lateinit var mVideoListView: RecyclerView

    /**
     * Position scrolled to at start: the "index" argument for preloaded lists, 0 when the sticky
     * data is missing, and -1 for a pushed video id. initVideoListView only scrolls when the value
     * is above 0.
     */
    private var mInitIndex = 0

    /**
     * Optional pager from the arguments. When it is non-null, playCurrentHolder asks it for more
     * items once the snapped item is near the end of the list.
     */
    private var mPager: BeatVideoPager? = null

    /**
     * Becomes true once play has given the engine a video model. resumePlay, pausePlay and the
     * play-icon click do nothing while it is false, and handleMsg stops rescheduling after
     * onDestroy clears it.
     */
    @JvmField
    var mHasMusicToPlay = false

    /**
     * Surface holders keyed by adapter position, filled by the adapter's surface callback. A
     * destroyed texture releases its holder's objects, but the holder itself stays in the map.
     */
    @JvmField
    val mTextureMap = SparseArray<BeatSurfaceHolder>()

    /**
     * The card last passed to play. Comparing its vid decides whether to resume or load a new
     * model, and which card's watch time is logged.
     */
    private var mLastPlayVideoCard: VideoCard? = null

    /**
     * Adapter position that currently owns the engine. The surface callback only rebinds the
     * engine for this position, and the value is -1 before anything plays.
     */
    @JvmField
    var mLastPlayPosition = -1

    /**
     * Whether playCurrentHolder found a valid Surface for mLastPlayPosition. When it is false, the
     * surface callback attaches the Surface as soon as the texture arrives.
     */
    @JvmField
    var mLastPlayPositionSurfaceRunning = false

    /**
     * Set by resumePlay and pausePlay. The play-icon click reads it to pick which of the two to
     * call.
     */
    @JvmField
    var mPaused = false

    @JvmField
    var mHomeTabModel: HomeTabModel? = null

    /**
     * One-shot flag from the "show_comment" argument. play opens the comment dialog for the first
     * video it plays, then clears the flag.
     */
    private var isFromCircleAndJumpToComment = false

    /**
     * Circle tag copied from the first video of the sticky event. Later pages get it stamped onto
     * every item, and logRecommendByType uses it to pick the circle logging branch.
     */
    private var circleTag: TagModel? = null

    /**
     * The surface callback receives (texture, position, isDestroy) for each item and creates a
     * holder for that position on first use. For a live texture, surfaceChanged builds a new
     * Surface when the texture differs. If the position is the one playing and no Surface was
     * running yet, or a new one was just built, the engine is pointed at it. Example:
     * playCurrentHolder ran for position 3 before its texture existed, so the running flag is
     * false; when the texture arrives, this binds it and playback shows.
     */
    val mVideoListAdapter: BeatVideoFlowAdapter by lazy {
        BeatVideoFlowAdapter(this).apply {
            this.surfaceReadyListener = { texture: SurfaceTexture?, position: Int, isDestroy: Boolean ->
                var textureHolder = mTextureMap.get(position)
                if (textureHolder == null) {
                    textureHolder = BeatSurfaceHolder()
                    mTextureMap.put(position, textureHolder)
                }
                if (!isDestroy) {
                    val isChanged = textureHolder.surfaceChanged(texture)
                    // Without the isChanged check, a playing item whose texture was recreated
                    // would keep rendering to the old Surface.
                    if (position == mLastPlayPosition && (!mLastPlayPositionSurfaceRunning || isChanged)) {
                        val surface = textureHolder.surface
                        if (surface != null && surface.isValid) {
                            mVideoEngine.setSurface(textureHolder.surface)
                        }
                    }
                } else {
                    textureHolder.release()
                }
            }
        }
    }
    /**
     * Registered with CommentManager in initializeView and unregistered in onDestroyView. It is
     * built with mVideoListView, so it must not be touched before that view is found.
     */
    private val mCommentCountListener: FeedCommentListListener by lazy {
        FeedCommentListListener(mVideoListView, true)
    }

    /**
     * Makes one item settle per page. Its findSnapView defines the "current" item for every
     * playback and click path here.
     */
    private val mSnapHelper: PagerSnapHelper by lazy {
        PagerSnapHelper()
    }

    /**
     * One engine for the whole page, created with the application context. initVideoEngine
     * configures it, and onDestroy stops and releases it.
     */
    private val mVideoEngine: TTVideoEngine by lazy {
        TTVideoEngine(EvviDexApplication.instance().applicationContext, 0)
    }

    private val mVideoListener: BeatVideoFlowListener by lazy {
        // When the first two flags are both true, the engine switches to the last supported
        // resolution and the loading view is hidden. When the first flag is false, an error toast
        // is shown. The other two parameters are not used.
        BeatVideoFlowListener { loading, playing, firstRenderStart, vw ->
            if (loading) {
                if (playing) {
                    switchToHighResolution()
                    hideLoadingProgress()
                }
            } else {
                ToastUtils.show(R.string.video_play_error_please_wait)
            }
        }
    }

    private val mVideoApiParser: TTVideoAPIParser by lazy {
        TTVideoAPIParser()
    }

    /**
     * Posts messages back to handleMsg through this fragment's IHandler.
     */
    private val mProgressHandler: WeakHandler by lazy {
        WeakHandler(this)
    }

    /**
     * A non-empty value means the page shows one video fetched by loadVideoDetail instead of a
     * preloaded list.
     */
    private var pushVideoId: String = ""

    private var mLogPlayedVid: String = ""

    val mUserFunc by lazy {
        TCUserFunctions()
    }

    /**
     * Video waiting for a login result. onActivityResult opens the make-same flow with it on
     * RESULT_OK, then clears it.
     */
    private var mRequestLoginVideo: VideoCard? = null

    override fun firstLoad() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_beat_video_flow
    }

    /**
     * Three outcomes. With a video_id: an empty list and index -1, and onCreate fetches the video.
     * Without one, the sticky event must exist, match target_id (default -1) and hold videos;
     * otherwise the activity is finished. If all of that holds, the videos are copied and the
     * index and pager are taken from the arguments.
     */
    override fun parseArguments(arguments: Bundle?) {
        super.parseArguments(arguments)
        arguments?.let { bundle ->
            pushVideoId = bundle.getString("video_id", "")
            mHomeTabModel = bundle.getSerializable("home_tab") as? HomeTabModel
            isFromCircleAndJumpToComment = bundle.getBoolean("show_comment", false)
            if (pushVideoId.isEmpty()) {
                val targetId = bundle.getLong("target_id", -1)
                // Reading a sticky event does not remove it, so the same event stays available to
                // later pages.
                val event: BeatVideoFlowDataEvent? = EventBus.getDefault().getStickyEvent(BeatVideoFlowDataEvent::class.java)
                if (event == null || event.targetId != targetId || event.videos.isEmpty()) {
                    // finish is not immediate, so mVideos still gets an empty list; this keeps the
                    // lateinit reads in initializeView from throwing in the meantime.
                    activity?.finish()
                    mVideos = arrayListOf()
                    mInitIndex = 0
                } else {
                    circleTag = event.videos[0].circleTag
                    // Copied into a new list so that adding or paging items later does not change
                    // the event's own list.
                    mVideos = arrayListOf<VideoCard>().apply {
                        addAll(event.videos)
                    }
                    mInitIndex = bundle.getInt("index", 0)
                    mPager = bundle.getSerializable("pager") as? BeatVideoPager
                }
            } else {
                mVideos = arrayListOf()
                mInitIndex = -1
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The request starts here, after parseArguments has set pushVideoId. The response is
        // handled asynchronously.
        if (pushVideoId.isNotEmpty()) {
            loadVideoDetail()
        }
        // Needed for the onEventMainThread handlers below; onDestroy unregisters it.
        EventBus.getDefault().register(this)
    }

    override fun initializeView(contentView: View, savedInstanceState: Bundle?) {
        super.initializeView(contentView, savedInstanceState)
        // Only runs on versions above M.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            ScreenUtil.updateTitleBarAnimation(activity, true)
        }
        mVideoListView = contentView.findViewById(R.id.beat_video_flow_rl_list)
        contentView.findViewById<View>(R.id.beat_video_flow_iv_back).setOnClickListener {
            activity?.onBackPressed()
        }
        initUserFunction(contentView)
        // initVideoListView only posts its first playCurrentHolder, so initVideoEngine below still
        // configures the engine and listener before the first play.
        initVideoListView()
        initVideoListClick()
        initVideoEngine()
        CommentManager.instance().registerMessageListener(mCommentCountListener)
    }

    private fun initUserFunction(contentView: View) {
        mUserFunc.lifecycle = this
        val downloadStateContainer = contentView.findViewById<RelativeLayout>(R.id.beat_video_flow_rl_root)
        mUserFunc.downloadStateContainer = downloadStateContainer
        mUserFunc.deleteVideoCallback = { success: Boolean, videoCard: VideoCard -> }
    }

    /**
     * On success, the video is pushed into CommentList, appended to mVideos and set as the
     * adapter's data. playCurrentHolder is posted so it runs after layout has created the view
     * holder. On failure, the activity is finished.
     */
    private fun loadVideoDetail() {
        if (pushVideoId.isNotEmpty()) {
            VideoHttpAgent.getVideoExpandList(pushVideoId, object : JsonResponseHandler<VideoDetailResultModel>() {

                override fun success(result: VideoDetailResultModel) {
                    CommentList.update(result.videoModel)

                    mVideos.add(result.videoModel)
                    mVideoListAdapter.setNewData(mVideos)
                    mVideoListAdapter.notifyDataSetChanged()
                    mVideoListView.post {
                        playCurrentHolder()
                    }
                }

                override fun failed(r: FailedResult) {
                    super.failed(r)
                    activity?.finish()
                }
            })
        }
    }

    private fun initVideoListView() {
        // Returns without setting up the list when the fragment has no activity.
        val ctx = activity ?: return
        mVideoListView.layoutManager = LinearLayoutManager(ctx)
        mVideoListView.addItemDecoration(DividerItemDecoration(ctx, DividerItemDecoration.HORIZONTAL))
        mVideoListView.adapter = mVideoListAdapter
        mSnapHelper.attachToRecyclerView(mVideoListView)

        mVideoListAdapter.setNewData(mVideos)
        // Index 0 is already the top, and -1 marks the pushed-video case, so neither scrolls.
        if (mInitIndex > 0) {
            mVideoListView.scrollToPosition(mInitIndex)
        }
        // Idle plays the snapped item. Settling records the visible range for the next onScrolled.
        mVideoListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            private var mScrollSettingStated = false
            private var mFirstVisiblePosition = -1
            private var mLastVisiblePosition = -1

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playCurrentHolder()
                } else if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager != null && layoutManager is LinearLayoutManager) {
                        mScrollSettingStated = true
                        mFirstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                        mLastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The flag is cleared after the first onScrolled, so only the first scroll after
                // settling starts is checked. Example: the user is between items 0 and 1 and
                // flings upward. Settling records first=0 and last=1, dy is negative, and a play
                // is posted after 100 ms in addition to the idle-state play.
                if (mScrollSettingStated && mFirstVisiblePosition == 0 && mLastVisiblePosition == 1) {
                    if (dy < 0) {
                        recyclerView.postDelayed(Runnable {
                            playCurrentHolder()
                        }, 100L)
                    }
                }
                mScrollSettingStated = false
            }

        })
        // Posted so it runs after the first layout pass, when findSnapView can see a child.
        mVideoListView.post {
            //页面跳转过来直接播放
            playCurrentHolder()
        }

    }

    private fun initVideoListClick() {
        mVideoListAdapter.setOnItemChildClickListener { _, view: View, position: Int ->
            val data = mVideoListAdapter.data
            // Returns on an empty list or a position outside the adapter data, before
            // data[position] is read.
            if (data.isEmpty()) return@setOnItemChildClickListener
            val size = mVideoListAdapter.data.size
            if (position < 0 || size <= position) {
                return@setOnItemChildClickListener
            }
            val video = data[position]
            when (view.id) {
                R.id.beat_video_item_iv_play_icon,
                R.id.beat_video_item_tv_texture -> {
                    // Toggles pause only after play has loaded a model.
                    if (mHasMusicToPlay) {
                        if (mPaused) {
                            resumePlay()
                        } else {
                            pausePlay()
                        }
                    }
                }
                R.id.beat_video_item_tv_event -> {
                    // Returns when the video has no event tag to show.
                    val firstShowTag = EventLinkModel.getFirstShowTag(video) ?: return@setOnItemChildClickListener
                    tagClickAction(video, firstShowTag) // 事件标签处理
                }
                R.id.beat_video_item_tv_music_name,
                R.id.fl_music_image_layout -> {
                    FilmLogHelper.clickEnterSameMusic(video.vid, pageName, pageRefer, "beatvideo")
                    val intent = MusicSameAlbumListActivity.makeIntent(this, video.musicModel, true)
                    startActivity(intent)
                }
                R.id.beat_video_item_tv_user_name,
                R.id.iv_avatar -> {
                    if (video.author != null) {
                        mUserFunc.gotoUserPage(video.author!!.siteId.toString())
                    }
                    logRecommendByType(video, "author")
                }
                R.id.iv_comment_btn -> {
                    mDialogFactory.showCommentListDialog(pageName, pageRefer, null, video, 0, 0, mHomeTabModel)
                    logRecommendByType(video, "view_comment")
                }
                R.id.iv_follow_btn -> {
                    // "follow" is logged only when the author is not already followed, and before
                    // the request is made.
                    if (!video.isFollowing()) {
                        logRecommendByType(video, "follow")
                    }
                    if (video.author != null) {
                        val author = video.author!!
                        // The callback writes the new state onto the author and refreshes the row
                        // with payload 0.
                        mUserFunc.updateUserFollow(
                                this,
                                video.vid,
                                video.videoLogType,
                                author.siteId.toString(),
                                true,
                                "beatvideo"
                        ) { isFollow ->
                            author.isFollowing = isFollow
                            mVideoListAdapter.notifyItemChanged(position, 0)
                        }
                    }
                }
                R.id.iv_like_btn -> {
                    // The callback copies the returned like state and count onto the card before
                    // refreshing its row; "like" is logged only when the result is liked.
                    mUserFunc.updateVideoLike(this, video, "icon", pageRefer, pageName) { isLiked, favoritesCount ->
                        if (isLiked) {
                            logRecommendByType(video, "like")
                        }
                        video.liked = isLiked
                        video.favorites = favoritesCount
                        mVideoListAdapter.notifyItemChanged(position, 0)
                    }
                }
                R.id.iv_share_btn -> {
                    logRecommendByType(video, "more")
                    // Replaced on every share click so the callback captures this card. It logs by
                    // share type, then logs "share" for each result.
                    mUserFunc.shareCallback = { info, shareType, isSuccess, extResultInfo ->
                        if (ShareUtils.isCommonSocialShare(shareType)) {
                            ShareLogHelper.clickShareActionForBeatVideo(pageName, shareType, video.vid, "", pageRefer)
                        } else if (shareType == "btn_video_download") {
                            LogFacade.beatVideoDownload(video.vid, pageName, isSuccess, extResultInfo)
                        } else if (shareType == "douyin") {
                            ShareLogHelper.shareResult(isSuccess, "douyin", "beatvideo", extResultInfo)
                        }
                        logRecommendByType(video, "share")
                    }
                    // The row is refreshed after the dialog action finishes.
                    mUserFunc.showVideoMoreActionDialog(this, video, BeatShareDialogFuncListener(video)) {
                        mVideoListAdapter.notifyItemChanged(position, 0)
                    }
                }
            }
        }
        mVideoListAdapter.tagClickAction = (object : Action2<VideoCard, TagEntity> {
            override fun action(video: VideoCard, tag: TagEntity) {
                tagClickAction(video, tag) // 标签操作点击处理
            }
        })
        mVideoListAdapter.titleClickAction = (object : Action1<VideoCard> {
            override fun action(video: VideoCard) {
                // The title dialog opens only when the title is non-empty or the card has more
                // than one tag.
                if (( video.title !== null && video.title.isNotEmpty()) || video.tags.size > 1) {
                    mDialogFactory.showBeatVideoTitle(pageName, pageRefer, video.title, video.tags)
                }
            }
        })
    }

    /**
     * 标签操作点击处理
     */
    fun tagClickAction(video: VideoCard, tag: TagEntity) {
        // Does nothing when the fragment is detached. Event tags open EventPageActivity and are
        // logged as "event". Other tags open TagPageActivity and are logged as "circle" for topics
        // and "tag" otherwise. setClass binds each intent to the current activity.
        if (activity != null) {
            if (tag.isEventTag) {
                logRecommendByType(video, "event")
                val intent = EventPageActivity.makeIntent(pageName, tag.tag_id, tag.tag_name)
                intent.setClass(activity!!, EventPageActivity::class.java)
                startActivity(intent)
            } else {
                if (tag.isTopic) {
                    logRecommendByType(video, "circle")
                } else {
                    logRecommendByType(video, "tag")
                }
                val intent = TagPageActivity.makeIntent(pageName, tag.tag_id, tag.tag_name)
                intent.setClass(activity!!, TagPageActivity::class.java)
                startActivity(intent)
            }
        }
    }

    /**
     * Opens the publish start page with the card's music preset. Its only caller is the login
     * result in onActivityResult.
     */
    private fun gotoMakeSameKind(video: VideoCard) {
        // 标记客户端埋点类型
        PublishLogHelper.enterChooseContentType(pageName, "beatvideo")
        val startWay = pageName
        val param = PhotoSelectedPram()
        param.musicModel = video.musicModel
        startActivity(PhotoPublishStartActivity.makeIntent(startWay, "musicPost", param))
    }

    /**
     * Plays the snapped item. It returns when nothing is snapped or the position is outside the
     * data. Near the end of the list it asks the pager for more items. When the video differs from
     * the last one, it shows the cover and stops the engine. It then binds the stored Surface if
     * one is valid, records the position, and calls play.
     */
    fun playCurrentHolder() {
        val currentViewHolder = getCurrentViewHolder() ?: return
        val position = currentViewHolder.adapterPosition
        val size = mVideoListAdapter.data.size
        if (position < 0 || size <= position) return
        // Example: with 10 items, any position from 5 on triggers a load. Each such call starts
        // another load, and the loaded items are stamped with circleTag before being appended.
        if (currentViewHolder.adapterPosition >= mVideoListAdapter.data.size - 5
                && mPager != null) {
            mPager!!.load(this) { list ->
                if (circleTag != null) {
                    list.forEach {
                        it.circleTag = circleTag
                    }
                }
                mVideoListAdapter.addData(list)
                mVideoListAdapter.notifyDataSetChanged()
            }
        }
        val video = mVideoListAdapter.data[currentViewHolder.adapterPosition]
        // The same vid means the list settled back on the playing card, so the engine is not
        // stopped and play only resumes.
        if (video.vid != mLastPlayVideoCard?.vid) {
            showLoadingProgress(currentViewHolder)
            mVideoEngine.stop()
        }

        val holder = { mTextureMap.get(currentViewHolder.adapterPosition) }.invoke()
        // With no valid Surface yet, the running flag is set false so the adapter's surface
        // callback binds the Surface when the texture arrives.
        if (holder != null && holder.surface != null && holder.surface!!.isValid) {
            mLastPlayPositionSurfaceRunning = true
            mVideoEngine.setSurface(holder.surface)
        } else {
            mLastPlayPositionSurfaceRunning = false
        }
        mLastPlayPosition = currentViewHolder.adapterPosition
        play(video, currentViewHolder.adapterPosition)
    }

    fun switchToHighResolution() {
        // Picks the last entry of the engine's supported list. An empty list leaves the resolution
        // unchanged.
        val resolutions = mVideoEngine.supportedResolutionTypes()
        if (resolutions.isNotEmpty()) {
            mVideoEngine.configResolution(resolutions.last())
        }
    }

    /**
     * Returns null when nothing is snapped or when the snapped view's holder is not a
     * BeatVideoFlowViewHolder.
     */
    private fun getCurrentViewHolder(): BeatVideoFlowViewHolder? {
        val snapView = mSnapHelper.findSnapView(mVideoListView.layoutManager)
        if (snapView != null) {
            val viewHolder = mVideoListView.getChildViewHolder(snapView)
            if (viewHolder != null && viewHolder is BeatVideoFlowViewHolder) {
                return viewHolder
            }
        }
        return null
    }

    private fun initVideoEngine() {
        mVideoEngine.setIntOption(160, 1)
        mVideoEngine.setIntOption(21, 1)
        // Looping keeps a card replaying until the user moves on. The listener must be set before
        // the first play to receive callbacks.
        mVideoEngine.setLooping(true)
        mVideoEngine.setListener(mVideoListener)
    }

    /**
     * When the vid changes, the outgoing card's watched duration and play count are logged before
     * the engine switches, and "show" is logged for the incoming card. The same vid just resumes.
     * Otherwise the card's model JSON is parsed into a VideoRef. A parse error is printed and the
     * empty ref is still handed to the engine. Playback then starts, and the progress loop begins.
     */
    fun play(video: VideoCard, index: Int) {
        if (mLastPlayVideoCard != null && mLastPlayVideoCard!!.vid != video.vid) {
            val duration = mVideoEngine.watchedDuration
            val playCount = mVideoListener.playCount
            LogFacade.beatVideoPlay(mLastPlayVideoCard!!, pageRefer, duration, playCount, pageName)
            logRecommendByType(video, "show")
        }
        if (mLastPlayVideoCard != null && mLastPlayVideoCard!!.vid == video.vid) {
            resumePlay()
        } else {
            val vr = VideoRef()
            try {
                vr.extractFields(JSONObject(video.videoModel))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            val videoModel = VideoModel().apply {
                this.setVideoRef(vr)
            }
            mVideoEngine?.setVideoModel(videoModel)
            mVideoEngine?.setIntOption(471, 1)
            mHasMusicToPlay = true
            resumePlay()
            // Since 0 is not above 0, this takes the branch that reads the engine's current time.
            updateVideoProgress(progress = 0)
            startToUpdateProgress()
        }
        // Stored after the branches so the next call compares against this card.
        mLastPlayVideoCard = video
        // One-shot: the comment dialog opens for the first played card when the page was opened
        // with "show_comment".
        if (isFromCircleAndJumpToComment) {
            logRecommendByType(video, "view_comment")
            isFromCircleAndJumpToComment = false
            mDialogFactory.showCommentListDialog(pageName, pageRefer, null, video, 0, 0, mHomeTabModel)
        }
    }

    /**
     * Does nothing until a model is loaded. It clears mPaused and tells the snapped holder to show
     * its playing state.
     */
    fun resumePlay() {
        if (mHasMusicToPlay) {
            mVideoEngine.play()
            mPaused = false
            val currentViewHolder = getCurrentViewHolder()
            currentViewHolder?.resume()
        }
    }

    /**
     * Everything here needs a snapped holder. The snapped card's watch time is logged when its
     * position is within the data, then the engine and the holder are paused and mPaused is set.
     */
    fun pausePlay() {
        if (mHasMusicToPlay) {
            val currentViewHolder = getCurrentViewHolder()
            if (currentViewHolder != null) {
                if (currentViewHolder.adapterPosition < mVideoListAdapter.data.size && currentViewHolder.adapterPosition >= 0) {
                    val video = mVideoListAdapter.data[currentViewHolder.adapterPosition]
                    val duration = mVideoEngine.watchedDuration
                    val playCount = mVideoListener.playCount
                    LogFacade.beatVideoPlay(video, pageRefer, duration, playCount, pageName)
                }
                mVideoEngine.pause()
                currentViewHolder.pause()
                mPaused = true
            }
        }
    }

    private fun startToUpdateProgress() {
        // The first tick arrives 500 ms later in handleMsg.
        mProgressHandler.sendEmptyMessageDelayed(0, 500)
    }

    /**
     * A positive value is written straight to the bar. Anything else is computed from the engine:
     * 3000 of a 12000 duration gives 0.25, so the bar shows 25. Nothing happens while the duration
     * is 0 or less.
     */
    private fun updateVideoProgress(progress: Int = -1) {
        if (progress > 0) {
            val currentViewHolder = getCurrentViewHolder()
            currentViewHolder?.playProgressView?.progress = progress
        } else {
            val duration = mVideoEngine.duration
            if (duration > 0) {
                val progressPercent = mVideoEngine.currentPlaybackTime.toFloat() / duration
                val currentViewHolder = getCurrentViewHolder()
                currentViewHolder?.playProgressView?.progress = (progressPercent * 100).toInt()
            }
        }
    }

    override fun handleMsg(msg: Message?) {
        // Every message refreshes progress. It reschedules only while mHasMusicToPlay is true, so
        // onDestroy ends the loop by clearing the flag and removing pending messages.
        updateVideoProgress()
        if (mHasMusicToPlay) {
            mProgressHandler.sendEmptyMessageDelayed(0, 500)
        }
    }

    override fun onResume() {
        super.onResume()
        // Ties playback to the fragment's visibility; onPause below does the reverse.
        resumePlay()
    }

    override fun onPause() {
        super.onPause()
        pausePlay()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Mirrors the registration in initializeView.
        CommentManager.instance().unregisterMessageListener(mCommentCountListener)
    }

    override fun onDestroy() {
        // Unregisters events, releases the user functions, stops and releases the engine, drops
        // pending progress ticks, and clears the play flag so no tick reschedules itself. Any
        // Throwable in the engine steps is printed instead of crashing teardown.
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mUserFunc.release()
        try {
            mVideoEngine.stop()
            mVideoEngine.release()
            mProgressHandler.removeMessages(0)
            mHasMusicToPlay = false
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun showLoadingProgress(viewHolder: BeatVideoFlowViewHolder? = null) {
        // playCurrentHolder passes the new holder so its cover stays up until the engine listener
        // calls hideLoadingProgress.
        if (viewHolder != null) {
            viewHolder.showCover()
        } else {
            val currentViewHolder = getCurrentViewHolder()
            currentViewHolder?.hideCover()
        }
    }

    private fun hideLoadingProgress(viewHolder: BeatVideoFlowViewHolder? = null) {
        // The listener calls this with no holder, so the snapped holder's spinner and cover are
        // hidden.
        if (viewHolder != null) {
            viewHolder.loadingProgressView.setVisible(false)
            viewHolder.hideCover()
        } else {
            val currentViewHolder = getCurrentViewHolder()
            if (currentViewHolder != null) {
                currentViewHolder.loadingProgressView.setVisible(false)
                currentViewHolder.hideCover()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The login result only matters when a video was waiting for it.
            TCConstants.REQUEST_CODE_LOGIN_BEAT_FLOW -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (mRequestLoginVideo != null) {
                        gotoMakeSameKind(mRequestLoginVideo!!)
                        mRequestLoginVideo = null
                    }
                }
            }
        }
    }

    /**
     * Picks one log call by priority: the home tab model, then circleTag, then a referrer equal to
     * the recommend page's name, then the generic video event. A null video logs nothing. Example:
     * a page opened from a circle has circleTag set and no home tab, so it logs the circle event.
     */
    fun logRecommendByType(
            video: VideoCard?, type: String) {
        video ?: return
        if (mHomeTabModel != null) {
            FeedLogHelper.tabRecommendClick(pageName, type, null, video, mHomeTabModel)
        } else if (circleTag != null) {
            FeedLogHelper.circleBeatVideoEvent(type, video.vid, "${video.author?.siteId}", pageName, "${video.circleTag?.tagId}", video.rqtId)
        } else if (pageRefer == PageNameUtils.getName(RecommendFragment::class.java)) {
            // The page value depends on whether the card is a beat video.
            val notePage: String = if (video.isBeatVideo()) "beatvideo" else "video"
            FeedLogHelper.feedRecommendEvent(type, video.rqtId, null, video.vid, "${video.author?.siteId ?: ""}", null, pageName, notePage, pageRefer)
        } else {
            FeedLogHelper.feedRecommendEventForVideo(video, type, pageName)
        }
    }

    /**
     * 删除博文
     */
    fun onEventMainThread(event: BlogDeleteEvent) {
        // EventBus delivers this on the main thread. If the deleted id is anywhere in the list,
        // the whole page closes. BeatShareDialogFuncListener also posts this event for its own
        // card.
        var index = mVideoListAdapter.data.indexOfFirst {
            it.vid == event.id
        }
        if (index >= 0) {
            activity?.finish()
        }
    }

    fun onEventMainThread(event: UserFollowStateEvent) {
        // Updates every card by the same author. Visible rows are found by adding the adapter's
        // header count to the data index and are redrawn; other rows show the new state when they
        // next bind.
        for ((position, video) in mVideoListAdapter.data.withIndex()) {
            if (event.UserId == video.author?.siteId.toString()) {
                video.author!!.isFollowing = event.followState
                val holder = mVideoListView.findViewHolderForAdapterPosition(position + mVideoListAdapter.headerLayoutCount)
                if (holder is BeatVideoFlowViewHolder) {
                    holder.updateExtraInfo(video)
                }
            }

        }
    }

    /**
     * Logs circle-management clicks from the more-action dialog for one card. onActionStart picks
     * the action name from the card's top and star state before the action runs. onActionDone
     * reacts to removal and star results.
     */
    inner class BeatShareDialogFuncListener(
            val videoCard: VideoCard
    ) : ShareDialogFunc.OnActionStateListener {

        override fun onActionStart(shareDataInfo: ShareDataInfo) {
            when (shareDataInfo.shareBtnType) {
                "btn_top_to_circle" -> {
                    // The "cancel" name is used when the card is already on top.
                    CirclesLogHelper.circleManageClickBtn(videoCard.vid, videoCard.author?.siteId.toString(), TCConstants.getContentType(videoCard)
                            ?: "", pageName, pageRefer, "${videoCard.circleTag?.tagId}"
                            , videoCard.circleTag?.tagName ?: "", if (videoCard.isOwnerTop) "up_cancel_beatvideo_big_picture"
                    else "up_beatvideo_big_picture")
                }
                "btn_circle_owner_remove" -> {
                    CirclesLogHelper.circleManageClickBtn(videoCard.vid, videoCard.author?.siteId.toString(), TCConstants.getContentType(videoCard)
                            ?: "", pageName, pageRefer, "${videoCard.circleTag?.tagId}"
                            , videoCard.circleTag?.tagName ?: "", "remove_beatvideo_big_picture")
                }
                "circle_work_star" -> {
                    CirclesLogHelper.circleManageClickBtn(videoCard.vid, videoCard.author?.siteId.toString(), TCConstants.getContentType(videoCard)
                            ?: "", pageName, pageRefer, "${videoCard.circleTag?.tagId}"
                            , videoCard.circleTag?.tagName ?: "", if (videoCard.isStarWork) "star_cancel_beatvideo_big_picture"
                    else "star_beatvideo_big_picture")
                }
            }
        }

        override fun onActionDone(shareDataInfo: ShareDataInfo, success: Boolean) {
            // A successful removal shows a toast, posts BlogDeleteEvent (which this fragment also
            // receives), and finishes the activity. A successful star action shows a toast chosen
            // by the card's star state after the action.
            when (shareDataInfo.shareBtnType) {
                "btn_circle_owner_remove" -> {
                    if (success) {
                        // Returns without a toast when the fragment is detached.
                        val activity = activity ?: return
                        ToastUtils.show(resources.getString(R.string.circle_owner_remove_successfully))
                        EventBus.getDefault().post(BlogDeleteEvent(videoCard.vid, "video"))
                        activity.finish()
                    }
                }
                "circle_work_star" -> {
                    if (success) {
                        if (videoCard.isStarWork) ToastUtils.show("添加精选到圈子成功") else ToastUtils.show("从圈子取消精选成功")
                    }
                }
            }
        }
    }

    /**
     * Pairs one SurfaceTexture from the adapter with the Surface built on it, so the engine can
     * render into that item.
     */
    inner class BeatSurfaceHolder {

        var surface: Surface? = null
        var surfaceTexture: SurfaceTexture? = null

        @SuppressLint("Recycle")
        fun surfaceChanged(texture: SurfaceTexture?): Boolean {
            if (texture == null) return false
            if (surface != null && surface!!.isValid) {//检查之前的surface是否有效 无效就新建一个
                if (surfaceTexture != null) {//同一个texture无需重建surface,直接返回false
                    if (surfaceTexture == texture) {
                        return false
                    }
                }
                surfaceTexture = texture
                surface = Surface(surfaceTexture)
                return true
            } else {
                surfaceTexture = texture
                surface = Surface(surfaceTexture)
                return true
            }
        }

        /**
         * Releases both objects and clears the fields so the next surfaceChanged builds fresh
         * ones. Exceptions are printed, not thrown.
         */
        fun release() {
            try {
                surface?.release()
                surfaceTexture?.release()
                surface = null
                surfaceTexture = null
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
