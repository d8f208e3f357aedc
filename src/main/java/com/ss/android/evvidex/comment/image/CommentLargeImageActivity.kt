/*
 * Shows a comment image full screen, opened from a thumbnail in a list or edit screen. The caller
 * first stores the thumbnail's screen position, size and image size in companion statics through
 * startImageAnimation and updateImagePosition, then launches the activity with an intent that
 * parseArguments reads back. initializeView sends close, remove, swipe exit and back to one exit
 * path, then calls showAnimation. When the stored geometry is valid, a preview ImageView placed
 * over the thumbnail grows to a fitted screen size while Glide loads the full image into
 * ExpandPhotoView, and the preview is then swapped out. The statics are process-wide and only
 * written by updateImagePosition, so the last recorded geometry stays until the next call.
 */
package com.ss.android.evvidex.comment.image

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle

class CommentLargeImageActivity : BaseActivity() {

    companion object {

        /**
         * Values for the from_type extra; only FROM_COMMENT_EDIT makes the remove icon visible.
         */
        const val FROM_COMMENT_EDIT = 0
        const val FROM_COMMENT_LIST = 1

        /**
         * Written by updateImagePosition and read by showAnimation and includeAnim; mX and mY
         * start at -1 and the sizes at 0, so includeAnim is false until a position has been
         * recorded.
         */
        private var mViewWidth = 0
        private var mViewHeight = 0
        private var mImageWidth = 0
        private var mImageHeight = 0
        private var mX = -1
        private var mY = -1


        /**
         * The extra keys must match those read in parseArguments; the scale type goes in as an
         * object and comes back through getSerializable.
         */
        @JvmStatic
        @JvmOverloads
        fun makeIntent(
            pageName: String,
            url: String,
            isGif: Boolean,
            scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER,
            from: Int = FROM_COMMENT_EDIT
        ): Intent {
            return TCIntentBuilder()
                .append(CommentLargeImageActivity::class.java)
                .append("url", url)
                .append("is_gif", isGif)
                .append("from_type", from)
                .appendObject("scale_type", scaleType)
                .appendPageRefer(pageName)
                .build()
        }

        /**
         * Must run while the thumbnail is laid out: a view that has not been measured gives width
         * and height 0, which turns the open animation off. imageWidth and imageHeight come from
         * the caller and set the aspect ratio used by cropFrom.
         */
        fun updateImagePosition(view: ImageView, imageWidth: Int, imageHeight: Int) {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            mViewWidth = view.measuredWidth
            mViewHeight = view.measuredHeight
            mImageWidth = imageWidth
            mImageHeight = imageHeight
            LogcatUtils.e("AAnim update image position width " + view.drawable?.intrinsicWidth + " height " + view.drawable?.intrinsicHeight)
            LogcatUtils.e("AAnim update image position view width $mViewWidth view height $mViewHeight")
            LogcatUtils.e("AAnim update image position bitmap width $mImageWidth bitmap height $mImageHeight")
            mX = location[0]
            mY = location[1]
        }

        /**
         * Records the geometry before the launch so the new activity can read it on creation; from
         * keeps its default, so the remove icon is shown.
         */
        @JvmStatic
        fun startImageAnimation(
            lifecycle: PageLifecycle,
            url: String,
            isGif: Boolean,
            imageView: ImageView,
            imageWidth: Int,
            imageHeight: Int
        ) {
            // Falls back to an empty page name when the lifecycle has no page refer.
            val pageName = lifecycle.toPageRefer()?.pageName ?: ""

            // 设置信息，用于动画计算
            updateImagePosition(imageView, imageWidth, imageHeight)

            // Passing the thumbnail's scale type lets the preview start with the same crop, so the
            // first frame matches the thumbnail.
            val scaleType = imageView.scaleType

            // 启动Activity
            lifecycle.startActivity(makeIntent(pageName, url, isGif, scaleType))
        }

        private fun resetImageAnim(imageView: ImageView) {
            imageView.apply {
                translationX = 0f
                translationY = 0f
                scaleX = 1f
                scaleY = 1f
            }
        }
    }

    /**
     * Lazy, so each findViewById runs on first use; that must happen after the layout is set.
     */
    private val mImageView: ExpandPhotoView  by lazy {
        findViewById<ExpandPhotoView>(R.id.comment_large_image_pv_body)
    }

    private val mRootView: View by lazy {
        findViewById<View>(R.id.comment_large_image_rl_root)
    }

    private val mPreviewImageView: ImageView  by lazy {
        findViewById<ImageView>(R.id.comment_large_image_iv_preview)
    }

    private val mTitleContainerView: ViewGroup  by lazy {
        findViewById<ViewGroup>(R.id.comment_large_image_rl_title_container)
    }
    private val mLoadingProgressView: ProgressBar  by lazy {
        findViewById<ProgressBar>(R.id.comment_large_image_pb_loading_progress)
    }

    /**
     * Nullable because Bundle.getString returns null when the url extra is missing.
     */
    private var mImageUrl: String? = ""
    private var mFrom: Int = FROM_COMMENT_EDIT
    private var mPreviewScaleType = ImageView.ScaleType.CENTER_CROP
    private var mIsGif: Boolean = false

    /**
     * Lets the window draw under the status bar; initializeView pads the title bar by the status
     * bar height to match.
     */
    override fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        }
    }

    /**
     * With no intent or extras, the defaults stay. A missing from_type reads as 0, which is
     * FROM_COMMENT_EDIT.
     */
    override fun parseArguments(intent: Intent?): Boolean {
        intent?.extras?.let { extras ->
            mImageUrl = extras.getString("url")
            mPreviewScaleType = extras.getSerializable("scale_type") as ImageView.ScaleType
            mFrom = extras.getInt("from_type")
            mIsGif = extras.getBoolean("is_gif")
        }
        return false
    }

    /**
     * Swipe exit, close and remove all end in hideAnimation. Remove also sets RESULT_OK so an
     * edit-screen caller can drop the image.
     */
    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        mImageView.setOnExitListener(object : ExpandPhotoView.OnExitListener {
            override fun onExit(
                view: ExpandPhotoView,
                translateX: Float,
                translateY: Float,
                w: Float,
                h: Float
            ) {
                hideAnimation()
            }
        })
        findViewById<View>(R.id.comment_large_image_iv_close).setOnClickListener { v ->
            run {
                hideAnimation()
            }
        }
        val deleteIv = findViewById<View>(R.id.comment_large_image_iv_remove_icon)
        deleteIv.setVisible(mFrom == FROM_COMMENT_EDIT)
        deleteIv.setOnClickListener {
            setResult(RESULT_OK)
            hideAnimation()
        }
        val statusBarHeight = ScreenUtil.getStatusBarHeight(this)
        mTitleContainerView.setPadding(0, statusBarHeight, 0, 0)
        showAnimation()
    }

    /**
     * Nothing is loaded here; the image load starts from showAnimation during initializeView.
     */
    override fun firstLoad() {

    }

    /**
     * Back uses the same exit path as the close button.
     */
    override fun onBackPressed() {
        hideAnimation()
    }

    override fun getViewLayout(): Int {
        return R.layout.activity_comment_large_image
    }

    /**
     * 显示细节
     */
    private fun displayImage() {
        // The spinner stays until one of the listener callbacks below hides it.
        mLoadingProgressView.setVisible(true)
        GlideApp.with(this)
            .load(mImageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.color.transparent)
            .fallback(R.color.transparent)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning true marks the failure as handled, so Glide does not apply an
                    // error drawable to the target.
                    ToastUtils.show(R.string.ss_error_network_error)
                    mLoadingProgressView.setVisible(false)
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    mLoadingProgressView.setVisible(false)
                    // Returning false lets Glide set the drawable on mImageView as usual.
                    return false
                }
            })
            .into(mImageView)
    }

    private fun showAnimation() {
        if (!includeAnim()) {
            displayImage()
        } else {
            // Places the preview over the thumbnail's recorded rect, using the screen coordinates
            // as margins.
            val lp =
                mPreviewImageView.layoutParams as RelativeLayout.LayoutParams
            lp.width = mViewWidth
            lp.height = mViewHeight
            lp.topMargin = mY
            lp.leftMargin = mX
            mPreviewImageView.layoutParams = lp
            mPreviewImageView.scaleType = mPreviewScaleType
            ImageLoaderUtils.displayImage(this, mImageUrl, mPreviewImageView)
            // The full image loads at the same time as the animation, but mImageView stays
            // invisible so only the preview is seen.
            displayImage()

            mImageView.visibility = View.INVISIBLE
            mPreviewImageView.setVisible(true)

            val screenWidth = resources.displayMetrics.widthPixels
            val screenHeight = resources.displayMetrics.heightPixels
            // Example: a 1000x500 image on a 1080x1920 screen gives a target of 1080x540.
            val showTo = cropFrom(mImageWidth, mImageHeight, screenWidth, screenHeight)
            val showWidth = showTo.first
            val showHeight = showTo.second

            // The start values are copied into locals so the update listener reads fixed values.
            val fromWidth = mViewWidth
            val fromHeight = mViewHeight
            val fromX = mX
            val fromY = mY

            val animatorSet = AnimatorSet()
            val animator = ValueAnimator.ofFloat(0f, 1f)
            animator.addUpdateListener { animation: ValueAnimator ->
                val imageLp =
                    mPreviewImageView.layoutParams as ViewGroup.MarginLayoutParams
                val value = animation.animatedValue as Float
                // Linear interpolation: at value 0 the rect is the thumbnail's, at 1 it is the
                // fitted size with margins 0,0. Example: fromX 100 at value 0.5 gives leftMargin
                // 50. The end rect is anchored at the top left, not centred.
                imageLp.width = (fromWidth + (showWidth - fromWidth) * value).toInt()
                imageLp.height = (fromHeight + (showHeight - fromHeight) * value).toInt()
                imageLp.leftMargin = (fromX + (-fromX) * value).toInt()
                imageLp.topMargin = (fromY + (-fromY) * value).toInt()
                LogcatUtils.e("AAnim preview width " + imageLp.width + " height " + imageLp.height)
                mPreviewImageView.layoutParams = imageLp
            }
            animator.duration = resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            // Black backdrop only while the preview animates; afterShowAnim sets it back to
            // transparent.
            mRootView.setBackgroundColor(resources.getColor(R.color.black))
            animatorSet.playTogether(animator)
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    afterShowAnim()
                }

                override fun onAnimationCancel(animation: Animator) {
                    // A cancelled animation still hands over to mImageView, so the viewer is never
                    // left on the preview.
                    afterShowAnim()
                }

                override fun onAnimationRepeat(animation: Animator) {}
            })
            animatorSet.start()
        }
    }

    private fun afterShowAnim() {
        // After a 100 ms delay, the preview is hidden and ExpandPhotoView shown, with the root
        // made transparent so the photo view's own background shows.
        mPreviewImageView.postDelayed({
            mPreviewImageView.setVisible(false)
            mImageView.visibility = View.VISIBLE
            mRootView.setBackgroundColor(resources.getColor(R.color.transparent))
        }, 100)
    }

    /**
     * Fits an inner size inside an outer size, keeping the aspect ratio. Any non-positive input
     * returns (0, 0). Example: 500x1000 in 1080x1920 has ratio 0.5, below 0.5625, so it gives
     * 960x1920.
     */
    private fun cropFrom(
        innerWith: Int,
        innerHeight: Int,
        outterWidth: Int,
        outterHeight: Int
    ): Pair<Int, Int> {
        if (innerWith <= 0 || innerHeight <= 0 || outterWidth <= 0 || outterHeight <= 0) {
            return Pair(0, 0)
        }
        // A wider inner ratio fills the outer width; otherwise it fills the outer height.
        return if (innerWith * 1.0f / innerHeight > outterWidth * 1.0f / outterHeight) {
            Pair(outterWidth, (outterWidth * 1.0f / innerWith * innerHeight).toInt())
        } else {
            Pair((outterHeight * 1.0f / innerHeight * innerWith).toInt(), outterHeight)
        }

    }

    /**
     * Both branches close at once through onExit, with no reverse animation.
     */
    private fun hideAnimation() {
        if (!includeAnim()) {
            onExit()
        } else {
            onExit()
        }
    }

    private fun onExit() {
        finish()
        // Called after finish so the activity closes with no system exit transition.
        overridePendingTransition(0, 0)
    }

    /**
     * True only when all six stored values are valid, meaning updateImagePosition recorded a
     * laid-out thumbnail and a positive image size.
     */
    private fun includeAnim(): Boolean {
        return mX >= 0 && mY >= 0 &&
                mViewWidth > 0 && mViewHeight > 0 &&
                mImageWidth > 0 && mImageHeight > 0
    }
}
