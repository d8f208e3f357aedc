/*
 * Shows one picture of a post at full screen height, with a detail panel (text, tags, exif,
 * certificate, same-kind posts, hot comments) laid out one screen below it inside a vertical
 * scroll container. Scroll and touch-finish callbacks from picviewscrollview compare the scroll
 * position with two thresholds that the image size callback computes. Crossing a threshold
 * animates the panel's top margin and snaps the scroll position, and the first downward snap asks
 * the host activity to load same-equipment posts. update() fills the image, text, tags and
 * live-photo source for one index. updateSameKindPosts() and addSameEquipData() build the two-tab
 * same-kind pager in either call order, buffering the equipment group if it arrives first. A
 * live-photo badge on the image plays the clip through a TTVideoEngine drawn on a TextureView, and
 * playback completion restores the still image.
 */
package com.ss.android.evvidex.detail.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.ss.android.evvidex.R
import com.ss.android.evvidex.antcertificate.AntCertificateUtils
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.comment.data.entity.Comment
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.IntentUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.applog.FeedLogHelper
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.dialog.model.ImageExifTypicalResult
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.model.entity.TagBlogListResult
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenOrientationUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.common.util.sharedpref.SharedPrefTipUtils
import com.ss.android.evvidex.common.view.ZoomImageView
import com.ss.android.evvidex.detail.controller.BasePicDetailActivity
import com.ss.android.evvidex.detail.controller.JDShopViewLogHelper
import com.ss.android.evvidex.detail.model.JDShopCameraModel
import com.ss.android.evvidex.feed.controller.PostHotCommentView
import com.ss.android.evvidex.main.model.HomeTabModel
import com.ss.android.evvidex.util.WeakHandler
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineCallback
import com.ss.ttvideoengine.source.DirectUrlSource
import com.ss.ttvideoengine.strategy.source.StrategySource

import platform.android.extension.findViewByIdCompat
import platform.android.extension.getVisible
import platform.android.extension.noDoubleClick
import platform.android.extension.setVisible
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action1
import platform.util.action.Action2
import platform.util.action.Action3

/**
 * FrameLayout that also acts as the WeakHandler callback, so delayed messages sent through
 * mHandler come back through handleMsg on the main looper.
 */
class PicDetailView : FrameLayout, WeakHandler.IHandler {
    private lateinit var mJdEquipShopView: JDCameraShopView
    var touchFinishedAction: Action2<Int, Int>? = null
    /**
     * Cleared on every updateExif call; tryLogJDShopViewShow logs one show event per entry and
     * returns early when the list is empty.
     */
    private val exifWithJdInfoList: ArrayList<ImageExifTypicalResult.ImageExifTypicalItem> = ArrayList();
    /**
     * Buffer for a same-equipment group that arrives before the same-user pager is built;
     * updateSameKindPosts merges it only when equipPost has the same post_id as the post being
     * shown.
     */
    private var equipPair: Pair<Int, TagBlogListResult>? = null
    private var equipPost: PostCard? = null
    private lateinit var mHotCommentView: PostHotCommentView

    /**
     * 分享凭证点击action
     */
    var certificateShareClickAction: Action0? = null

    var needChangeVisibleOfTitleAction: Action1<Boolean>? = null
    var homeTabModel: HomeTabModel? = null

    private var pageLifecycle: PageLifecycle? = null

    /**
     * Target state of the panel, not its drawn state: startNextVisibilityAnimation sets it at the
     * start of the 200 ms animation, so repeated threshold crossings toward the same state are
     * ignored while it runs.
     */
    private var isNextVisible: Boolean = false

    /**
     * 图片加载结束后延迟隐藏loading的消息
     */
    private val MSG_WHAT_GONE_LOADING = 1105
    /**
     * Bound to the main looper so the delayed loading-overlay hide runs on the UI thread whichever
     * thread the image loader calls back on.
     */
    private val mHandler: WeakHandler = WeakHandler(Looper.getMainLooper(), this)
    private var isJDShopViewInit: Boolean = false

    /**
     * 显示区域最大高度
     */
    private var imageViewHeight: Int = 0


    /**
     * Image height in pixels as reported by fullImage's size callback; both imageDisplayThr and
     * the panel's animated top margin depend on it.
     */
    private var imageDisplayHeight: Int = 0

    /**
     * Snap point for scrollDown and the upward trigger in touchFinishedAction: the midpoint
     * between the screen bottom and the image bottom, minus 80dp. Example: screen 2000px, image
     * 1200px, density 3 → (2000+1200)/2 − 240 = 1360. It stays 0 until the first size callback.
     */
    private var imageDisplayThr: Int = 0

    var verticalSwitchAction: Action1<Int>? = null

    /**
     * Scroll offset (30dp) at which the panel starts to show or hide; it is 0 until the image
     * reports its size.
     */
    private var nextDisplayThr: Int = 0

    private var isFirstExifShopItem: Boolean = true

    /**
     * Set only by setIsTextBlog and never cleared by resetData; when true, update takes the image
     * URL from imgUrls instead of post.images and hides the exif block.
     */
    private var isTextBlog = false

    private var imgUrls: ArrayList<String>? = null

    /**
     * 获取Post
     */
    var post: PostCard? = null
        /**
         * Writable only through update(), so the gesture callbacks always log against the post
         * last passed there.
         */
        private set

    var imageLongPressAction: Action0? = null

    var imageDoubleClickAction: Action0? = null

    var imageClickAction: Action0? = null

    var sameKindPostClickAction: Action3<Int, Int, List<PostCard>>? = null

    /**
     * Null until updateSameKindPosts builds it; addSameEquipData merges into it directly only when
     * it exists and loadUserData is true.
     */
    internal var mSameKindAdapter: PicDetailSameKindPagerAdapter? = null

    /**
     * 视频相关属性
     */
    private var videoPath = ""
    /**
     * Live-photo clip source and cache key; the badge click plays only when both videoPath and vid
     * are non-empty.
     */
    private var vid = ""

    /**
     * When true, setImageData parses the title/content text as HTML and turns its links into spans
     * that open the in-app web view.
     */
    var shouldParseUrlSpan: Boolean = false

    /**
     * One engine per view, created in initView and bound to mVVVideo; stopLivePhotoPlay stops it.
     */
    var ttVideoEngine: TTVideoEngine? = null

    /**
     * 0 while the picture is shown and 1 after snapping to the panel, written by scrollUp and
     * scrollDown alongside verticalSwitchAction.
     */
    private var cIndex: Int = 0

    /**
     * Each constructor inflates the layout into this view, then calls assignViews, then initView;
     * initView reads the lateinit fields that assignViews fills, so the order must stay.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.pic_detail_item_view, this, true)
        assignViews()
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.pic_detail_item_view, this, true)
        assignViews()
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.pic_detail_item_view, this, true)
        assignViews()
        initView()
    }

    private lateinit var picviewscrollview: PicViewScrollViewEx

    private lateinit var vgScroll: FrameLayout

    private lateinit var vgImage: FrameLayout

    private lateinit var fullImage: ZoomImageView

    private lateinit var vgNext: RelativeLayout

    private lateinit var tvTitleContent: TextView

    private lateinit var picLoading: RelativeLayout

    private lateinit var mTagDetailView: PicDetailTagView

    private lateinit var mCertificateGroup: LinearLayout
    private lateinit var mCertificateMessageView: TextView
    private lateinit var mCertificateCertificateView: TextView

    private lateinit var vgExif: LinearLayout
    private lateinit var tvExifTitle: TextView

    private lateinit var mEquipImageGroup: ViewGroup
    internal lateinit var mSameKindMore: View
    private lateinit var mEquipDetailMoreView: View
    private lateinit var mSameKindPager: ViewPager
    private lateinit var mSameTitle0: TextView
    private lateinit var mSameTitle1: TextView
    private lateinit var mSameTabIcon0: View
    private lateinit var mSameTabIcon1: View
    private lateinit var mSameTabContainer0: View
    private lateinit var mSameTabContainer1: View

    private lateinit var mVVVideo: TextureView

    /**
     * Binds every lateinit view from the inflated layout. mJdEquipShopView is built in code
     * instead; it joins the hierarchy only when tryShowJDEquipView adds it to vgScroll.
     */
    private fun assignViews() {
        picviewscrollview = findViewByIdCompat(R.id.picviewscrollview) as PicViewScrollViewEx
        vgScroll = findViewByIdCompat(R.id.vg_scroll) as FrameLayout
        vgImage = findViewByIdCompat(R.id.vg_image) as FrameLayout
        fullImage = findViewByIdCompat(R.id.full_image) as ZoomImageView
        vgNext = findViewByIdCompat(R.id.vg_next) as RelativeLayout
        tvTitleContent = findViewByIdCompat(R.id.tv_title_content) as TextView
        vgExif = findViewByIdCompat(R.id.vg_exif) as LinearLayout
        tvExifTitle = findViewByIdCompat(R.id.tv_exif_title) as TextView
        picLoading = findViewByIdCompat(R.id.pic_loading) as RelativeLayout
        mTagDetailView = findViewById(R.id.pic_detail_cvg_tags)
        mCertificateGroup = findViewById(R.id.pic_detail_view_ll_certificate_group)
        mCertificateMessageView = findViewById(R.id.pic_detail_view_tv_certificate_message)
        mCertificateCertificateView = findViewById(R.id.pic_detail_view_tv_certificate_certificate)
        mEquipImageGroup = findViewById(R.id.pic_detail_view_ll_equip_image_group)
        mSameKindMore = findViewById(R.id.pic_detail_view_tv_view_more_equip)
        mHotCommentView = findViewById(R.id.pic_detail_ll_hot_comment_container)
        mEquipDetailMoreView = findViewById(R.id.pic_detail_view_tv_equip_more)
        mSameKindPager = findViewById(R.id.pic_detail_view_vp_same_kind)
        mSameTitle0 = findViewById(R.id.pic_detail_view_tv_same_title0)
        mSameTitle1 = findViewById(R.id.pic_detail_view_tv_same_title1)
        mSameTabIcon0 = findViewById(R.id.pic_detail_view_iv_same0)
        mSameTabIcon1 = findViewById(R.id.pic_detail_view_iv_same1)
        mSameTabContainer0 = findViewById(R.id.pic_detail_view_ll_same_container0)
        mSameTabContainer1 = findViewById(R.id.pic_detail_view_ll_same_container1)

        mVVVideo = findViewById(R.id.vv_video)
        mJdEquipShopView = JDCameraShopView(context)
    }

    /**
     * Only MSG_WHAT_GONE_LOADING is handled: it hides the loading overlay 300 ms after an image
     * load ends.
     */
    override fun handleMsg(msg: Message) {
        if (msg.what == MSG_WHAT_GONE_LOADING) {
            picLoading.visibility = View.GONE
        }
    }

    /**
     * Sizes the scroll layout from the screen height, creates the video engine, and wires all
     * gesture, scroll and click callbacks.
     */
    private fun initView() {
        val screenHeight = UiUtils.getScreenHeight(context.applicationContext)

        // The engine is created with the application context and drawn on mVVVideo; the surface
        // itself is attached later, when the TextureView reports it available.
        this.ttVideoEngine = TTVideoEngine(EvviDexApplication.instance().applicationContext, 0)
        this.ttVideoEngine?.setDisplayMode(mVVVideo, 0)
        this.ttVideoEngine?.setIntOption(21, 1)

        // The scroll content is two screens tall: the image frame fills the first screen and the
        // panel starts at the second, with top margin and minimum height both set to the screen
        // height. The panel stays INVISIBLE until it is animated in.
        this.imageViewHeight = screenHeight
        picviewscrollview = findViewByIdCompat(R.id.picviewscrollview) as PicViewScrollViewEx

        picviewscrollview.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                imageViewHeight * 2)
        vgImage.layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, imageViewHeight)
        vgNext.minimumHeight = imageViewHeight
        val layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = imageViewHeight
        vgNext.layoutParams = layoutParams
        vgNext.visibility = View.INVISIBLE

        // Live-photo badge drawn in the image's top-left corner; update and updateLivePhotoMedia
        // decide whether it is visible.
        fullImage.setTopLeftIcon(R.drawable.icon_live_photo)
        fullImage.setTopLeftIconSize(20,20)
        fullImage.setTopLeftIconTouchExpand(10)
        fullImage.setTopLeftIconMargin(10,10);

        // Surface and completion listeners are installed before any playback can start from the
        // badge click.
        setupVideoListeners()
        setEngineListener()

        // The badge click does nothing unless update or updateLivePhotoMedia has stored both a
        // clip path and a vid for the current image.
        fullImage.setOnTopLeftIconClickListener(object : ZoomImageView.OnTopLeftIconClickListener {
            override fun onTopLeftIconClick() {
               if (videoPath.isNotEmpty() && vid.isNotEmpty()) {
                   playLivePhoto()
               }
            }
        })

        // Reacts only when a scroll step crosses nextDisplayThr, not on every scroll. Example with
        // threshold 90: a move from 80 to 100 shows the panel, a move from 100 to 80 hides it, and
        // a move from 100 to 120 does nothing.
        picviewscrollview.scrollAction = Action2 { scroll, _ ->
            if (scroll.oScroll < scroll.nScroll) {
                // 手指向上滑动，显示下一张
                if (scroll.oScroll < nextDisplayThr && scroll.nScroll >= nextDisplayThr) {
                    LogcatUtils.i("nextVisibilityChangeOnScrollDown scrollAction")
                    nextVisibilityChangeOnScrollDown()
                }
            } else if (scroll.oScroll > scroll.nScroll) {
                if (scroll.oScroll > nextDisplayThr && scroll.nScroll <= nextDisplayThr) {
                    nextVisibilityChangeOnScrollUp()
                }
            }
        }

        // Runs when a touch ends with its last scroll delta. Negative dy: scrollY=60, dy=−40,
        // threshold 90 → 60 ≤ 90 and 100 ≥ 90, so it snaps down to the panel. Positive dy:
        // scrollY=1400, dy=60, imageDisplayThr 1360 → 1340 ≤ 1360, so it hides the panel and snaps
        // back to 0.
        picviewscrollview.touchFinishedAction = Action2 { scrollY, dy ->
            if (dy < 0) {
                if (scrollY <= nextDisplayThr && scrollY - dy >= nextDisplayThr) {
                    LogcatUtils.i("touchFinishedAction scrollDown")
                    scrollDown()
                    // Same-equipment data is requested once per post: loadEquipData stays true
                    // until resetData, and the request is made only when the host is a
                    // BasePicDetailActivity.
                    if (!loadEquipData && context is BasePicDetailActivity) {
                        loadEquipData = true
                        (context as BasePicDetailActivity).loadSameEquipInfo()
                    }
                }
            } else if (dy > 0) {
                if (scrollY >= imageDisplayThr && scrollY - dy <= imageDisplayThr) {
                    LogcatUtils.i("touchFinishedAction scrollUp")
                    nextVisibilityChangeOnScrollUp()
                    scrollUp()
                }
            }
        }

        fullImage.isClickable = true
        // Each gesture callback logs and forwards its action only when a post is set; with a null
        // post, taps, double taps and long presses are dropped.
        fullImage.setCallback(object : ZoomImageView.ZoomImageViewCallback {
            override fun onSingleClick() {
                post?.let {
                    LogFacade.gestureAction(it.post_id, "photo", "single_click")
                    imageClickAction?.action()
                }


            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float) {
            }
        })
        fullImage.setDoubleClickCallback {
            post?.let {
                LogFacade.gestureAction(it.post_id, "photo", "double_click_photo")
                imageDoubleClickAction?.action()
            }

        }
        fullImage.setLongPressCallback {
            post?.let {
                LogFacade.gestureAction(it.post_id, "photo", "long_press")
                imageLongPressAction?.action()
            }

        }
        // Recomputes both thresholds every time the image reports a new display size, so the
        // scroll triggers follow the displayed image height.
        fullImage.setSizeCallback { width, height ->
            imageDisplayHeight = height.toInt()
            imageDisplayThr = (imageViewHeight + imageDisplayHeight) / 2 - UiUtils.dip2Px(context, 80f).toInt()
            nextDisplayThr = UiUtils.dip2Px(context, 30f).toInt()
        }
        fullImage.setZoomCallback {
            post?.let {
                LogFacade.gestureAction(it.post_id, "photo", "zoom")
            }
        }
        // Tapping the loading overlay forwards the same action as a single tap on the image, but
        // without the post check or gesture log.
        picLoading.setOnClickListener {
            imageClickAction?.action()
        }
        // The certificate text carries a link that opens the PR page only when the context is a
        // BaseActivity; LinkMovementMethod is needed for the link spans to receive taps.
        mCertificateMessageView.text = AntCertificateUtils.getPicDetailText(resources) {
            if (context is BaseActivity) {
                AntCertificateUtils.gotoPRActivity(context, (context as BaseActivity).pageName)
            }
        }
        mCertificateMessageView.movementMethod = LinkMovementMethod.getInstance()
        mCertificateCertificateView.noDoubleClick {
            certificateShareClickAction?.action()
        }

        // The "more equipment" button hides itself before firing its action, so it fires once
        // until something makes it visible again.
        mEquipDetailMoreView.noDoubleClick {
            mEquipDetailMoreView.setVisible(false)
            equipDetailMoreAction?.action()
        }

        mSameKindPager.adapter = mSameKindAdapter
    }

    /**
     * Shows the texture view and plays the stored clip as a direct-URL source, with vid as both
     * the video id and the cache key.
     */
    private fun playLivePhoto() {
        mVVVideo.visibility = View.VISIBLE
        val urlItem = with(DirectUrlSource.UrlItem.Builder()) {
            setUrl(videoPath)
            setCacheKey(vid)
            build()
        }

        val strategySource = with(DirectUrlSource.Builder()) {
            setVid(vid)
            addItem(urlItem)
            build()
        } as StrategySource
        ttVideoEngine?.setStrategySource(strategySource)
        ttVideoEngine?.play()
    }

    private fun setEngineListener() {
        ttVideoEngine?.setVideoEngineCallback(object : VideoEngineCallback {
            // On completion the clip view is hidden, the still image is shown, and the engine is
            // rewound to 0 so the next badge tap plays from the start.
            override fun onCompletion(engine: TTVideoEngine) {
                mVVVideo.visibility = View.GONE
                fullImage.visibility = View.VISIBLE
                ttVideoEngine?.seekTo(0) { }
            }
        })
    }

    private fun setupVideoListeners() {
        mVVVideo.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            // Each time the texture becomes available it is wrapped in a new Surface and handed to
            // the engine; without this call playback would have nowhere to draw.
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                ttVideoEngine?.setSurface(Surface(surface))
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            }

            // Returning true lets the TextureView release the SurfaceTexture itself once it is
            // destroyed.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
            }
        }
    }


    /**
     * 评论Action
     */
    var commentAction: Action0? = null

    /**
     * 更多相同装备参数
     */
    var equipDetailMoreAction: Action0? = null

    /**
     * 打开更多相同内容
     */
    var moreSameEquipClickAction: Action1<PostCard>? = null
    var moreSameUserClickAction: Action1<PostCard>? = null


    /**
     * loadUserData turns true once updateSameKindPosts shows groups, which lets addSameEquipData
     * merge straight into the pager; loadEquipData guards the one-time loadSameEquipInfo request.
     * resetData clears both.
     */
    var loadUserData: Boolean = false
    var loadEquipData: Boolean = false

    /**
     * 普通图片/直播图update
     */
    fun update(pageLifecycle: PageLifecycle, post: PostCard?, index: Int, imgUrls: ArrayList<String>? = null) {
        // Stores the post, the URL list and the lifecycle first, because setImageData, the
        // tag-click logging and the hot-comment view all read them.
        this.post = post
        this.imgUrls = imgUrls
        this.pageLifecycle = pageLifecycle
        // With a null post the image, text, tags and live-photo fields keep their previous values,
        // but the hot-comment view is still rebound with null.
        if (post != null) {
            val title = post.title ?: ""
            val content = post.content ?: ""
            val views: Int
            val siteName: String?
            if (!isTextBlog) {
                val image = post.images?.getOrNull(index)
                views = post.views
                siteName = post.siteName
                setImageData(pageLifecycle, image, title, content, views, siteName)
                updateExif(image?.typicalExif)
            } else {
                vgExif.setVisible(false)
                views = post.views
                siteName = post.siteName
                setImageData(pageLifecycle, null, title, content, views, siteName, this.imgUrls!![index])
            }

            val tags = post.tags
            // Tags are replaced only when the post has a tag list; a null list leaves the previous
            // tags on screen.
            if (null != tags) {
                mTagDetailView.entityTags = ArrayList(tags)
            }

            // For "live-photo" posts the badge shows only if this image carries a clip path. Every
            // other type clears videoPath and vid, so a later badge tap cannot play a stale clip.
            if(post.type == "live-photo") {
                //判断图片是否含有live-photo视频
                val image = post.images?.getOrNull(index)
                LogcatUtils.d("xxxxx-show", image?.video_path)
                fullImage.showTopLeftIcon(!image?.video_path.isNullOrEmpty())
                videoPath = image?.video_path ?: ""
                vid = image?.vid ?: ""
            } else {
                fullImage.showTopLeftIcon(false)
                videoPath = ""
                vid = ""
            }

            // Tag taps are logged as recommend events with type "tag" through logRecommendByParam.
            mTagDetailView.tagClickAction = Action2 { _, _ ->
                logRecommendByParam(post, "tag")
            }
        }

        // The hot-comment view is reconfigured on every update; its pageName is empty when the
        // lifecycle is not a BaseActivity.
        mHotCommentView.commentTheme = 1
        mHotCommentView.pageLifecycle = pageLifecycle
        mHotCommentView.pageName = if (pageLifecycle is BaseActivity) pageLifecycle.pageName else ""
        updateHotComment(post)

        // Tapping the total-comment count and tapping one comment line each log their own event,
        // then both open comments through commentAction.
        mHotCommentView.totalCommentClickAction = Action0 {
            LogFacade.pictureAction("comment_num")
            commentAction?.action()
        }
        mHotCommentView.commentLineClickAction = Action1<Comment> {
            LogFacade.pictureAction("comment_choice")
            commentAction?.action()
        }
    }

    fun updateHotComment(post: PostCard?) {
        mHotCommentView.post = post
    }

    /**
     * Loads the image (or clears it) and builds the author/title/content/views line shown under
     * it.
     */
    private fun setImageData(pageLifecycle: PageLifecycle, image: ImageEntity?, title: String?, content: String?, views: Int, authorName: String?, imgUrl: String? = null) {
        var url = ""
        var shouldUsePureImageUrl = false
        if (image != null || isTextBlog) {
            // A solid placeholder colour is drawn first, so the previous post's image does not
            // show while the new one loads.
            fullImage.setImageDrawable(ColorDrawable(resources.getColor(R.color.sezhi_7)))
            fullImage.refreshDrawableState()
            if (image != null) {
                // Relative image path built from a string resource with the user id, "wp" and the
                // image id; the server prefix is added below, except on the text-blog path.
                url = resources.getString(R.string.image_url, image.user_id, "wp", image.img_id)

                // Scales the image so its longer side becomes 1200. Example: 4000×3000 → scale
                // 3.333 → ww=1200, hh=900. With both sides 0, the scale stays 1.
                val mImageSize = Math.max(0, Math.max(image.width, image.height))
                var scale = 1f
                if (mImageSize != 0) {
                    scale = mImageSize.toFloat() / 1200
                }
                val ww = (image.width / scale).toInt()
                val hh = (image.height / scale).toInt()
                // The size-capped load is used only for positive dimensions, the version check,
                // and a scaled size larger than the screen. When getScreenOrientation returns 0,
                // hh is compared with the width and ww with the height; otherwise ww is compared
                // with the width and hh with the height. Example: 1200×900 on a 1080-wide screen
                // with orientation ≠ 0 → true.
                shouldUsePureImageUrl = image.width > 0 &&
                        image.height > 0 &&
                        EvviDexMethod.isVersionEightOrAbove() &&
                        (if (ScreenOrientationUtils.getScreenOrientation(pageLifecycle) == 0)
                            (hh > ScreenUtil.getScreen_width() || ww > ScreenUtil.getScreen_Height())
                        else (ww > ScreenUtil.getScreen_width() || hh > ScreenUtil.getScreen_Height()))
            } else {
                url = imgUrl!!
            }

            // Immutable copy so the loader callback below reads the value decided here.
            val finalShouldUsePureImageUrl = shouldUsePureImageUrl

            // The overlay shows when loading starts and hides 300 ms after completion, failure or
            // cancellation, through the handler message.
            val loadingListener = object : ImageLoaderUtils.ImageLoadingListener {
                override fun onLoadingStarted(imageUri: String, view: View?) {
                    picLoading.visibility = View.VISIBLE
                }

                override fun onLoadingFailed(imageUri: String, view: View?, failReason: String?) {
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_GONE_LOADING, 300)
                }

                override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Drawable?): Boolean {
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_GONE_LOADING, 300)
                    // Only on the size-capped path is the loaded drawable set here directly, with
                    // true returned; otherwise false is returned.
                    if (loadedImage != null && finalShouldUsePureImageUrl) {
                        fullImage.setImageDrawable(loadedImage)
                        return true
                    }
                    return false
                }

                override fun onLoadingCancelled(imageUri: String, view: View?) {
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_GONE_LOADING, 300)
                }
            }
            // Three load paths: size-capped at 1200 with the server prefix, a plain load with the
            // prefix, or, for text blogs, the given URL unchanged.
            if (shouldUsePureImageUrl) {
                url = Urls.API_IMAGE_SERVER_URL + url
                ImageLoaderUtils.displayImageByMaxSize(pageLifecycle, url, fullImage, 1200, loadingListener)
            } else if (!isTextBlog) {
                url = Urls.API_IMAGE_SERVER_URL + url
                ImageLoaderUtils.displayImage(pageLifecycle, url, fullImage, loadingListener)
            } else {
                ImageLoaderUtils.displayImage(pageLifecycle, url, fullImage, loadingListener)
            }
        } else {
            fullImage.setImageDrawable(null)
        }
        // title:content
        val titleContent = StringBuilder()
        // Set once text precedes the view count, so the count is separated from it by three
        // spaces.
        var appendWhiteSpace = false

        val hasTitle = !TextUtils.isEmpty(title)
        val hasContent = !TextUtils.isEmpty(content)

        var authorEnd = 0

        // The author prefix is added only when there is a title or content. authorEnd is the
        // author name's length, which bounds the bold span and excludes ": ". Example: author
        // "Ann", title "Sea", content "Blue", 12 views → "Ann: Sea ▪ Blue   12 阅读", with
        // characters 0–3 bold.
        if (!(!hasTitle && !hasContent) && !TextUtils.isEmpty(authorName)) {
            titleContent.append(authorName)
            titleContent.append(": ")
            authorEnd = authorName!!.length
        }

        if (hasTitle) {
            titleContent.append(title)
        }

        if (hasTitle && hasContent) {
            titleContent.append(" ▪ ")
        }

        if (hasContent) {
            titleContent.append(content)
            appendWhiteSpace = true
        }

        if (views > 0) {
            val formatted = String.format("%d 阅读", views)
            if (appendWhiteSpace) {
                titleContent.append("   ")
            }
            titleContent.append(formatted)
            appendWhiteSpace = true
        }

        // With no title or content but views > 0 the line becomes just "12 阅读" and authorEnd stays
        // 0; with nothing at all the text view is hidden.
        val contentStr = titleContent.toString().trim()

        if (TextUtils.isEmpty(contentStr)) {
            tvTitleContent.setVisible(false)
        } else {
            // A views-only line is set as plain text, with no span.
            if (!hasTitle && !hasContent) {
                tvTitleContent.text = contentStr
            } else if (shouldParseUrlSpan) {
                // Newlines become <br/> before HTML parsing so the line breaks survive.
                val text = Html.fromHtml(contentStr.replace("\n", "<br/>", false))
                val ssb = SpannableStringBuilder(text)

                ssb.setSpan(StyleSpan(Typeface.BOLD), 0, authorEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

                // Each URLSpan gets a ClickableSpan laid over it with the same range and flags,
                // opening the span's URL in the in-app web view through the lifecycle's activity.
                val spans = ssb.getSpans(0, ssb.length, URLSpan::class.java)
                for (span in spans) {
                    val start = ssb.getSpanStart(span)
                    val end = ssb.getSpanEnd(span)
                    val flag = ssb.getSpanFlags(span)
                    ssb.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            pageLifecycle.toActivity()?.let {
                                IntentUtils.startWebViewActivity(it, span.url)
                            }
                        }
                    }, start, end, flag)
                }
                tvTitleContent.text = ssb
                tvTitleContent.movementMethod = LinkMovementMethod.getInstance()
                // A transparent highlight keeps link taps from tinting the text background.
                tvTitleContent.highlightColor = getResourceColor(R.color.transparent)
            } else {
                val ssb = SpannableStringBuilder(contentStr)
                ssb.setSpan(StyleSpan(Typeface.BOLD), 0, authorEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tvTitleContent.text = ssb
            }
            tvTitleContent.setVisible(true)
        }
    }

    /**
     * When the scroll view can no longer be pulled up, this fires the same one-time
     * loadSameEquipInfo request as the downward snap.
     */
    fun checkViewDown() {
        if(!picviewscrollview.isCanPullUp()) {
            if (!loadEquipData && context is BasePicDetailActivity) {
                loadEquipData = true
                (context as BasePicDetailActivity).loadSameEquipInfo()
            }
        }
    }

    /**
     * Only the first group is used. If the pager already holds same-user data, it is merged in and
     * the second tab is shown only when addDataToPostGroups returns true; otherwise the group is
     * buffered for updateSameKindPosts.
     */
    fun addSameEquipData(kindPosts: List<Pair<Int, TagBlogListResult>>, currentPost: PostCard) {
        if (kindPosts.isEmpty()) {
            return
        }
        if (mSameKindAdapter != null && loadUserData) {
            if (mSameKindAdapter!!.addDataToPostGroups(kindPosts[0], currentPost.post_id)) {
                mSameTabIcon0.setVisible(true)
                mSameTitle1.setVisible(true)
                mSameTitle1.text = resolveSameKindTitle(kindPosts[0].first)
                mSameTabContainer1.setOnClickListener {
                    mSameKindPager.currentItem = 1
                }
                mSameTitle1.alpha = 0.7f
            }
        } else {
            this.equipPair = kindPosts[0]
            this.equipPost = currentPost
        }
    }

    /**
     * An empty list hides the whole same-kind block; otherwise the pager and tab headers are
     * rebuilt from scratch.
     */
    fun updateSameKindPosts(kindPosts: List<Pair<Int, TagBlogListResult>>, currentPost: PostCard) {
        if (kindPosts.isEmpty()) {
            mEquipImageGroup.setVisible(false)
        } else {
            mEquipImageGroup.setVisible(true)
            loadUserData = true
            val finalPosts = ArrayList(kindPosts)
            // A buffered equipment group is appended only when it belongs to the same post and
            // exactly one group came in. Example: [user] plus buffered equip → [user, equip],
            // giving two tabs.
            if (equipPair != null && equipPost?.post_id == currentPost.post_id) {
                if (kindPosts.size == 1) {
                    finalPosts.add(equipPair!!)
                }
            }
            mSameKindAdapter = PicDetailSameKindPagerAdapter(finalPosts, currentPost.post_id)
            mSameKindPager.adapter = mSameKindAdapter
            mSameKindAdapter!!.sameKindPostClickAction = sameKindPostClickAction

            // Rebinds the "more" button for the selected page: page 0 goes to
            // moreSameUserClickAction and any other page to moreSameEquipClickAction.
            fun setMoreClick(position: Int) {
                mSameKindMore.setOnClickListener {
                    if (position == 0) {
                        moreSameUserClickAction?.action(currentPost)
                    } else {
                        moreSameEquipClickAction?.action(currentPost)
                    }
                }
            }
            // Old listeners are cleared so repeated calls do not stack tab-switch handlers.
            mSameKindPager.clearOnPageChangeListeners()
            mSameKindPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    setMoreClick(position)
                    mSameTitle0.alpha = if (position == 0) 1f else 0.7f
                    mSameTitle1.alpha = if (position == 1) 1f else 0.7f
                    mSameTabIcon0.setVisible(position == 0)
                    mSameTabIcon1.setVisible(position == 1)
                }

            })

            // Starts on page 0 with the first title fully opaque and the second tab's icon hidden.
            setMoreClick(0)

            mSameTitle0.setVisible(true)
            mSameTabIcon0.setVisible(true)
            mSameTitle0.text = resolveSameKindTitle(finalPosts[0].first)
            mSameTabContainer0.setOnClickListener {
                mSameKindPager.currentItem = 0
            }
            mSameTitle0.alpha = 1f
            mSameTabIcon1.setVisible(false)
            // With a single group the second title and the first tab icon are hidden; with two
            // groups the second title is shown at 0.7 alpha and switches pages on tap.
            if (finalPosts.size == 1) {
                mSameTitle1.setVisible(false)
                mSameTabIcon0.setVisible(false)
            } else if (finalPosts.size == 2) {
                mSameTitle1.setVisible(true)
                mSameTitle1.text = resolveSameKindTitle(finalPosts[1].first)
                mSameTabContainer1.setOnClickListener {
                    mSameKindPager.currentItem = 1
                }
                mSameTitle1.alpha = 0.7f
            }
        }
    }

    /**
     * An empty path only hides the badge; the stored videoPath and vid are not cleared.
     */
    fun updateLivePhotoMedia(videoPath : String, vid : String) {
        LogcatUtils.d("xxxxx-show", videoPath)
        if(videoPath.isEmpty()) {
            fullImage.showTopLeftIcon(false)
        } else {
            fullImage.showTopLeftIcon(true)
            this.videoPath = videoPath
            this.vid = vid
        }
    }

    /**
     * Only shows the certificate group; nothing happens if it is already visible.
     */
    fun updateAntCertificateGroup() {
        if (!mCertificateGroup.getVisible()) {
            mCertificateGroup.setVisible(true)
        }
    }

    /**
     * Type 0 maps to the same-user title; any other value maps to the same-equipment title.
     */
    private fun resolveSameKindTitle(type: Int): String {
        return if (type == 0) {
            context.getString(R.string.same_user_posts)
        } else context.getString(R.string.same_equip_posts)
    }

    /**
     * Reuses existing PicDetailExifItemView children in order, adds new ones when there are more
     * items, and hides the extras. Example: 5 existing views and 3 items → views 0–2 are updated
     * and views 3–4 are hidden. A null model or empty list hides the block.
     */
    fun updateExif(model: ImageExifTypicalResult?) {
        val exif = model?.exif ?: ArrayList();
        if (exif.size <= 0) {
            vgExif.setVisible(false)
            return;
        }
        vgExif.setVisible(true);

        val contentItems = ArrayList<View>();
        for (itemIndex in 0 until vgExif.childCount) {
            val item = vgExif.getChildAt(itemIndex);
            if (item is PicDetailExifItemView) {
                contentItems.add(item);
            }
        }

        exifWithJdInfoList.clear();

        exif.forEachIndexed { itemIndex, item ->
            var itemView: PicDetailExifItemView? = null;
            if (contentItems.getOrNull(itemIndex) == null) {
                itemView = PicDetailExifItemView(context);
                vgExif.addView(itemView);
            } else {
                itemView = contentItems[itemIndex] as PicDetailExifItemView;
            }
            item.type
            item.param
            // The item type is stored as the view's tag only when goods search is on and both type
            // and param are non-empty.
            if (item.jdGoodsSearch) {
                if (!item.type.isNullOrEmpty() && !item.param.isNullOrEmpty()) {
                    itemView.tag = item.type
                }
            }
            itemView.updateTitleAndContent(item)
            itemView.setVisible(true)

        }

        // Hides child views left over from a previous image that had more exif rows.
        if (exif.size < contentItems.size && exif.size <= contentItems.lastIndex) {
            for (i in exif.size..contentItems.lastIndex) {
                contentItems[i].setVisible(false);
            }
        }
    }

    private fun updateExifAndJDShopView(model: ImageExifTypicalResult.ImageExifTypicalItem) {
    }

    /**
     * Shows once per stored flag (canJDShopViewShow is cleared here), and only when the view is
     * initialised and the panel is visible. The view is added invisible, then placed after layout.
     */
    private fun tryShowJDEquipView() {
        if (!isJDShopViewInit || !isNextVisible || !SharedPrefTipUtils.canJDShopViewShow) {
            return
        }

        JDShopViewLogHelper.jDRecommendClick(
                "pop_up", "show",
                pageLifecycle?.toPageRefer()?.pageRefer ?: "",
                pageLifecycle?.toPageRefer()?.pageName ?: "",
                (AccountManager.userId),
                post?.post_id ?: ""
        )
        SharedPrefTipUtils.canJDShopViewShow = false
        val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.RIGHT
        layoutParams.rightMargin = UiUtils.px2dip(context, 16f)
        mJdEquipShopView.setLayoutParams(layoutParams)
        mJdEquipShopView.setVisibility(View.INVISIBLE)
        vgScroll.addView(mJdEquipShopView, layoutParams)

        // Runs after layout so measuredHeight is known. It sums vgExif's top offsets up to
        // vgScroll and puts the view's bottom 12dp below that top. Example: top 1500, height 200,
        // offset 36 → margin 1336; if top ≤ height the margin is 0.
        mJdEquipShopView.post {
            var top = vgExif.top
            var view: ViewParent? = vgExif.parent
            while (view != null && view is View && view != vgScroll) {
                top += view.top
                view = view.getParent()
            }
            val offset = UiUtils.dip2Px(context, 12f).toInt()
            layoutParams.topMargin = if (top > mJdEquipShopView.measuredHeight) {
                top + offset - mJdEquipShopView.measuredHeight
            } else 0
            mJdEquipShopView.setLayoutParams(layoutParams)
            mJdEquipShopView.show()
        }
    }

    /**
     * Does nothing without a URL; otherwise logs the click with its position and opens the URL in
     * the in-app web view.
     */
    private fun openJDAction(model: JDShopCameraModel.JDGoodsResultModel, clickPosition: String) {
        if (!model.url.isNullOrEmpty()) {
            JDShopViewLogHelper.jDRecommendClick(
                    clickPosition, "click",
                    pageLifecycle?.toPageRefer()?.pageRefer ?: "",
                    pageLifecycle?.toPageRefer()?.pageName ?: "",
                    (AccountManager.userId),
                    post?.post_id ?: ""
            )
            pageLifecycle?.toActivity()?.let {
                IntentUtils.startWebViewActivity(it, model.url);
            }
        }
    }

    /**
     * Logs show events only while the panel is visible; startNextVisibilityAnimation calls it when
     * its animation ends.
     */
    fun tryLogJDShopViewShow() {
        if (!isNextVisible || exifWithJdInfoList.isEmpty()) {
            return
        }
        exifWithJdInfoList.forEach {
            JDShopViewLogHelper.jDRecommendClick(
                    it.type!!,
                    "show",
                    pageLifecycle?.toPageRefer()?.pageRefer ?: "",
                    pageLifecycle?.toPageRefer()?.pageName ?: "",
                    (AccountManager.userId),
                    post?.post_id ?: ""
            )
        }
    }

    /**
     * True only when the device reports neither a permanent menu key nor a hardware back key.
     */
    private fun checkDeviceHasNavigationBar(context: Context): Boolean {
        val hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey()
        val hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
        return !hasMenuKey && !hasBackKey
    }

    /**
     * Looks up the platform's "navigation_bar_height" dimension by name in the "android" package.
     */
    private fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    /**
     * Animates the panel's top margin over 200 ms between the screen height and (screen + image)/2
     * + 15dp. Example: screen 2000, image 1200, density 3 → showing runs from 2000 to 1645 and
     * hiding runs back.
     */
    private fun startNextVisibilityAnimation(targetNextVisibility: Boolean) {
        LogcatUtils.i("startNextVisibilityAnimation $targetNextVisibility $isNextVisible")
        if (isNextVisible == targetNextVisibility) {
            return
        }
        isNextVisible = targetNextVisibility

        // The panel is made visible before animating so a hide animation is seen; the end listener
        // sets INVISIBLE when hiding.
        vgNext.visibility = View.VISIBLE
        val landTitleMAxH = (imageViewHeight + imageDisplayHeight) / 2 + UiUtils.dip2Px(context, 15f)
        val portraitTitleMaxH = imageViewHeight.toFloat()

        val h: Pair<Float, Float>
        h = if (targetNextVisibility) {
            Pair(portraitTitleMaxH, landTitleMAxH)
        } else {
            Pair(landTitleMAxH, portraitTitleMaxH)
        }
        val animator = ValueAnimator.ofFloat(h.first, h.second)
        animator.duration = 200
        animator.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Float
            val layoutParams = vgNext.layoutParams as FrameLayout.LayoutParams
            layoutParams.topMargin = animatedValue.toInt()
            vgNext.layoutParams = layoutParams
            vgScroll.requestLayout()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // Snaps to the exact target, since animated values are truncated to Int, then logs
                // exif shows for the new state.
                val layoutParams = vgNext.layoutParams as FrameLayout.LayoutParams
                layoutParams.topMargin = h.second.toInt()
                vgNext.layoutParams = layoutParams
                vgNext.visibility = if (targetNextVisibility) View.VISIBLE else View.INVISIBLE
                vgScroll.requestLayout()

                tryLogJDShopViewShow()
            }
        })
        animator.start()
    }

    /**
     * The title bar is hidden while the panel shows and shown again when it hides, always opposite
     * to the panel.
     */
    private fun nextVisibilityChangeOnScrollDown() {
        startNextVisibilityAnimation(true)
        needChangeVisibleOfTitleAction?.action(false)
    }

    private fun nextVisibilityChangeOnScrollUp() {
        startNextVisibilityAnimation(false)
        needChangeVisibleOfTitleAction?.action(true)
    }

    /**
     * Reports index 1 to the host and scrolls so the view rests at imageDisplayThr.
     */
    fun scrollDown() {
        cIndex = 1
        verticalSwitchAction?.action(1)

        picviewscrollview.simpleScrollTo(imageDisplayThr)
    }

    /**
     * Reports index 0 and scrolls back to the top of the image.
     */
    fun scrollUp() {
        cIndex = 0
        verticalSwitchAction?.action(0)
        picviewscrollview.simpleScrollTo(0)
    }

    fun setIsTextBlog() {
        isTextBlog = true
    }

    /**
     * Clears the one-time load flags so the next post can request data again; isTextBlog and the
     * buffered equipment pair are left as they are.
     */
    fun resetData() {
        isFirstExifShopItem = true
        loadEquipData = false
        loadUserData = false
    }

    /**
     * Logs only when the context is a PageRefer. A set homeTabModel takes precedence; otherwise
     * the event goes to the "recommend" or "circle" feed log, and any other feed type logs
     * nothing.
     */
    internal fun logRecommendByParam(post : PostCard, type : String) {
        if (context is PageRefer) {
            val refer = context as PageRefer

            if (homeTabModel != null) {
                FeedLogHelper.tabRecommendClick(refer.pageName, type, post, null, homeTabModel)
            } else {
                if (FeedLogHelper.getFeedType(refer.pageRefer) == "recommend") {
                    FeedLogHelper.feedRecommendEventForPost(post, type, refer.pageName)
                } else if (FeedLogHelper.getFeedType(refer.pageRefer) == "circle") {
                    FeedLogHelper.circleRecommendEvent(post, type, refer.pageName)
                }
            }
        }
    }

    /**
     * Stops the engine and swaps the clip view back for the still image, the same visual state as
     * after onCompletion.
     */
    fun stopLivePhotoPlay() {
        ttVideoEngine?.stop()
        mVVVideo.visibility = View.GONE
        fullImage.visibility = View.VISIBLE
    }
}
