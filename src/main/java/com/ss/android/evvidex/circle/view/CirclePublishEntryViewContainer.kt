/*
 * Shows a full-overlay publish entry panel. show() refreshes the background banner and icon
 * colours from PublisherBannerModel, slides the photo entry up and spins the close icon in, then
 * reports true to mVisibilityChangeListener. hide() cancels the animations, puts the views back at
 * their start positions and reports false. A tap on the photo entry logs the tap and starts
 * PhotoPublishStartActivity through the host activity reached via lifecycle; taps on the close
 * icon, on the panel itself or on a banner without a link just hide it. Callers must set lifecycle
 * and call setParams before the photo entry is tapped: with no activity the tap does nothing, and
 * reading photoParams before it is set throws.
 */
package com.ss.android.evvidex.circle.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.PublisherBannerModel
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.applog.PublishLogHelper
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.photomovie.effect.FilmImageAnimationRouter
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle

class CirclePublishEntryViewContainer : RelativeLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val mCloseView: ImageView by bind(R.id.publish_entry_iv_close_icon)
    private val mPhotoGroup: ViewGroup by bind(R.id.publish_entry_ll_photo_group)
    private val mBgImage: ImageView by bind(R.id.backgroundImage)

    private val publishEntryLlPhotoText: TextView by bind(R.id.publish_entry_ll_photo_text)
    private val publishEntryLlPhotoImage: ImageView by bind(R.id.publish_entry_ll_photo_image)

    /**
     * Passed to PhotoPublishStartActivity and to banner page opening as the source page name.
     */
    var pageName: String = "choose_content_type"
    var lifecycle: PageLifecycle? = null

    /**
     * Vertical offset in pixels that the photo entry starts from when animating in, and where it
     * stays while hidden.
     */
    private val mAnimDistance: Float = 800f
    private var mAnimBeat: Animator? = null
    private var mAnimPhoto: Animator? = null
    private var mAnimClose: Animator? = null
    private lateinit var photoParams: PhotoSelectedPram

    interface OnViewVisibilityChangeListener {
        fun onVisibilityChanged(isVisible: Boolean)
    }

    var mVisibilityChangeListener: OnViewVisibilityChangeListener? = null

    fun setParams(params : PhotoSelectedPram){
        photoParams = params
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_circle_publish_entry_view, this, true)
        mPhotoGroup.setOnClickListener(mOnClickListener)

        mCloseView.setOnClickListener(mOnClickListener)
        setOnClickListener(mOnClickListener)
        // Moves the photo group to its off-screen start position, so the first show() slides it in
        // from the same place as later ones.
        resetAnim()
    }

    private val mOnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.publish_entry_ll_photo_group -> {
                val pageType = "photo"
                PublishLogHelper.otherPageToPublishChooseContentType(lifecycle?.toPageRefer()?.pageName, pageType, AccountManager.instance().userId)
                LogFacade.circlePublishClickAction(pageType)
                toPublish("CommonPostEntry")
            }

            R.id.publish_entry_iv_close_icon -> {
                hide()
            }
            // Here id is this container's own id, so this branch catches the container's own click
            // listener set in initView; a tap on the backdrop outside the entries hides the panel.
            id -> {
                hide()
            }
        }
    }

    // Runs after the views, the animation distance and the click listener are set up
    init {
        initView()
    }

    internal fun toPublish(pageType: String) {
        // When lifecycle is null or yields no activity, nothing happens, not even hide().
        lifecycle?.toActivity()?.let {
            lifecycle.startActivity(PhotoPublishStartActivity.makeIntent(this.pageName, pageType, photoParams))
            // Called right after startActivity so that this launch uses the bottom slide instead
            // of the default transition.
            it.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom)
            hide()
        }
    }

    private fun toScheme(uri: String) {
        lifecycle?.toActivity()?.let { activity ->
            val reference = BridgeUtil.parseWebViewUrl(uri)
            // A uri that does not parse opens nothing, but the panel still hides below.
            reference?.let {
                BridgeUtil.openPageFromType(activity, null, it, pageName)
            }
            hide()
        }
    }

    fun hide() {
        resetAnim()
        visibility = View.GONE
        mVisibilityChangeListener?.onVisibilityChanged(false)
    }

    fun show() {
        initBanner()
        startAnim()
        visibility = View.VISIBLE
        mVisibilityChangeListener?.onVisibilityChanged(true)
    }

    private fun initBanner() {
        LogcatUtils.d("PublishEntry", "initBanner.banner:${PublisherBannerModel.bannerUrl()}")
        when {
            // A null or empty banner URL falls back to the transparent_60 colour resource.
            PublisherBannerModel.bannerUrl().isNullOrEmpty().not() -> {
                GlideApp.with(this).load(PublisherBannerModel.bannerUrl()).into(mBgImage)
            }
            else -> {
                mBgImage.setImageResource(R.color.transparent_60)
            }
        }

        when {
            PublisherBannerModel.link().isNullOrEmpty().not() -> {
                // The banner click is logged after toScheme returns, whether or not a page was
                // opened.
                mBgImage.setOnClickListener { toScheme(PublisherBannerModel.link()!!).let { _ ->
                    LogFacade.clickBanners("choose_content_type")
                } }
            }
            else -> {
                mBgImage.noDoubleClick {
                    hide()
                }
            }
        }

        // Only the dark variants are applied here; false leaves the icons and text colour as they
        // already are.
        when (PublisherBannerModel.isDark()) {
            true -> {
                publishEntryLlPhotoImage.setImageResource(R.drawable.publish_entry_icon_photo_ondark)
                publishEntryLlPhotoText.setTextColor(Color.WHITE)
                mCloseView.setImageResource(R.drawable.publish_entry_icon_close_ondary)
            }
            else -> {}
        }
    }

    fun isOpening() : Boolean {
        // Also true while the enter animation is still running, since visibility is set as soon as
        // show() starts it.
        return visibility == View.VISIBLE
    }

    private fun startAnimForView(view: View, delay: Long): Animator {
        // Starts at once and returns the animator so cancelAllAnim can stop it; with delay 0 the
        // group moves from 800 px below its place to 0 over 800 ms on a spring curve.
        return ObjectAnimator.ofFloat(view, "translationY", mAnimDistance, 0f).apply {
            startDelay = delay
            interpolator = FilmImageAnimationRouter.SpringInterpolator(0.8f)
            duration = 800
            start()
        }
    }

    private fun startCloseRotateView(): Animator {
        return ObjectAnimator.ofFloat(mCloseView, "rotation", -90f, 0f).apply {
            duration = 500
            start()
        }
    }

    private fun startAnim() {
        // Cancelling first keeps a repeated show() from running two animators on the same
        // properties.
        cancelAllAnim()
        mAnimPhoto = startAnimForView(mPhotoGroup, 0)
        mAnimClose = startCloseRotateView()
    }

    private fun resetAnim() {
        cancelAllAnim()
        // Restores the start state the animators expect, because a cancelled animation leaves the
        // views wherever it stopped.
        mPhotoGroup.translationY = mAnimDistance
        mCloseView.rotation = 0f
    }

    private fun cancelAllAnim() {
        mAnimPhoto?.cancel()
        mAnimBeat?.cancel()
        mAnimClose?.cancel()
    }
}
