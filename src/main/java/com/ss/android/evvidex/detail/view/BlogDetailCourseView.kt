/*
 * Shows a course group's title, a discount banner and a 16:9 preview player, and turns taps and
 * player events into logging, page navigation and face-view state changes. Construction inflates
 * the layout, then binds the child views and wires the click actions. setPageLifecycle must run
 * before setData or any playback call, because it is the only place that assigns the lateinit
 * videoViewController. Every pause, stop and click-through writes the playback position into
 * courseGroup.savedPosition, and playNewVideo reads that value back as its start position.
 */
package com.ss.android.evvidex.detail.view

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.IntentUtilsFunc
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.video.model.PlayModel
import com.ss.android.evvidex.common.video.videoController.VideoViewController
import com.ss.android.evvidex.common.video.view.IFaceViewCallback
import com.ss.android.evvidex.common.video.view.VideoFaceView
import com.ss.android.evvidex.common.video.view.VideoPlayStatus
import com.ss.android.evvidex.common.video.view.VideoPlayerView
import com.ss.android.evvidex.feed.view.RecommendCourseDiscountView
import com.ss.android.evvidex.paidCourse.PaidCourseFilterActivity
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.ttvideoengine.model.VideoModel

import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action1
import platform.util.action.Action2

/**
 * Implements IFaceViewCallback so that vPlayerView can report playback events here once setData
 * registers this view as its callback.
 */
class BlogDetailCourseView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr), IFaceViewCallback {

    private lateinit var tvTitle: TextView
    private lateinit var tvTitleMore: TextView
    private lateinit var rlTitleLayout: RelativeLayout
    private lateinit var vDiscount: RecommendCourseDiscountView
    /**
     * Assigned only when setPageLifecycle receives a BaseActivity or BaseFragment. Until then, any
     * member that touches it throws UninitializedPropertyAccessException.
     */
    lateinit var videoViewController: VideoViewController
    lateinit var rlFaceViewLayout: RelativeLayout
    private lateinit var vFaceView: VideoFaceView
    private lateinit var vPlayerView: VideoPlayerView
    private lateinit var flContainerLayout: FrameLayout

    /**
     * Shared with the click handlers and playback methods, which write savedPosition and
     * alreadyPreview directly on this object.
     */
    var courseGroup: CourseGroup? = null
    private var pageLifecycle: PageLifecycle? = null
    private var playModel: PlayModel? = null
    /**
     * Set in initViews to 9/16 of the screen width using integer maths. For example, a width of
     * 1080 px gives 1080 * 9 / 16 = 607.
     */
    var playerViewHeight: Int = 0
    /**
     * Stays -1 until the runnable posted by setViewTitle measures the header.
     */
    var topBarHeight: Int = -1

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * The layout is inflated with this view as its root, so findViewById works right after.
     * assignViews must run before initViews, which reads the lateinit fields.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_blog_detail_course, this)

        assignViews()
        initViews()
    }

    /**
     * vFaceView is not looked up here, because initViews creates it in code.
     */
    private fun assignViews() {
        tvTitle = findViewById(R.id.circle_text_left)
        tvTitleMore = findViewById(R.id.circle_text_right)
        rlTitleLayout = findViewById(R.id.detail_course_header)
        vDiscount = findViewById(R.id.detail_course_discount)
        rlFaceViewLayout = findViewById(R.id.face_view_container)
        flContainerLayout = findViewById(R.id.container_layout)
        vPlayerView = findViewById(R.id.video_player_view)
    }

    private fun initViews() {
        // The cast works only if the face container sits inside a RelativeLayout; any other parent
        // causes a ClassCastException.
        val lp = rlFaceViewLayout.layoutParams as RelativeLayout.LayoutParams
        lp.width = context.resources.displayMetrics.widthPixels
        lp.height = lp.width * 9 / 16
        playerViewHeight = lp.height
        rlFaceViewLayout.layoutParams = lp

        // The face view is created here and then added to rlFaceViewLayout once its actions are
        // wired.
        vFaceView = VideoFaceView(context)
        vFaceView.initViewAction()
        vFaceView.useCompleteStatus = false
        // 点击空白区域
        vFaceView.playClickAction = (object : Action2<Any, String> {
            override fun action(obj: Any, position: String) {
                if (pageLifecycle != null) {
                    PaidCourseLogFacade.detailPaidCoursePlayAreaAction(pageLifecycle!!)
                    clickPlayVideo(position)
                }
            }
        })
        // 点击播放按钮
        vFaceView.playIconClickAction = (object : Action1<Any> {
            override fun action(it: Any) {
                if (pageLifecycle != null) {
                    PaidCourseLogFacade.detailPaidCoursePlayAreaAction(pageLifecycle!!)
                    clickPlayVideo("play")
                }
            }
        })
        // 点击收看全部
        vFaceView.buyClickAction = (object : Action1<CourseGroup> {
            // The CourseGroup argument is ignored, and the view's own courseGroup is used instead.
            override fun action(it: CourseGroup) {
                if (pageLifecycle != null) {
                    PaidCourseLogFacade.detailPaidCourseEndingGuideAction(pageLifecycle!!)
                    clickPlayVideo("play")
                }
            }
        })
        rlFaceViewLayout.addView(vFaceView)

        // Before opening the course page, savedPosition records where playback stands: the full
        // duration if the video has finished, otherwise the current position.
        vDiscount.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                if (pageLifecycle != null && courseGroup != null) {
                    if (videoViewController.isVideoCompleted()) {
                        courseGroup?.let {
                            it.savedPosition = videoViewController.duration
                        }
                    } else {
                        val currentPosition = videoViewController.getCurrentPosition()
                        courseGroup?.let {
                            it.savedPosition = currentPosition
                        }
                    }

                    IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle!!, courseGroup!!, true)
                    PaidCourseLogFacade.detailPaidCourseBannerAction(pageLifecycle!!)
                }
            }
        })

        tvTitleMore.text = context.resources.getString(R.string.blog_detail_course_more)
        tvTitleMore.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                // If toPageRefer returns null, nothing is opened and nothing is logged.
                val tag = pageLifecycle
                if (tag != null) {
                    tag.toPageRefer()?.let {
                        pageLifecycle!!.startActivity(PaidCourseFilterActivity
                                .makeIntent(it.pageName))
                        PaidCourseLogFacade.detailPaidCourseMoreAction(pageLifecycle!!)
                    }
                }
            }
        })
    }

    /**
     * pageLifecycle is stored even when no controller can be built. In that case
     * videoViewController and vPlayerView.lifecycle stay unset. Calling this again replaces the
     * controller with a new one.
     */
    fun setPageLifecycle(pageLifecycle: PageLifecycle) {
        this.pageLifecycle = pageLifecycle
        val controller = initVideoViewController(pageLifecycle)
        if (controller != null) {
            videoViewController = controller
            vPlayerView.lifecycle = pageLifecycle
        }
    }

    fun setViewTitle(title: String) {
        tvTitle.text = title
        // The height is read in a posted runnable because the header has not been measured yet
        // when the title is set.
        rlTitleLayout.post(object : Runnable {
            override fun run() {
                topBarHeight = rlTitleLayout.height
            }
        })
    }

    /**
     * Null hides the whole view. If pageLifecycle is still null, the callback, face view and
     * discount banner are not updated, but the face status is still reset to 0.
     */
    fun setData(courseGroup: CourseGroup?) {
        this.courseGroup = courseGroup
        if (courseGroup == null) {
            setVisible(false)
        } else {
            setVisible(true)
            pageLifecycle?.let {
                vPlayerView.setFaceViewCallback(this)

                val refer = it.toPageRefer()
                // Falls back to an empty page name when the lifecycle has no page refer.
                val pageName = refer?.pageName ?: ""
                vFaceView.setCourseGroup(it, courseGroup, pageName)
                vDiscount.updateByCourse(it, courseGroup)
            }
            vFaceView.setFaceViewStatus(0)
        }
    }

    /**
     * The Activity cast relies on BaseActivity being an Activity. The !! throws if the fragment is
     * not attached to an activity.
     */
    private fun initVideoViewController(pageLifecycle: PageLifecycle): VideoViewController? {
        return when (pageLifecycle) {
            is BaseActivity -> {
                VideoViewController(pageLifecycle as Activity, pageLifecycle)
            }
            is BaseFragment -> {
                VideoViewController(pageLifecycle.activity!!, pageLifecycle)
            }
            else -> null
        }
    }

    /**
     * Does nothing without both a lifecycle and a course group. Only the "play" value saves the
     * position and opens the course page.
     */
    fun clickPlayVideo(position: String) {
        if (pageLifecycle == null || courseGroup == null) {
            return
        }
        when(position) {
            "play" -> {
                if (videoViewController.isVideoCompleted()) {
                    courseGroup?.let {
                        it.savedPosition = videoViewController.duration
                    }
                } else {
                    val currentPosition = videoViewController.getCurrentPosition()
                    courseGroup?.let {
                        it.savedPosition = currentPosition
                    }
                }
                IntentUtilsFunc.startCourseListAndDetailActivity(pageLifecycle!!, courseGroup!!, true)
            }
        }
    }

    /**
     * The start position comes from savedPosition, so playback resumes where the last pause, stop
     * or click-through left it. The mute state is copied from the controller.
     */
    fun playNewVideo() {
        if (courseGroup != null) {
            vFaceView.setFaceViewStatus(1)
            vPlayerView.setVisible(true)

            playModel = PlayModel(courseGroup!!.groupId, null, null, 0, null).apply {
                playByVideoModel = true
                videoModelString = courseGroup!!.videoModel
                openDash = true
                playingTip = courseGroup!!.buildPlayTip()
                currentPosition = courseGroup!!.savedPosition
                course = courseGroup
                isMute = videoViewController.isVideoMute()
            }

            videoViewController.playNewVideo(playModel!!, vPlayerView)
        }
    }

    /**
     * Resets the player view's status to UNKNOWN after resuming, while the face view moves to
     * status 2.
     */
    fun continuePlayVideo() {
        videoViewController.continuePlayVideo()
        vFaceView.setFaceViewStatus(2)

        vPlayerView.setVideoViewStatus(VideoPlayStatus.UNKNOWN)
    }

    /**
     * The position is saved before pausing. INVISIBLE hides the player but keeps its layout space.
     */
    fun pauseVideo() {
        val currentPosition = videoViewController.getCurrentPosition()
        courseGroup?.let {
            it.savedPosition = currentPosition
        }

        videoViewController.pausedVideo()
        vFaceView.setFaceViewStatus(0)

        vPlayerView.visibility = View.INVISIBLE
    }

    /**
     * Unlike pauseVideo, this does not change the face-view status itself.
     */
    fun stopVideo() {
        val currentPosition = videoViewController.getCurrentPosition()
        courseGroup?.let {
            it.savedPosition = currentPosition
        }

        videoViewController.videoStop()
        vPlayerView.visibility = View.INVISIBLE
    }

    fun seekTo(progress: Long) {
        videoViewController.seekTo(progress)
    }

    /**
     * Also true while paused, so callers see a paused video as still in use.
     */
    val isPlaying: Boolean
        get() = videoViewController.isVideoPlaying() || videoViewController.isVideoPaused()

    /**
     * Face status 2 is set here and in continuePlayVideo.
     */
    override fun onPlayable() {
        vFaceView.setFaceViewStatus(2)
    }

    override fun onPlayStop() {
        vFaceView.setFaceViewStatus(0)
    }

    override fun onPlayPause() {

    }

    override fun onStalled() {

    }

    /**
     * Nothing happens when there is no course group. If pageLifecycle is null, the cast yields a
     * null activity and the orientation check is skipped.
     */
    override fun onPlayCompletion() {
        courseGroup?.let {
            it.alreadyPreview = true
            vFaceView.setFaceViewStatus(3)
            var activity: Activity? = if (pageLifecycle == null || pageLifecycle is BaseActivity) {
                pageLifecycle as Activity?
            } else {
                (pageLifecycle as? BaseFragment)?.activity
            }
            if (activity != null) {
                if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    // back to portrait once playback ends in landscape
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            }
        }
    }

    /**
     * Forwards the video model so the face view can show its no-Wi-Fi state.
     */
    override fun onPlayNoWifiShow(videoModel: VideoModel) {
        vFaceView.showNoWifiView(videoModel)
    }

    /**
     * Acts only when the controller's page tag matches its current page name and the lifecycle's
     * view is still valid. The player and the container are then handed to the controller to
     * handle the configuration change.
     */
    fun onFragmentConfigurationChanged(newConfig: Configuration) {
        if (videoViewController.getPageTag() != videoViewController.getCurrentPageName()) {
            return
        }
        if (pageLifecycle != null && pageLifecycle!!.isViewValid) {
            val activity: Activity? = pageLifecycle?.toActivity()
            activity?.let {
                videoViewController.onConfigurationChanged(activity, newConfig, vPlayerView, flContainerLayout)
            }
        }
    }
}
