/*
 * Cycles pictures through three full-size ImageViews stacked in a FrameLayout, so one view is
 * shown while another can be loaded ahead of time. prepareNextAction loads a URL into a view some
 * steps ahead. doAnim then moves the current index onto the next view, raises it, hides the others
 * and may start an animation built by FilmImageAnimationRouter. Each load first turns a BgModel
 * position into padding, and any non-zero padding selects centerCrop instead of fitCenter.
 * setAndKeepImageUrl records an image so that stop can reload it, while resetAnimState and
 * clearImageView tear down animations and Glide loads.
 */
package com.ss.android.evvidex.photomovie.effect

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.photomovie.model.BgModel
import platform.http.PageLifecycle
import kotlin.math.floor

class FilmImageAnimView : FrameLayout {

    private val mImageViews = ArrayList<ImageView>()
    private val mImageCount = 3
    /**
     * Index of the view currently shown; it moves downward with wraparound through nextIndex.
     */
    private var mImageIndex = 0;
    private var mOriginImageUrl: String? = null
    private var mOriginDisplayForce = false
    private var mLastAnim: AnimatorSet? = null
    /**
     * Number of views besides the current one that can be loaded ahead, which is 2 with three
     * views.
     */
    val prepareSize: Int = mImageCount - 1

    private val mAnimRouter = FilmImageAnimationRouter()

    /**
     * Transparent placeholder shown in a view while its load is in progress.
     */
    private val mDefaultBkgDrawable = ColorDrawable(context.applicationContext.resources.getColor(R.color.transparent))

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        for (index in 0 until mImageCount) {
            val imageView = ImageView(context)
            addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            imageView.visibility = View.INVISIBLE
            mImageViews.add(imageView)
        }
        // Starts on the last view added, which FrameLayout draws on top.
        mImageIndex = mImageCount - 1
        mImageViews[mImageIndex].visibility = View.VISIBLE
    }

    /**
     * Converts percentage margins into padding so the image fills only the target box. It uses the
     * measured size, which is 0 before the first measure pass, so all padding is then 0. Example:
     * width 1000, left 10 and width 50 give left 100 and right floor(1000 - 500 - 100) = 400.
     * Returns true when any side is padded, and callers pass that on as the crop flag.
     */
    private fun showByLocation(imageView: ImageView, position: BgModel.BgModelPosition?): Boolean {
        if (position != null) {
            val parentWidth = measuredWidth
            val parentHeight = measuredHeight

            LogcatUtils.e("FAnim width $parentWidth height $parentHeight")
            val pl = floor((parentWidth * position.leftMarginPercent) / 100.0).toInt()
            val pr = floor(parentWidth - parentWidth * position.widthPercent / 100.0 - pl).toInt()
            val pt = floor((parentHeight * position.topMarginPercent) / 100.0).toInt()
            val pb = floor(parentHeight - parentHeight * position.heightPercent / 100.0 - pt).toInt()
            LogcatUtils.e("FAnim padding $pl $pr $pt $pb")
            imageView.setPadding(pl, pt, pr, pb)
            return pl > 0 || pr > 0 || pt > 0 || pb > 0
        } else {
            LogcatUtils.e("FAnim padding 0 0 0 0")
            imageView.setPadding(0, 0, 0, 0)
            return false
        }
    }

    /**
     * @param url 图片地址
     */
    private fun displayImage(url: String?, lifecycle: PageLifecycle?, useDisplayForce: Boolean, imageView: ImageView, crop: Boolean) {
        // An empty URL, a null lifecycle or a null request factory leaves the view untouched and
        // starts no load.
        if (!url.isNullOrEmpty()) {
            if (lifecycle != null) {
                val activity = lifecycle.toActivity() as Context?
                val requests = ImageLoaderUtils.genGlideRequests(lifecycle, activity)
                if (requests != null) {
                    LogcatUtils.e("FAnim display url $url")
                    LogcatUtils.e("FAnim center crop $crop")
                    // The text after the last dot decides the type. "a/b.gif?v=1" gives "gif?v=1",
                    // which matches, while a URL with no dot gives an empty suffix and loads as a
                    // still image.
                    val suffix = (url.split(".").let {
                        if (it.size > 1) it[it.size - 1] else ""
                    })
                    val idx = suffix.contains("gif")
                    val requestBuilder = if (idx) {
                        requests.asGif().load(url)
                                .placeholder(mDefaultBkgDrawable)
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .listener(GifLoadListener())
                    } else {
                        requests.load(url).placeholder(mDefaultBkgDrawable)
                    }
                    // crop is true when the view is positioned by padding, so the padded box is
                    // filled. Otherwise the whole image is fitted.
                    if (crop) {
                        requestBuilder.centerCrop().into(imageView)
                    } else {
                        requestBuilder.fitCenter().into(imageView)
                    }
                }
            }
        }
    }

    private class GifLoadListener : RequestListener<GifDrawable> {
        /**
         * Returning false lets Glide go on to put the GIF into the target.
         */
        override fun onResourceReady(resource: GifDrawable?, model: Any?, target: Target<GifDrawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            // 强制单循环
            resource?.setLoopCount(1);
            return false
        }

        /**
         * Returning true tells Glide the failure is handled, so the target's own failure handling
         * and any error drawable are skipped.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<GifDrawable>?, isFirstResource: Boolean): Boolean {
            // 加载失败的时候，保持和原图一样的资源
            return true
        }
    }

    /**
     * 下一张 imageview 的下标
     */
    private fun nextIndex(step: Int = 1): Int {
        // Indices count down and wrap: with three views, index 0 and step 1 give 2. A single
        // addition of the size covers steps up to the list size.
        var nextIdx = mImageIndex - step
        if (nextIdx < 0) {
            nextIdx += mImageViews.size
        }
        return nextIdx
    }

    /**
     * 更新切换数据
     */
    private fun switchLevel() {
        // swap index
        mImageIndex = nextIndex()
        // 重新对 index 图层排序，让其置于最上
        val fromImageView = mImageViews[mImageIndex]
        fromImageView.bringToFront()
        // 保证只有 index 图层可见
        mImageViews.forEach {
            // Padding is cleared on every view here, including the one just prepared, so doAnim
            // must apply it again afterwards.
            it.visibility = View.INVISIBLE
            // 重置其他图层的位置
            it.clearAnimation()
            mAnimRouter.cleanAnimation(it)
            it.setPadding(0, 0, 0, 0)
        }
        mImageViews[mImageIndex].visibility = View.VISIBLE
        // Cancels the previous animator so it stops driving a view that is now hidden.
        mLastAnim?.cancel()
    }

    fun prepareNextAction(url: String?, lifecycle: PageLifecycle?, useDisplayForce: Boolean = false, bgModel: BgModel?, step: Int) {
        val nextIdx = nextIndex(step)
        val nextImageView = mImageViews[nextIdx]
        // Positions the prepared view first so the load uses the matching crop mode. switchLevel
        // later clears this padding, and doAnim sets it again.
        val bgFit = showByLocation(mImageViews[nextIdx], bgModel?.position)
        displayImage(url, lifecycle, useDisplayForce, nextImageView, bgFit)
    }

    /**
     * @param lifecycle image url 能对应的生命周期
     * @param maxDuration 动画播放的时长
     * @param bgModel 动画类型
     */
    fun doAnim(url: String?, lifecycle: PageLifecycle?, maxDuration: Int, bgModel: BgModel?, useDisplayForce: Boolean = false) {
        // index 切到下一级，新图显示
        switchLevel()
        val curImageView = mImageViews[mImageIndex]
        val bgFit = showByLocation(curImageView, bgModel?.position)
        displayImage(url, lifecycle, useDisplayForce, curImageView, bgFit)
        // Resets any state the router applied to the new view before an animation starts from it.
        mAnimRouter.cleanAnimation(curImageView)
        // The animation runs only when the duration exceeds 150 and the mobility is one the router
        // includes. Otherwise the image stays still.
        if (maxDuration > 150 && bgModel != null && !bgModel.mobility.isNullOrEmpty() && mAnimRouter.includeAnim.contains(bgModel.mobility)) {
            mLastAnim = mAnimRouter.mapToAnimation(curImageView, bgModel)
            mLastAnim?.start()
        }
    }

    /**
     * Leaves the index, visibility and loaded images as they are.
     */
    fun resetAnimState() {
        mLastAnim?.cancel()
        mImageViews.forEach {
            it.clearAnimation()
            mAnimRouter.cleanAnimation(it)
        }
    }

    /**
     * 回到原来的图片上
     */
    fun stop(lifecycle: PageLifecycle?) {
        // Reloads the recorded image into the current view with fitCenter and keeps that view's
        // padding. Nothing loads if no image was recorded.
        displayImage(mOriginImageUrl, lifecycle, mOriginDisplayForce, mImageViews[mImageIndex], false)
    }

    /**
     * 设置并记录原图
     */
    fun setAndKeepImageUrl(url: String?, lifecycle: PageLifecycle?, location: BgModel.BgModelPosition?, useDisplayForce: Boolean = false) {
        // An empty URL leaves the recorded image and the view unchanged.
        if (!url.isNullOrEmpty()) {
            // 记录原图地址，方便 stop 时显示相同的图片
            mOriginImageUrl = url
            mOriginDisplayForce = useDisplayForce
            mImageViews[mImageIndex].visibility = View.VISIBLE
            val bgFit = showByLocation(mImageViews[mImageIndex], location)
            displayImage(url, lifecycle, useDisplayForce, mImageViews[mImageIndex], bgFit)
        }
    }

    fun clearImageView(lifecycle: PageLifecycle?) {
        // Without a lifecycle nothing is cleared, not even animations.
        if (lifecycle != null) {
            for (idx in mImageViews) {
                idx.clearAnimation()
                ImageLoaderUtils.clearView(lifecycle, context, idx)
            }
        }
    }

}
