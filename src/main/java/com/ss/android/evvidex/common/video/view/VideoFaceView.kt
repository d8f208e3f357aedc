/*
 * Draws the overlay that sits on a 16:9 video player: cover image, title, loading spinner, play
 * icon, a course purchase prompt, completion panels with replay and share, a next-video countdown,
 * and a no-Wi-Fi warning. Callers fill it with setVideoData or setCourseGroup, and optionally
 * setNextVideoData. They call initViewAction once to wire clicks, then drive it through
 * setFaceViewStatus as playback changes. Clicks start no playback themselves; they call the public
 * Action callbacks with the current card or course and a position string from the companion.
 * Auto-play runs from AutoPlayDownTimer through mHandler to handleMsg and playNextVideo, and
 * cancelAutoPlay stops it at any stage.
 */
package com.ss.android.evvidex.common.video.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.VideoCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.NumberUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.paidCourse.PaidCourseFilterActivity
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import com.ss.android.evvidex.util.WeakHandler
import com.ss.ttvideoengine.model.VideoModel

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * A FrameLayout that inflates its own layout and finds its child views in the init block, and also
 * receives its own handler messages through WeakHandler.IHandler. Property initializers written
 * above the init block run first, so mHandler exists and mMargin is still 0 when the views are set
 * up.
 */
@Suppress("ImplicitThis")
// 体裁视频组件
class VideoFaceView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), WeakHandler.IHandler {

    /**
     * Called on a general tap, replay, auto-play or no-Wi-Fi play. It receives the current
     * VideoCard, or the CourseGroup when no card is set, plus one of the POSITION_ strings.
     */
    var playClickAction: Action2<Any, String>? = null
    /**
     * Called from the play icon with the VideoCard, or with the CourseGroup when no card is set.
     */
    var playIconClickAction: Action1<Any>? = null
    /**
     * Called by playNextVideo after the next card has become the current one.
     */
    var nextPlayClickAction: Action1<VideoCard>? = null
    var backAction: Action0? = null
    /**
     * Called from the buy button with the current course; nothing happens when no course is set.
     */
    var buyClickAction: Action1<CourseGroup>? = null
    //分享按钮回调
    var shareClickAction: Action3<VideoCard, String, String>? = null
    /**
     * Called from the more icon in the next-video panel with the current card, an empty channel
     * string and POSITION_MORE.
     */
    var shareMoreClickAction: Action3<VideoCard, String, String>? =null
    /**
     * Called with POSITION_CANCEL_AUTO_PLAY after the next-video close icon has stopped the
     * countdown.
     */
    var videoCloseAction: Action1<String>? = null

    /**
     * Set by setNextVideoData and called by playNextVideo with the new current card before its
     * cover and title are reloaded.
     */
    var autoPlayCallBackAction: Action1<VideoCard>? = null

    /**
     * Kept by setVideoData and setCourseGroup; playNextVideo reuses it, falling back to an empty
     * string.
     */
    var mPageName: String? = null

    /**
     * MSG_WHAT_AUTO_PLAY_NEXT：自动播放下一个视频
     */
    val MSG_WHAT_AUTO_PLAY_NEXT = 30012
    /**
     * Created on the main looper; a message posted here reaches handleMsg, which is how the end of
     * the countdown turns into playing the next video.
     */
    var mHandler: WeakHandler = WeakHandler(Looper.getMainLooper(),this)

    lateinit var mFaceView: RelativeLayout
    lateinit var ivFaceImageView: ImageView
    lateinit var mFaceProgressBar: ProgressBar

    lateinit var vComplationLayout: RelativeLayout
    lateinit var tvReplay: TextView
    lateinit var tvShare: TextView
    lateinit var vNoRecommendVideoComplationLayout: RelativeLayout
    lateinit var ivNoRecommendVideoReplay: ImageView
    lateinit var ivShareWX: ImageView
    lateinit var ivSharePYQ: ImageView
    lateinit var ivShareQQ: ImageView

    lateinit var vNextVideoLayout: RelativeLayout
    lateinit var ivNextVideoImg: ImageView
    lateinit var vNextVideoInfo: View

    lateinit var tvNextVideoTime: TextView
    lateinit var tvNextVideoTitle: TextView
    lateinit var tvNextVideoName: TextView
    lateinit var tvNextVideoTimes: TextView
    lateinit var viewLine: View
    lateinit var ivNextVideoMore: ImageView
    lateinit var ivNextVideoClose: ImageView

    lateinit var mNoWifiView: RelativeLayout
    lateinit var mNoWifiTip: TextView
    lateinit var mNoWifiPlay: TextView

    /**
     * When false, PLAY_COMPLETION shows the idle face instead of either completion panel.
     */
    var useCompleteStatus = true

    /**
     * Reapplied to the title and quote views on every setFaceViewStatus call, so it overrides the
     * title visibility set by the data setters.
     */
    var showTitle: Boolean = false

    private val mBackBtn: ImageView by bind(R.id.video_face_iv_back)
    private val mSwitchMask: View by bind(R.id.video_face_v_switch_mask)
    private val mTitleView: TextView by bind(R.id.video_face_tv_title_view)
    private val mQuoteImageView: ImageView by bind(R.id.video_face_iv_quote_view)
    private val mTitleLayout: View by bind(R.id.video_face_rl_pause_layout)
    private val mPlayIconView: View by bind(R.id.btn_play_video)
    private val mBuyGroupView: ViewGroup by bind(R.id.video_player_view_rl_buy_group)
    private val mBuyGoView: TextView by bind(R.id.video_player_view_tv_goto_buy)
    private val mCheckMoreView: TextView by bind(R.id.video_player_view_tv_check_more)
    private val mBuyPriceView: TextView by bind(R.id.video_player_view_tv_goto_buy_price)
    private val mPriceLayout: ViewGroup by bind(R.id.video_player_view_ll_price_layout)
    private val mBuyPriceOriginalView: TextView by bind(R.id.video_player_view_tv_goto_buy_price_original)

    /**
     * Maps a PLAY_ status to the overlays that are shown. A null status is ignored. mStatus is
     * stored before branching, so a value matching no branch only records it and refreshes the
     * title and quote. Each branch sets the spinner, both completion panels, the no-Wi-Fi panel,
     * the mask, the play icon, the title layout and the buy group, so the result does not depend
     * on the previous status.
     */
    fun setFaceViewStatus(status: Int?) {
        LogcatUtils.e(">>> setFaceViewStatus: " + status)
        status ?: return
        mStatus = status
        mTitleView.setVisible(showTitle)
        mQuoteImageView.setVisible(showTitle)
        if (status == PLAY_NONE) {
            LogcatUtils.e("VVideo face state none")

            mTitleLayout.setVisible(true)
            mPlayIconView.setVisible(true)

            mFaceProgressBar.visibility = View.GONE
            vComplationLayout.visibility = View.GONE
            vNoRecommendVideoComplationLayout.visibility = View.GONE

            mNoWifiView.visibility = View.GONE
            mSwitchMask.setVisible(showSwitchMask)
            // A course that was already previewed replaces the play icon and title with a buy
            // prompt and hides the price row. A course not yet previewed, or no course at all,
            // gets the ordinary play face.
            if (mCourseGroup != null) {
                if (mCourseGroup!!.alreadyPreview) {
                    mBuyGroupView.setVisible(true)
                    mPriceLayout.setVisible(false)
                    mBuyGoView.text = "试看结束立刻购买"
                    mPlayIconView.setVisible(false)
                    mTitleLayout.setVisible(false)
                } else {
                    mBuyGroupView.setVisible(false)
                    mPlayIconView.setVisible(true)
                    mTitleLayout.setVisible(true)
                }
            } else {
                mBuyGroupView.setVisible(false)
                mPlayIconView.setVisible(true)
                mTitleLayout.setVisible(true)
            }
        } else if (status == PLAY_LOADING) {
            LogcatUtils.e("VVideo face state loading")

            mFaceProgressBar.visibility = View.VISIBLE

            mTitleLayout.setVisible(false)
            mPlayIconView.setVisible(false)

            vComplationLayout.visibility = View.GONE
            vNoRecommendVideoComplationLayout.visibility = View.GONE
            mNoWifiView.visibility = View.GONE

            // Fades the mask out only when it was shown for a switch; otherwise the mask is hidden
            // at once.
            if (showSwitchMask) {
                hideSwitchMaskAnim()
            } else {
                mSwitchMask.setVisible(false)
            }
            mBuyGroupView.setVisible(false)
        } else if (status == PLAY_PLAYING) {
            LogcatUtils.e("VVideo face state playing")
            mFaceProgressBar.visibility = View.GONE

            mTitleLayout.setVisible(false)
            mPlayIconView.setVisible(false)

            vComplationLayout.visibility = View.GONE
            vNoRecommendVideoComplationLayout.visibility = View.GONE
            mNoWifiView.visibility = View.GONE

            mSwitchMask.setVisible(false)
            mBuyGroupView.setVisible(false)
        } else if (status == PLAY_COMPLETION) {
            LogcatUtils.e("VVideo face state completion")
            // With a next card, the panel holding the next-video section is shown; without one,
            // the no-recommendation panel with its replay and share icons is shown. With
            // useCompleteStatus false, this recurses into PLAY_NONE, so mStatus ends as PLAY_NONE.
            if (useCompleteStatus) {
                if(mNextVideoCard == null){
                    vComplationLayout.visibility = View.GONE
                    vNoRecommendVideoComplationLayout.visibility = View.VISIBLE
                }else{
                    vComplationLayout.visibility = View.VISIBLE
                    vNoRecommendVideoComplationLayout.visibility = View.GONE
                }

                mFaceProgressBar.visibility = View.GONE

                mTitleLayout.setVisible(false)
                mPlayIconView.setVisible(false)

                mNoWifiView.visibility = View.GONE
                mSwitchMask.setVisible(showSwitchMask)
                mBuyGroupView.setVisible(false)
            } else {
                //复播处理
                setFaceViewStatus(PLAY_NONE)
            }
        } else if (status == PLAY_NO_WIFI) {
            // Only this branch shows the no-Wi-Fi panel; showNoWifiView enters it and then fills
            // in the tip text.
            mNoWifiView.visibility = View.VISIBLE
            mFaceProgressBar.visibility = View.GONE

            mTitleLayout.setVisible(false)
            mPlayIconView.setVisible(false)

            vComplationLayout.visibility = View.GONE
            vNoRecommendVideoComplationLayout.visibility = View.GONE

            mSwitchMask.setVisible(false)
            mBuyGroupView.setVisible(false)
        }
    }

    /**
     * The current video. Click handlers use it before mCourseGroup, and setCourseGroup does not
     * clear it.
     */
    var mVideoCard: VideoCard? = null
    var mCourseGroup: CourseGroup? = null
    /**
     * The card offered after completion. Null selects the no-recommendation panel and makes
     * playNextVideo do nothing.
     */
    var mNextVideoCard: VideoCard? = null
    /**
     * Created anew by setNextVideoData on Wi-Fi; cancelAutoPlay checks it for null but never
     * clears it.
     */
    var autoPlayDownTimer : AutoPlayDownTimer?= null

    /**
     * Used by the check-more click to open the course list. playNextVideo passes null through
     * setVideoData, which clears it.
     */
    private var mLifecycle : PageLifecycle? = null

    /**
     * Whether the dim mask is shown on the idle and completion faces and faded out when loading
     * starts.
     */
    var showSwitchMask = false
    /**
     * Held so that a new fade can cancel the previous one.
     */
    private var mSwitchMaskAnim: Animator? = null

    /**
     * Fades the mask alpha from 0.4 to 0 over 300 ms. Ending and cancelling both hide the mask and
     * restore alpha to 0.4, so the next time it is shown it is dimmed again rather than invisible
     * at alpha 0.
     */
    private fun hideSwitchMaskAnim() {
        mSwitchMaskAnim?.cancel()
        val objectAnimator = ObjectAnimator.ofFloat(
            mSwitchMask,
            "alpha",
            0.4f,
            0f
        )
        mSwitchMaskAnim = objectAnimator
        objectAnimator.duration = 300
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(
                animator: Animator
            ) {
                mSwitchMask.setVisible(true)
            }

            override fun onAnimationEnd(
                animator: Animator
            ) {
                mSwitchMask.setVisible(false)
                mSwitchMask.setAlpha(0.4f)
            }

            override fun onAnimationCancel(
                animator: Animator
            ) {
                mSwitchMask.setVisible(false)
                mSwitchMask.setAlpha(0.4f)
            }

            override fun onAnimationRepeat(
                animator: Animator
            ) {
            }
        })
        objectAnimator.start()
    }

    /**
     * Runs when the countdown's finish message is delivered. It records auto play in the view's
     * tag and stops the timer only when a next card existed.
     */
    override fun handleMsg(msg: Message) {
        when (msg.what) {
            MSG_WHAT_AUTO_PLAY_NEXT -> {
                //自动播放，将下一个作为播放的视频进行复播
                if(playNextVideo()) {
                    this@VideoFaceView.tag = POSITION_AUTO_PLAY
                    //停止倒计时
                    autoPlayDownTimer?.cancel()
                }
            }
            else ->{

            }
        }
    }

    /**
     * Turns mNextVideoCard into the current card and returns true, or returns false when there is
     * none. The order is: the auto-play callback, then setVideoData reloads cover and title with a
     * null lifecycle, then the loading face, then nextPlayClickAction. mNextVideoCard itself is
     * left unchanged.
     */
    private fun playNextVideo():Boolean {
        mNextVideoCard?.let {
            mVideoCard = it
            autoPlayCallBackAction?.action(mVideoCard!!)
            setVideoData(null, mVideoCard, mPageName ?: "")
            setFaceViewStatus(PLAY_LOADING)
            nextPlayClickAction?.action(mVideoCard!!)
            return true
        }
        return false
    }

    /**
     * The last status passed to setFaceViewStatus; -1 until the first call.
     */
    var mStatus: Int = -1
    /**
     * The margin on each side used by checkFaceViewSize. It is 0 during init, so a new value takes
     * effect only when checkFaceViewSize is called again.
     */
    var mMargin: Int = 0

    init {
        initView()
    }

    /**
     * Inflates into this FrameLayout itself, so the findViewById calls in assignViews search the
     * new children.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.widget_video_face_view, this)
        assignViews()
    }

    /**
     * Fills every lateinit view. All other methods assume this has run, which the init block
     * ensures.
     */
    private fun assignViews() {
        mFaceView = findViewById(R.id.video_face_view)
        // Sized right away so the face has its 16:9 box before any data arrives.
        checkFaceViewSize()
        ivFaceImageView = findViewById(R.id.video_cover_image)
        mFaceProgressBar = findViewById(R.id.video_loading)

        vComplationLayout = findViewById(R.id.video_completion_layout)
        tvReplay = findViewById(R.id.video_replay)
        tvShare = findViewById(R.id.video_share)

        vNoRecommendVideoComplationLayout = findViewById(R.id.video_no_recommend_video_layout)
        ivNoRecommendVideoReplay = findViewById(R.id.video_no_recommend_video_replay)
        ivShareWX = findViewById(R.id.video_share_wx)
        ivSharePYQ = findViewById(R.id.video_share_pyq)
        ivShareQQ = findViewById(R.id.video_share_qq)

        vNextVideoLayout = findViewById(R.id.next_video_layout)
        ivNextVideoImg = findViewById(R.id.next_video_imagview)
        vNextVideoInfo = findViewById(R.id.next_video_info)

        tvNextVideoTime = findViewById(R.id.next_video_auto_tip)
        tvNextVideoTitle = findViewById(R.id.next_video_title)
        tvNextVideoName = findViewById(R.id.next_video_name)
        tvNextVideoTimes = findViewById(R.id.next_video_times)
        viewLine = findViewById(R.id.next_video_line)
        ivNextVideoMore = findViewById(R.id.next_video_more)
        ivNextVideoClose = findViewById(R.id.next_video_close)

        mNoWifiView = findViewById(R.id.video_wifi_layout)
        mNoWifiTip = findViewById(R.id.tv_no_wifi_text)
        mNoWifiPlay = findViewById(R.id.no_wifi_play)
    }

    /**
     * Fits a 16:9 box to the screen width minus both margins, using integer division. A 1080 px
     * wide screen with margin 0 gives 1080 × 607, because 9720 / 16 = 607.5 is truncated.
     */
    fun checkFaceViewSize() {
        val videoWidth = resources.displayMetrics.widthPixels - mMargin * 2
        val videoHeight = videoWidth * 9 / 16
        mFaceView.layoutParams = LayoutParams(videoWidth, videoHeight)
    }

    /**
     * Wires every click listener; call it once after construction. It ends by showing the idle
     * face. Each listener reads the current cards and callbacks at tap time, so those may be set
     * before or after this call.
     */
    fun initViewAction() {
        // A tap anywhere on the view plays the card, or the course when no card is set; nothing
        // happens if neither is set.
        this.noDoubleClick {
            mVideoCard?.let {
                playClickAction?.action(it, POSITION_PLAY)
            } ?: let {
                mCourseGroup?.let {
                    playClickAction?.action(it, POSITION_PLAY)
                }
            }
        }

        mPlayIconView.noDoubleClick {
            mVideoCard?.let {
                playIconClickAction?.action(it)
            } ?: let {
                mCourseGroup?.let {
                    playIconClickAction?.action(it)
                }
            }
        }

        mBuyGoView.noDoubleClick {
            mCourseGroup?.let {
                buyClickAction?.action(it)
            }
        }

        // Opens the paid-course list and logs the entry, but only when a lifecycle was set and
        // yields a page refer, whose page name goes into the intent.
        mCheckMoreView.noDoubleClick {
            mLifecycle?.toPageRefer()?.let {
                mLifecycle?.startActivity(PaidCourseFilterActivity.makeIntent(it.pageName))
                PaidCourseLogFacade.feedPayCourseVideo("enter_all_course")
            }
        }

        // Replay stops the countdown before asking for a replay of the current card, so the next
        // video cannot start over it.
        tvReplay.noDoubleClick {
            cancelAutoPlay()
            mVideoCard?.let {
                playClickAction?.action(it, POSITION_REPLAY)
            }
        }

        // Shares with an empty channel string and POSITION_SHARE_ENDING, then stops the countdown.
        tvShare.noDoubleClick {
            shareClickAction?.action(mVideoCard!!,"",POSITION_SHARE_ENDING)
            cancelAutoPlay()
        }

        ivNextVideoMore.noDoubleClick {
            shareMoreClickAction?.action(mVideoCard!!,"",POSITION_MORE)
            cancelAutoPlay()
        }

        ivNoRecommendVideoReplay.noDoubleClick {
            cancelAutoPlay()
            mVideoCard?.let {
                playClickAction?.action(it, POSITION_REPLAY)
            }
        }

        // The three share icons differ only in the channel string they pass along with
        // POSITION_SHARE_PLAYED.
        ivShareWX.noDoubleClick {
            cancelAutoPlay()
            mVideoCard?.let {
                shareClickAction?.action(it,"weixinfriend",POSITION_SHARE_PLAYED)
            }
        }

        ivShareQQ.noDoubleClick {
            cancelAutoPlay()
            mVideoCard?.let {
                shareClickAction?.action(it,"qq",POSITION_SHARE_PLAYED)
            }
        }

        ivSharePYQ.noDoubleClick {
            cancelAutoPlay()
            mVideoCard?.let {
                shareClickAction?.action(it,"weixin",POSITION_SHARE_PLAYED)
            }
        }

        ivNextVideoClose.noDoubleClick {
            cancelAutoPlay()
            videoCloseAction?.action(POSITION_CANCEL_AUTO_PLAY)
        }

        // Tapping the next video's image or info stops the countdown and plays that video right
        // away.
        ivNextVideoImg.noDoubleClick {
            cancelAutoPlay()
            playNextVideo()
        }

        vNextVideoInfo.noDoubleClick {
            cancelAutoPlay()
            playNextVideo()
        }

        // Requests playback without Wi-Fi and switches straight to the loading face, without
        // waiting for the player.
        mNoWifiPlay.noDoubleClick {
            mVideoCard?.let {
                playClickAction?.action(it,POSITION_NO_WIFI_PLAY)
            } ?: let {
                mCourseGroup?.let {
                    playClickAction?.action(it,POSITION_NO_WIFI_PLAY)
                }
            }
            setFaceViewStatus(PLAY_LOADING)
        }

        mBackBtn.noDoubleClick {
            backAction?.action()
        }

        setFaceViewStatus(PLAY_NONE)
    }

    /**
     * Starts playback with POSITION_AUTO_PLAY. When no card is set, mCourseGroup must be non-null.
     */
    fun doAutoPlay(pageName: String?){
        mVideoCard?.let {
            playClickAction?.action(it, POSITION_AUTO_PLAY)
        } ?: let {
            playClickAction?.action(mCourseGroup!!, POSITION_AUTO_PLAY)
        }
    }

    /**
     * Shows the no-Wi-Fi panel and writes a tip that contains the video size in MB.
     */
    fun showNoWifiView(videoModel: VideoModel) {
        setFaceViewStatus(PLAY_NO_WIFI)
        mNoWifiView.setClickable(true)

        // 取第一个有效清晰度的大小，单位 MB
        val videoList = videoModel.videoRef.mVideoList
        // Takes the first entry with a positive size. A null list, an empty list or no positive
        // size gives 0. Integer division then converts bytes to MB, so 52,428,800 bytes gives 50
        // and anything under 1 MB gives 0.
        var size = videoList?.firstOrNull { (it?.mSize ?: 0L) > 0L }?.mSize ?: 0L
        size = size / 1024 / 1024
        val view = resources.getText(R.string.video_no_wifi_tip).toString()
        val tip = String.format(view, size.toString())
        val ss = SpannableString(tip)
        // The colored span ends 3 characters before the end of the tip and starts 6 plus the
        // number's digit count before the end, so it covers the digits plus 3 characters. For size
        // 50 in a 20-character tip, it runs from index 12 to 17.
        val location = tip.length - 6 - size.toString().length
        
        ss.setSpan(ForegroundColorSpan(resources.getColor(R.color.theme_1)), location, tip.length - 3, Spannable
            .SPAN_EXCLUSIVE_EXCLUSIVE)
        mNoWifiTip.text = ss
    }

    /**
     * A null card leaves everything unchanged. Otherwise the card becomes current, and its cover
     * URL is stored as the image view's tag before loading. A bitmap that arrives after another
     * card was set then fails the tag check and is dropped.
     */
    fun setVideoData(pageLifecycle: PageLifecycle?, videoCard: VideoCard?, pageTag: String) {
        videoCard ?: return
        mLifecycle = pageLifecycle
        mPageName = pageTag
        mVideoCard = videoCard
        ivFaceImageView.setTag(R.id.glide_custom_view_target_tag,videoCard.cover)
        GlideApp.with(context)
                .asBitmap()
                .load(videoCard.cover)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val tag = ivFaceImageView.getTag(R.id.glide_custom_view_target_tag)
                        if (tag is String){
                            if(tag == videoCard.cover) {
                                // Covers of type new_film are always fitted inside. Others are
                                // cropped only when wider than tall: 1280×720 is cropped, while
                                // 720×1280 or a square is fitted.
                                if (videoCard.type == "new_film") {
                                    ivFaceImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                                } else {
                                    ivFaceImageView.scaleType = if (resource.width > resource.height) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
                                }
                                ivFaceImageView.setImageBitmap(resource)
                            }
                        }
                    }

                    // When Glide clears this target, the bitmap is dropped and the placeholder is
                    // shown instead.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        super.onLoadCleared(placeholder)
                        ivFaceImageView.setImageBitmap(null)
                        ivFaceImageView.setImageDrawable(placeholder)
                    }
                })
        // The title view's visibility follows the title here, but the next setFaceViewStatus call
        // resets it from showTitle.
        if (videoCard.title.isNotBlank()) {
            mTitleView.setVisible(true)
            mTitleView.text = videoCard.title
        } else {
            mTitleView.setVisible(false)
        }
    }

    /**
     * Shows a course instead of a single video; a null course is ignored. The cover is loaded only
     * for a non-blank URL, so a blank one leaves whatever image was already there.
     */
    fun setCourseGroup(lifecycle : PageLifecycle, course: CourseGroup?, pageTag: String) {
        course ?: return
        mLifecycle = lifecycle
        mPageName = pageTag
        mCourseGroup = course

        if(!course.coverUrl.isNullOrBlank()){
            ImageLoaderUtils.displayImage(lifecycle,course.coverUrl, ivFaceImageView)
        }

        if (!course.title.isNullOrBlank()) {
            mTitleView.setVisible(true)
            mTitleView.text = course.title
        } else {
            mTitleView.setVisible(false)
        }
    }

    /**
     * Stores the next card and the callback even when the card is null, which clears any earlier
     * next card. Only a non-null card fills the next-video panel and may start a countdown.
     */
    fun setNextVideoData(pageLifecycle:PageLifecycle,videoCard: VideoCard?,callBack: Action1<VideoCard>?) {
        mLifecycle = pageLifecycle
        autoPlayCallBackAction = callBack
        mNextVideoCard = videoCard
        if (videoCard == null){
            return
        }

        vNextVideoLayout.visibility = View.VISIBLE
        ImageLoaderUtils.displayImage(pageLifecycle,videoCard.cover, ivNextVideoImg)
        // An empty title falls back to the author's name followed by a fixed suffix. Either text
        // is made bold over its full length.
        if (videoCard.title.isEmpty()){
            val title = SpannableStringBuilder(videoCard.author?.name+"的作品")
            title.setSpan(StyleSpan(Typeface.BOLD),0,title.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvNextVideoTitle.text = title
        }else{
            val title = SpannableStringBuilder(videoCard.title)
            title.setSpan(StyleSpan(Typeface.BOLD),0,title.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvNextVideoTitle.text = title
        }
        tvNextVideoName.text = videoCard.author?.name

        // The play count and its divider are shown only for a positive count.
        if(videoCard.views > 0){
            viewLine.setVisible(true)
            tvNextVideoTimes.setVisible(true)
            tvNextVideoTimes.text = NumberUtils.formatPretty(videoCard.views,NumberUtils.DEFAULT_2,true)+"次播放"
        }else{
            viewLine.setVisible(false)
            tvNextVideoTimes.setVisible(false)
        }

        // Stops a countdown left over from an earlier card before possibly starting a new one.
        cancelAutoPlay()

        // Auto-play is offered only on Wi-Fi. Otherwise no timer is started here, and the close
        // icon's visibility is left as it was.
        if(Utils.isWIFI(context)){
            autoPlayDownTimer = AutoPlayDownTimer()
            autoPlayDownTimer?.start()
            ivNextVideoClose.setVisible(true)
        }

        // This puts the next card's title, not the current card's, into the main title view.
        if (videoCard.title.isNotBlank()) {
            mTitleView.setVisible(true)
            mTitleView.text = videoCard.title
        } else {
            mTitleView.setVisible(false)
        }
    }

    /**
     * Counts 5.5 s with one tick per second. Integer division of the remaining time shows whole
     * seconds, so the extra 500 ms makes the first reading 5 rather than 4 when the first tick
     * arrives a few milliseconds under 5500. On finish it posts to mHandler rather than playing
     * directly.
     */
    inner class AutoPlayDownTimer : CountDownTimer(5500,1000) {
        override fun onFinish() {
            mHandler.sendEmptyMessage(MSG_WHAT_AUTO_PLAY_NEXT)
        }

        override fun onTick(millisUntilFinished: Long) {
            val s = String.format("%d 秒后自动播放", millisUntilFinished/1000)
            tvNextVideoTime.text = s
        }
    }

    /**
     * Does nothing until a timer has been created. Otherwise it also removes any finish message
     * not yet handled, so a countdown that has just ended cannot still start the next video. It
     * then resets the label and hides the close icon.
     */
    fun cancelAutoPlay(){
        if(autoPlayDownTimer != null){
            mHandler.removeMessages(MSG_WHAT_AUTO_PLAY_NEXT)
            autoPlayDownTimer?.cancel()
            val s = String.format("点击播放下一个视频")
            tvNextVideoTime.text = s
            ivNextVideoClose.setVisible(false)
        }
    }

    /**
     * Holds the status codes read by setFaceViewStatus, and the position strings passed to the
     * callbacks to say which control or path triggered them.
     */
    companion object {
        const val PLAY_NONE = 0
        const val PLAY_LOADING = 1
        const val PLAY_PLAYING = 2
        const val PLAY_COMPLETION = 3
        const val PLAY_NO_WIFI = 4

        const val POSITION_PLAY = "play"
        const val POSITION_PLAY_ICON = "play_icon"
        const val POSITION_REPLAY = "replay"
        const val POSITION_SHARE_PLAYED = "share_played"
        const val POSITION_SHARE_ENDING = "share_play_ending"
        const val POSITION_MORE = "more"
        const val POSITION_CANCEL_AUTO_PLAY = "cancel_auto_play"
        const val POSITION_AUTO_PLAY = "auto_play"
        const val POSITION_NO_WIFI_PLAY = "no_wifi_play"
    }

}
