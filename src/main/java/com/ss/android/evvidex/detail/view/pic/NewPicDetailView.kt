/*
 * A full-screen zoomable picture page that shows one image of a post and passes gestures from the
 * ZoomImageView to actions set by the caller, logging each gesture first. Callers call update,
 * which takes either an ImageEntity from the post or a raw URL from imgUrls for text blogs.
 * setImageData then chooses between a load capped at 1200px and a plain load. A loading overlay
 * appears when loading starts and is hidden by a delayed message through the WeakHandler 300ms
 * after loading ends, fails or is cancelled.
 */
package com.ss.android.evvidex.detail.view.pic

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.ScreenOrientationUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.view.ZoomImageView
import com.ss.android.evvidex.util.WeakHandler

import platform.android.extension.bind
import platform.android.util.UiUtils
import platform.http.PageLifecycle
import platform.util.action.Action0

class NewPicDetailView : FrameLayout, WeakHandler.IHandler {
    /**
     * Runs on the main looper, and only MSG_WHAT_GONE_LOADING is acted on; any other message is
     * ignored.
     */
    override fun handleMsg(msg: Message) {
        if (msg.what == MSG_WHAT_GONE_LOADING) {
            loadingRl.visibility = View.GONE
        }
    }

    private val MSG_WHAT_GONE_LOADING = 1105
    /**
     * Bound to the main looper, so the delayed hide of the overlay always touches the view on the
     * UI thread.
     */
    private val handler = WeakHandler(Looper.getMainLooper(), this)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Both views are looked up in the layout inflated in init, so they are only used after that
     * inflate call has run.
     */
    private val imageZiv: ZoomImageView by bind(R.id.full_image)
    private val loadingRl: RelativeLayout by bind(R.id.pic_loading)

    init {
        // attachToRoot is true, so the layout's children become children of this FrameLayout;
        // initView must come after it because it uses the bound views.
        LayoutInflater.from(context).inflate(R.layout.item_new_pic_detail_view, this, true)
        initView()
    }

    var imageClickAction: Action0? = null
    var imageDoubleClickAction: Action0? = null
    var slideDownFlingAction: Action0? = null
    var imageLongPressAction: Action0? = null
    var zoomAction: Action0? = null
    /**
     * Every gesture callback is wrapped in post?.let, so until update sets a non-null post nothing
     * is logged and no action runs; the overlay click below has no such check.
     */
    var post: PostCard? = null
        private set
    private var imgUrls: ArrayList<String>? = null
    private var isTextBlog: Boolean = false
    private lateinit var pageLifecycle: PageLifecycle

    private var imageDisplayThr: Int = 0
    private var imageViewHeight: Int = 0
    private var imageDisplayHeight: Int = 0

    private var nextDisplayThr: Int = 0

    private fun initView() {
        imageZiv.isClickable = true
        imageZiv.setCallback(object : ZoomImageView.ZoomImageViewCallback {
            override fun onSingleClick() {
                post?.let {
                    LogFacade.gestureAction(it.post_id, "photo", "single_click")
                    imageClickAction?.action()
                }
            }

            override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float) {
                post?.let {
                    LogFacade.gestureAction(it.post_id, "photo", "fling")
                    // Counts as a downward fling when the end y is below the start y and velocityY
                    // is above 5000; a missing event counts as y 0, so e1 null, e2.y 400 and
                    // velocityY 6000 fires the action.
                    if ((e1?.y ?: 0f) < (e2?.y ?: 0f) && velocityY > 5000) {
                        slideDownFlingAction?.action()
                    }
                }
            }
        })

        imageZiv.setDoubleClickCallback(object : ZoomImageView.ZoomImageDoubleClickCallback {
            override fun onDoubleClick() {
                post?.let {
                    LogFacade.gestureAction(it.post_id, "photo", "double_click_photo")
                    imageDoubleClickAction?.action()
                }
            }
        })

        imageZiv.setLongPressCallback(object : ZoomImageView.ZoomImageLongPressCallback {
            override fun onLongPress() {
                post?.let {
                    LogFacade.gestureAction(it.post_id, "photo", "long_press")
                    imageLongPressAction?.action()
                }
            }
        })

        imageZiv.setSizeCallback(object : ZoomImageView.ZoomImageSizeCallback {
            override fun onSizeConfirmed(x: Float, y: Float) {
                imageDisplayHeight = y.toInt()
                // The threshold is the midpoint of imageViewHeight and the confirmed display
                // height, e.g. 1000 and 600 give 800; nextDisplayThr is 30dp converted to pixels.
                imageDisplayThr = (imageViewHeight + imageDisplayHeight) / 2
                nextDisplayThr = UiUtils.dip2Px(context, 30f).toInt()
            }
        })
        imageZiv.setZoomCallback(object : ZoomImageView.ZoomImageZoomCallback {
            override fun onZoomPointerUp() {
                post?.let {
                    LogFacade.gestureAction(it.post_id, "photo", "zoom")
                    zoomAction?.action()
                }
            }
        })

        // Tapping the overlay runs the single-tap action directly, without logging and without
        // needing a post.
        loadingRl.setOnClickListener {
            imageClickAction?.action()
        }
    }

    /**
     * For normal posts index uses getOrNull, so an out-of-range index clears the picture; for text
     * blogs imgUrls must be non-null, and get throws when index is out of range. With a null post
     * the fields are stored but nothing is loaded.
     */
    fun update(pageLifecycle: PageLifecycle, post: PostCard?, index: Int, imgUrls: ArrayList<String>? = null, isTextBlog: Boolean = false) {
        this.post = post
        this.imgUrls = imgUrls
        this.pageLifecycle = pageLifecycle
        this.isTextBlog = isTextBlog
        post?.let {
            this.isTextBlog?.let {
                if (!it) {
                    setImageData(pageLifecycle, post.images?.getOrNull(index), post.siteName, null)
                } else {
                    setImageData(pageLifecycle, null, post.siteName, imgUrls?.get(index)
                            ?: throw NullPointerException())
                }
            }
        }
    }

    private fun setImageData(pageLifecycle: PageLifecycle, image: ImageEntity?, authorName: String?, imgUrl: String? = null) {
        // A normal post with no image clears the picture and returns before any load, so the
        // overlay is left as it was.
        if (image == null && !(isTextBlog)) {
            imageZiv.setImageDrawable(null)
            return
        }
        // A flat color is shown as a placeholder until the loader replaces it.
        imageZiv.setImageDrawable(ColorDrawable(resources.getColor(R.color.sezhi_7)))
        imageZiv.refreshDrawableState()
        var img = imgUrl
        var canDisplayHighImage = false

        if (image != null) {
            // For entities the path is built from the string resource with user_id, "f" and
            // img_id, and the imgUrl argument is ignored.
            img = context.resources.getString(R.string.image_url, image.user_id, "f", image.img_id)
            val largeSide = Math.max(0, Math.max(image.width, image.height))
            // Example: a 3000x2000 image gives largeSide 3000 and ratio 2.5, so it scales to
            // 1200x800. When orientation reports 0 the scaled sides are checked against the screen
            // width and height in swapped order. A zero or negative side gives largeSide 0 and
            // ratio 1, but the width>0 and height>0 checks then keep the high-resolution load off.
            val ratioForStandardWidth = if (largeSide == 0) 1.0f else largeSide.toFloat() / 1200
            val imgScaledWidth = (image.width / ratioForStandardWidth).toInt()
            val imgScaledHeight = (image.height / ratioForStandardWidth).toInt()
            // Load at full resolution only when the image scaled to 1200px still exceeds the screen
            canDisplayHighImage = image.width > 0 && image.height > 0 && EvviDexMethod.isVersionEightOrAbove() && (if (ScreenOrientationUtils.getScreenOrientation(pageLifecycle) == 0) {
                imgScaledHeight > ScreenUtil.screen_width || imgScaledWidth > ScreenUtil.screen_Height
            } else {
                imgScaledWidth > ScreenUtil.screen_width || imgScaledHeight > ScreenUtil.screen_Height
            })
        } else if (img == null) {
            // On the text-blog path there is no entity, so a URL is required.
            throw NullPointerException()
        }

        val listener = object : ImageLoaderUtils.ImageLoadingListener {
            override fun onLoadingStarted(imageUri: String, view: View?) {
                loadingRl.visibility = View.VISIBLE
            }

            override fun onLoadingFailed(imageUri: String, view: View?, failReason: String?) {
                handler.sendEmptyMessageDelayed(MSG_WHAT_GONE_LOADING, 300)
            }

            override fun onLoadingComplete(imageUri: String, view: View?, loadedImage: Drawable?): Boolean {
                handler.sendEmptyMessageDelayed(MSG_WHAT_GONE_LOADING, 300)
                // Returns true only after setting the drawable itself in the high-resolution case.
                return if (loadedImage != null && canDisplayHighImage) {
                    imageZiv.setImageDrawable(loadedImage)
                    true
                } else {
                    false
                }
            }

            override fun onLoadingCancelled(imageUri: String, view: View?) {
                handler.sendEmptyMessageDelayed(MSG_WHAT_GONE_LOADING, 300)
            }
        }
        // The high-resolution path is capped at 1200px. Entity paths get the image server prefix,
        // while text-blog URLs are used as given.
        if (canDisplayHighImage) {
            ImageLoaderUtils.displayImageByMaxSize(pageLifecycle, Urls.API_IMAGE_SERVER_URL + img, imageZiv, 1200, listener)
        } else {
            if (!(isTextBlog)) {
                ImageLoaderUtils.displayImage(pageLifecycle, Urls.API_IMAGE_SERVER_URL + img, imageZiv, listener)
            } else {
                ImageLoaderUtils.displayImage(pageLifecycle, img, imageZiv, listener)
            }
        }
    }

    /**
     * Passes the zoom state of the inner ZoomImageView through.
     */
    fun isZoomed(): Boolean {
        return imageZiv.isZoomed()
    }
}
