/*
 * Shows a full-screen overlay that offers two publishing choices, photo and beat video, over an
 * optional banner image. show() loads the banner, slides both choice groups up from below and
 * spins the close icon into place. hide() returns everything to its starting position and reports
 * the change to the visibility listener. A shared ClickHandler sends each tap either to
 * startPublishActivity or to hide. Launching needs both lifecycle and setParams to be set first:
 * without a lifecycle the launch is skipped, and without params the lateinit read throws.
 */
package com.ss.android.evvidex.circle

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
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.entity.PhotoSelectedPram
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.publish.controller.PhotoPublishStartActivity

import platform.android.extension.bind
import platform.http.PageLifecycle

import com.ss.android.evvidex.circle.Interpolators

class CirclePulishEntryViewContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                               defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var photoAnimator: Animator? = null
    private var beatAnimator: Animator? = null
    private var rotateAnimator: Animator? = null

    var mVisibilityChangeListener: VisibilityChangeListener? = null
    var pageName: String = "choose_content_type"

    /**
     * Offset in pixels below the resting place. Hidden groups sit at this value, and the slide
     * animators run from it down to 0.
     */
    private val slideDistance = 800.0f
    /**
     * One listener serves both groups, the close icon and the container itself. ClickHandler tells
     * them apart by view id.
     */
    private val clickListener: View.OnClickListener = ClickHandler(this)

    private val mCloseView: ImageView by bind(R.id.publish_entry_iv_close_icon)
    private val mPhotoGroup: ViewGroup by bind(R.id.publish_entry_ll_photo_group)
    private val mBeatGroup: ViewGroup by bind(R.id.publish_entry_ll_beat_group)
    private val mBgImage: ImageView by bind(R.id.backgroundImage)
    private val publishEntryLlPhotoText: TextView by bind(R.id.publish_entry_ll_photo_text)
    private val publishEntryLlBeatText: TextView by bind(R.id.publish_entry_ll_beat_text)
    private val publishEntryLlPhotoImage: ImageView by bind(R.id.publish_entry_ll_photo_image)
    private val publishEntryLlBeatImage: ImageView by bind(R.id.publish_entry_ll_beat_image)

    var lifecycle: PageLifecycle? = null

    /**
     * Filled only through setParams and read in startPublishActivity.
     */
    private lateinit var photoParams: PhotoSelectedPram

    init {
        // The layout is inflated here, before any bound view has a listener attached.
        setupViews()
    }

    private fun setupViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_circle_publish_entry_view, this, true)
        
        mPhotoGroup.setOnClickListener(clickListener)
        mBeatGroup.setOnClickListener(clickListener)
        mCloseView.setOnClickListener(clickListener)
        // A tap on the container outside the groups reaches ClickHandler with the container's own
        // id, which closes the overlay.
        setOnClickListener(clickListener)
        
        // Puts the groups off-screen at the start, so the first show() slides them in from below.
        resetPositions()
    }

    internal fun startPublishActivity(trigger: String) {
        // With no lifecycle or activity the method returns at once: nothing launches and the
        // overlay stays visible.
        val currentLifecycle = lifecycle ?: return
        val activity = currentLifecycle.toActivity() ?: return
        
        val intent = PhotoPublishStartActivity.makeIntent(pageName, trigger, photoParams)
        currentLifecycle.startActivity(intent)
        // Called just after startActivity so that the bottom slide transition applies to this
        // launch.
        activity.overridePendingTransition(R.anim.in_from_bottom, R.anim.out_from_bottom)
        
        hide()
    }

    private fun openWebUrl(url: String) {
        val currentLifecycle = lifecycle ?: return
        val activity = currentLifecycle.toActivity() ?: return
        
        // If the URL does not parse, no page opens, but the overlay is still hidden.
        BridgeUtil.parseWebViewUrl(url)?.let { item ->
            BridgeUtil.openPageFromType(activity, null, item, pageName)
        }
        
        hide()
    }

    fun hide() {
        resetPositions()
        visibility = View.GONE
        mVisibilityChangeListener?.onVisibilityChanged(false)
    }

    fun show() {
        // The banner is set up before the overlay becomes visible, so it never appears without its
        // styling.
        initBanner()
        startEntryAnimations()
        visibility = View.VISIBLE
        mVisibilityChangeListener?.onVisibilityChanged(true)
    }

    private fun initBanner() {
        LogcatUtils.d("PublishEntry", "initBanner.banner:" + PublisherBannerModel.bannerUrl())

        // A null or empty banner URL leaves the background image as it was.
        PublisherBannerModel.bannerUrl()?.takeIf { it.isNotEmpty() }?.let { bannerUrl ->
            mBgImage.visibility = View.VISIBLE
            GlideApp.with(this)
                .load(bannerUrl)
                .into(mBgImage)
        }

        // A link on its own also makes the background visible and clickable, even when no banner
        // URL was loaded.
        if (!PublisherBannerModel.link().isNullOrEmpty()) {
            mBgImage.visibility = View.VISIBLE
            mBgImage.setOnClickListener {
                openWebUrl(PublisherBannerModel.link()!!)
                LogFacade.clickBanners("choose_content_type")
            }
        }

        // A dark banner needs light entry icons and text
        if (PublisherBannerModel.isDark()) {
            publishEntryLlPhotoImage.setImageResource(R.drawable.publish_entry_icon_photo_ondark)
            publishEntryLlPhotoText.setTextColor(Color.WHITE)
            publishEntryLlBeatImage.setImageResource(R.drawable.publish_entry_icon_beat_ondark)
            publishEntryLlBeatText.setTextColor(Color.WHITE)
            mCloseView.setImageResource(R.drawable.publish_entry_icon_close_ondary)
        }
    }

    /**
     * Example: the beat group gets a delay of 100, so it starts 100 ms after the photo group and
     * settles at 900 ms instead of 800 ms.
     */
    private fun createSlideAnimator(view: View, delay: Long): Animator =
        ObjectAnimator.ofFloat(view, "translationY", slideDistance, 0f).apply {
            startDelay = delay
            interpolator = Interpolators.FactorInterpolator(0.8f)
            duration = 800
            start()
        }

    private fun createRotateAnimator(): Animator =
        ObjectAnimator.ofFloat(mCloseView, "rotation", -90f, 0f).apply {
            duration = 500
            start()
        }

    private fun startEntryAnimations() {
        // Any earlier run is cancelled first, so a repeated show() restarts cleanly from the
        // offset.
        cancelAnimations()
        photoAnimator = createSlideAnimator(mPhotoGroup, 0)
        beatAnimator = createSlideAnimator(mBeatGroup, 100)
        rotateAnimator = createRotateAnimator()
    }

    private fun resetPositions() {
        // Cancelling first keeps a running animator from writing over the reset values on its next
        // frame.
        cancelAnimations()
        mPhotoGroup.translationY = slideDistance
        mBeatGroup.translationY = slideDistance
        // At rest the icon's rotation is 0. The next show() jumps it to -90 and turns it back to
        // 0.
        mCloseView.rotation = 0f
    }

    private fun cancelAnimations() {
        photoAnimator?.cancel()
        beatAnimator?.cancel()
        rotateAnimator?.cancel()
    }

    interface VisibilityChangeListener {
        fun onVisibilityChanged(isShowing: Boolean)
    }

    /**
     * Must be called before either choice group is tapped.
     */
    fun setParams(mps: PhotoSelectedPram) {
        photoParams = mps
    }

}
