/*
 * Shows one photo item inside a pager page, with its filter, an optional square frame overlay or
 * an optional crop mask. Binding runs updateWithItem then resetFilter, which decodes the original
 * off the main thread through loadBitmapFromPath and, when the item needs a filter, hands it to
 * genGpuImageManager. The filtered result comes back through mSuccessAction, which caches it in
 * satisfiedBitmap and reapplies the frame or crop mask. Frame placement is kept in item.rectF as
 * fractions of the scaled content, written by calculateFrameRect and read back by
 * resetFrameScrollStatus. Work that reads view measurements is posted to mPhotoView.
 */
package com.ss.android.evvidex.publish.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ss.android.glide.GlideApp
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.adapter.BaseReusePagerAdapter
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.model.bean.PhotoFilterModel
import com.ss.android.evvidex.common.util.BitmapUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.filter.GPUImageUtil
import com.ss.android.evvidex.publish.adjust.FilterImageView
import com.ss.android.evvidex.publish.adjust.panel.rotate.RatioCropView
import com.ss.android.evvidex.publish.adjust.params.RotateCropParam
import com.ss.android.evvidex.publish.adjust.params.SerializableRectF
import com.ss.android.evvidex.publish.controller.BaseGenGpuImageManager
import com.ss.android.evvidex.publish.controller.FilterPhotoPagerActivity
import com.ss.android.evvidex.publish.controller.GenGpuImageManager

import platform.android.extension.setVisible
import platform.android.util.ToastUtils
import platform.http.PageLifecycle
import platform.util.action.Action2

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FilterPhotoPagerViewHolder(
        val pageLifecycle: PageLifecycle,
        context: Context,
        var pItemView: View,
        val itemWidth: Int,
        val itemHeight: Int,
        val genGpuImageManager: GenGpuImageManager
) : BaseReusePagerAdapter.Holder<PhotoUpImageItem>(pItemView) {
    val mPhotoView: FilterImageView = pItemView.findViewById(R.id.iv_filter_photo)
    /**
     * Built with the position at construction time. updateWithItem resyncs it, because a reused
     * holder changes position.
     */
    var mGPUImageUtil = GPUImageUtil(context, position, true)
    var originBitmap: Bitmap? = null
    var satisfiedBitmap: Bitmap? = null
    var mGenBitmapSubscription: Subscription? = null
    /**
     * Set when a filter result reports that no sky was found. Cleared on each rebind.
     * showSkyToastWhenVisible reads it later, once the page becomes visible.
     */
    var mSkyToastNotShownSinceNotVisible = false
    private val mCropView: RatioCropView by lazy { this.pItemView.findViewById<RatioCropView>(R.id.filter_photo_pager_v_crop) }
    private val mFrameCropLayout by lazy { this.pItemView.findViewById<RelativeLayout>(R.id.filter_photo_pager_rl_frame_crop) }
    private val mFrameCropView by lazy { this.pItemView.findViewById<ImageView>(R.id.filter_photo_pager_v_frame_crop) }
    private var mImagePath: String? = null
    private var mCurrentPhotoItem: PhotoUpImageItem? = null
    private var mIsSquare = false

    /**
     * Passed to genGpuImage as its success callback and so shared by every filter run from this
     * holder. It stores the result, shows it, reapplies the crop mask or frame and marks the item
     * as filtered.
     */
    private var mSuccessAction: Action2<BaseGenGpuImageManager.GenGpuModel, Bitmap> = Action2<BaseGenGpuImageManager.GenGpuModel, Bitmap> { genGpuModel, genBitmap ->
        satisfiedBitmap = genBitmap
        val rotateCropParam = genGpuModel.adjustParams?.firstOrNull { it is RotateCropParam } as? RotateCropParam
        if (rotateCropParam?.selected == true) {
            mPhotoView.setImageBitmap(genBitmap)
            showCropMaskView(rotateCropParam)
        } else {
            mPhotoView.setImageBitmap(genBitmap)
        }
        updateFrame()
        item?.filterModel?.filtered = true

        // Holders are reused, so a result can arrive after the holder moved to another position.
        // Toasts and tips fire only when the run's position still matches.
        if (genGpuModel.runningPosition == position) {
            if (genGpuModel.shouldToastSky) {
                mSkyToastNotShownSinceNotVisible = true
                if (pageLifecycle is FilterPhotoPagerActivity
                        && pageLifecycle.lastVisiblePosition == position) {
                    ToastUtils.showCenter(R.string.tc_filter_sky_not_found)
                }
            } else {
                if (pageLifecycle is FilterPhotoPagerActivity
                        && pageLifecycle.isFirstAdjustParamTipAvailable(this)) {
                    pageLifecycle.showFirstAdjustParamsTip()
                }
            }

        }
    }

    override fun updateWithItem(item: PhotoUpImageItem) {
        mGPUImageUtil.position = position
        mSkyToastNotShownSinceNotVisible = false
        mCurrentPhotoItem = item

        // triggerFilter reads filterModel with no null check, so a bound item always gets one.
        item.filterModel = item.filterModel ?: PhotoFilterModel()

        // reset mPhotoView
        mPhotoView.setEmpty()
        // 长按事件
        mPhotoView.onLongPressReleaseListener = (object : FilterImageView.OnLongPressReleaseListener {
            // Before swapping to the original image, the current framed scroll window is saved
            // into rectF. updateFrame(false, false) then hides the frame without discarding that
            // saved window.
            override fun onLongPressDown() {
                loadOriginBitmap(item) { originBitmap, _ ->
                    item.rectF = calculateFrameRect()
                    mPhotoView.setImageBitmap(originBitmap)
                    updateFrame(false, false)
                }
            }

            // On release, updateFrame reapplies the frame and scrolls back to the window saved on
            // press.
            override fun onLongPressUp() {
                loadSatisfiedBitmap(item) {
                    mPhotoView.setImageBitmap(it)
                    updateFrame()
                }
            }
        })
        mPhotoView.onMotionEventListener = (object : FilterImageView.OnMotionEventListener {
            // The pager is blocked only when a frame is shown and the touch lands in the central
            // square, so the photo can be dragged there.
            override fun needDisableViewPager(ev: MotionEvent?): Boolean {
                return !isSelectedPageEnabled(ev)
            }
        })
        // 恢复边框裁剪显示
        resetFilter(item)
        LogcatUtils.e("Vostrel updateWithItem for $this")
    }

    fun showSkyToastWhenVisible() {
        if (mSkyToastNotShownSinceNotVisible && item?.filterModel?.isSkyFilter() == true) {
            ToastUtils.showCenter(R.string.tc_filter_sky_not_found)
        }
    }

    /**
     * With a frame, the image view becomes square and is refit and scrolled to rectF after layout.
     * Otherwise it goes back to full height, and rectF is cleared unless needRecycleRectF is
     * false, as on long press.
     */
    fun updateFrame(useFrame: Boolean = true, needRecycleRectF: Boolean = true) {
        if (isFrameViewVisible() && useFrame) {
            setFilterImageLayout(true)
            resolveFrameSize {
                if (it) {
                    resetFrameScrollStatus()
                    showFrameView()
                }
            }
        } else {
            setFilterImageLayout(false)
            if (needRecycleRectF) item?.rectF = null
            mPhotoView.post { mPhotoView.resetScale() }
            hideFrameView()
        }
    }

    /**
     * Refits the content to the frame and then rescrolls to the saved rectF in a further post, so
     * the scroll uses the new scale.
     */
    fun resetScale() {
        resolveFrameSize {
            if (it) {
                mPhotoView.post {
                    resetFrameScrollStatus()
                }
            }
        }
    }

    /**
     * Square means height equals the view's measured width, so the width must already be measured.
     */
    fun setFilterImageLayout(isUsingFrame: Boolean) {
        if (isUsingFrame) {
            mPhotoView.layoutParams.also { it.height = mPhotoView.measuredWidth;mPhotoView.layoutParams = it }
            mIsSquare = true
        } else {
            mPhotoView.layoutParams.also { it.height = ViewGroup.LayoutParams.MATCH_PARENT;mPhotoView.layoutParams = it }
            mIsSquare = false
        }
    }

    /**
     * The frame picture is drawn in an overlay ImageView that Glide loads with a cross-fade.
     */
    fun showFrameView() {
        mFrameCropLayout.setVisible(true)
        GlideApp.with(pItemView.context)
                .load(item?.filterModel?.frameModel?.url)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mFrameCropView)
    }

    fun hideFrameView() {
        mFrameCropLayout.setVisible(false)
    }

    /**
     * 展示裁剪框
     */
    private fun showCropMaskView(params: RotateCropParam) {
        // Runs 50 ms later, after the setImageBitmap calls that precede it, and reads the image
        // view's scaled content size at that time.
        mCropView.postDelayed({
            if (params.selected) {
                // The dark rect is the displayed image bounds in view coordinates.
                getIntrinsicRectF()?.let { intrinsicRectF ->
                    val clipOverRect = RectF(intrinsicRectF)

                    mCropView.setDarkRect(clipOverRect)
                    mCropView.keepRatio = params.ratio > 0
                    // When the ratio is free and the crop area was already set up, the crop view
                    // keeps whatever light rect it already holds.
                    if (mCropView.keepRatio || !params.cropAreaInit) {
                        params.cropAreaInit = true//已经初始化
                        // A missing saved rect or a changed ratio gives the largest centered rect
                        // of that ratio. Otherwise the saved fractional rect is restored.
                        if (params.showRectF == null || params.ratioChanged) {
                            params.ratioChanged = false
                            mCropView.setLightRect(calculateMinusRectF(clipOverRect, params.ratio))
                        } else {
                            mCropView.setLightRateRect(params.showRectF!!.toRectF())
                        }
                    }
                    mCropView.setVisible(true)
                }
            } else {
                mCropView.setVisible(false)
            }
        }, 50)
    }

    fun showCropMaskView(item: PhotoUpImageItem) {
        item.adjustParams.firstOrNull { it is RotateCropParam }?.let {
            showCropMaskView(it as RotateCropParam)
        }
    }

    /**
     * Reads the crop view's current rect.
     */
    val cropRateRect: RectF
        get() = mCropView.getCropRateRect()

    /**
     * Delegates to showCropMaskView, which hides the mask only when param.selected is false.
     */
    fun hideCropMaskView(param: RotateCropParam) {
        showCropMaskView(param)
    }

    /**
     * Trims the longer side symmetrically to reach width/height equal to ratio. Example: 1000x500
     * with ratio 1 gives diff 250, so the result spans 250..750 horizontally. With ratio 4, diff
     * is 125 and the result spans 125..375 vertically. A ratio of 0 or less, or an empty rect,
     * returns an unchanged copy.
     */
    private fun calculateMinusRectF(rectF: RectF, ratio: Float): RectF {
        return RectF(rectF).also {
            val w = it.width()
            val h = it.height()
            if (ratio > 0 && w > 0 && h > 0) {
                if (w / h < ratio) {
                    val diff = (h - w / ratio) / 2f
                    it.top = rectF.top + diff
                    it.bottom = rectF.bottom - diff
                } else {
                    val diff = (w - h * ratio) / 2f
                    it.left = rectF.left + diff
                    it.right = rectF.right - diff
                }
            }
        }
    }


    /**
     * True only with a bound item, no selected rotate-crop param, a non-null frameModel, and a
     * frameName other than the literal compared here. A frame and a crop mask are therefore
     * exclusive.
     */
    fun isFrameViewVisible(): Boolean = item?.let { item ->
        item.adjustParams?.firstOrNull { it is RotateCropParam }?.let { (it as RotateCropParam).selected } != true &&
                item.filterModel?.frameModel != null &&
                item.filterModel?.frameModel?.frameName != "无边框"
    } ?: false

    /**
     * Inverse of calculateFrameRect: scrollX = W*left - (W - viewWidth)/2. Example: content 2000
     * wide in a 1000 view gives left 0.25 → scroll 0, which is centered, and left 0.5 → scroll
     * 500. The scroll moves by the difference from the current offset.
     */
    internal fun resetFrameScrollStatus() {
        item?.rectF?.let {
            val widthContentProgress = mPhotoView.scaledContentWidth / mPhotoView.scaledContentHeight
            if (widthContentProgress >= 1) {
                val scrollX = (mPhotoView.scaledContentWidth * it.left) - (mPhotoView.scaledContentWidth - mPhotoView.measuredWidth) / 2
                mPhotoView.doScroll(scrollX - mPhotoView.scrollX, 0f, true)
            } else {
                val scrollY = (mPhotoView.scaledContentHeight * it.top) - (mPhotoView.scaledContentHeight - mPhotoView.measuredHeight) / 2
                mPhotoView.doScroll(0f, scrollY - mPhotoView.scrollY, true)
            }
        }
    }

    /**
     * Posted so measurements exist. The image is scaled so its shorter side fills the square view.
     * Example: content 1000x500 in a 1000 view gives factor 1000/500 = 2 times the current scale.
     * Scaling is enabled only around this call, and the view scrolls to 0,0 first so the centered
     * scale starts from no offset. The callback receives true only in the frame branch.
     */
    private fun resolveFrameSize(callback: (Boolean) -> Unit) {
        mPhotoView.post {
            val frameViewVisible = isFrameViewVisible()
            if (frameViewVisible) {
                mPhotoView.mScaleEnabled = true
                mPhotoView.scrollTo(0, 0)
                val scale = when {
                    mPhotoView.scaledContentWidth / mPhotoView.scaledContentHeight > 1 -> (mPhotoView.measuredWidth / mPhotoView.scaledContentHeight) * mPhotoView.scale//适配横条
                    mPhotoView.scaledContentWidth / mPhotoView.scaledContentHeight < 1 -> (mPhotoView.measuredHeight / mPhotoView.scaledContentWidth) * mPhotoView.scale//适配竖条
                    else -> 1f
                }
                mPhotoView.doCenterScale(scale, 0f, 0f)//始终居中缩放
                // Gives resetFrameScrollStatus a rect to read. A fresh SerializableRectF keeps its
                // default values.
                if (item?.rectF == null) item?.rectF = SerializableRectF()
                mPhotoView.mScaleEnabled = false
                callback.invoke(frameViewVisible)
            } else {
                mPhotoView.resetScale()
                callback.invoke(frameViewVisible)
            }
        }
    }

    /**
     * Records the visible window as fractions of the scaled content, measured from the centered
     * position. Example: content 2000 wide, view 1000, scrollX 0 gives offset 1000, left
     * (1000)/4000 = 0.25 and right 3000/4000 = 0.75. With no frame, or zero content size, the
     * whole 0..1 range is returned, which also avoids dividing by zero.
     */
    fun calculateFrameRect(): SerializableRectF {
        return SerializableRectF().also {
            if (!isFrameViewVisible() || mPhotoView.scaledContentHeight <= 0 || mPhotoView.scaledContentWidth <= 0) {
                it.left = 0f
                it.top = 0f
                it.right = 1f
                it.bottom = 1f
            } else {
                val widthContentProgress = mPhotoView.scaledContentWidth / mPhotoView.scaledContentHeight
                if (widthContentProgress >= 1) {
                    //适配横条
                    val offsetWidth = (mPhotoView.scaledContentWidth - mPhotoView.measuredWidth)
                    it.left = (offsetWidth + mPhotoView.scrollX * 2) / (mPhotoView.scaledContentWidth * 2)
                    it.right = (offsetWidth + mPhotoView.scrollX * 2 + mPhotoView.measuredWidth * 2) / (mPhotoView.scaledContentWidth * 2)
                    it.top = 0f
                    it.bottom = 1f

                } else {
                    //适配竖条
                    val offsetHeight = (mPhotoView.scaledContentHeight - mPhotoView.measuredHeight)
                    it.top = (offsetHeight + mPhotoView.scrollY * 2) / (mPhotoView.scaledContentHeight * 2)
                    it.bottom = (offsetHeight + mPhotoView.scrollY * 2 + mPhotoView.measuredHeight * 2) / (mPhotoView.scaledContentHeight * 2)
                    it.left = 0f
                    it.right = 1f
                }
                // Only negative values are clamped. Values above 1 pass through.
                if (it.top < 0) it.top = 0f
                if (it.bottom < 0) it.bottom = 0f
                if (it.left < 0) it.left = 0f
                if (it.right < 0) it.right = 0f
            }
        }
    }


    /**
     * The central band is itemWidth tall and centered in itemHeight. Example: height 1600 and
     * width 1000 give a band from 300 to 1300, and touches outside it return true. The division is
     * on integers.
     */
    fun isSelectedPageEnabled(ev: MotionEvent?): Boolean {
        if (ev != null && isFrameViewVisible()) {
            if (ev.y < (itemHeight - itemWidth) / 2 || ev.y > (itemHeight + itemWidth) / 2) {//边框触控
                return true
            } else {
                return false//中间图片触控
            }
        }
        return true
    }

    /**
     * The filtered result arrives through mSuccessAction, not this callback.
     */
    fun applyFrame(item: PhotoUpImageItem) {
        loadOriginBitmap(item) { originBitmap, _ ->
            originBitmap?.let { triggerFilter(item, it) }
        }
    }

    /**
     * item的filter，params参数配置
     * @ignoreStatus 边框显示状态
     */
    fun resetFilter(item: PhotoUpImageItem, ignoreStatus: Boolean = false) {
        // Needs-filter path: shows the cached or freshly decoded image, and the filter result
        // later replaces it through mSuccessAction. No-filter path: shows the original. Both
        // reapply the crop mask and frame.
        mCurrentPhotoItem = item
        val rotateCropParam = item.adjustParams.firstOrNull { it is RotateCropParam } as? RotateCropParam
        if (item.needFilter()) {

            loadSatisfiedBitmap(item) { managerResultBitmap ->
                mPhotoView.setImageBitmap(managerResultBitmap)
                if (rotateCropParam?.selected == true) {
                    showCropMaskView(item)
                }
                updateFrame()
                if (ignoreStatus) resetScale()
            }

        } else {
            // Clears the util's record of the last applied filter when the item needs no filter.
            mGPUImageUtil.lastApplyFilter = null//置空记录
            loadOriginBitmap(item) { originBitmap, fromDisk ->
                mPhotoView.setImageBitmap(originBitmap)
                if (rotateCropParam?.selected == true) {
                    showCropMaskView(item)
                }
                updateFrame()
                // A freshly decoded bitmap has new content size, so the frame fit is redone.
                if (fromDisk || ignoreStatus) resetScale()
            }
        }
    }


    /**
     * Centers the scaled content inside the view. Example: view 1000x1600 with content 1000x500
     * gives RectF(0, 550, 1000, 1050).
     */
    private fun getIntrinsicRectF(): RectF {
        val imageWidth = mPhotoView.scaledContentWidth
        val imageHeight = mPhotoView.scaledContentHeight
        val widthPadding = (mPhotoView.measuredWidth - imageWidth) / 2f
        val heightPadding = (mPhotoView.measuredHeight - imageHeight) / 2f

        return RectF(widthPadding, heightPadding, imageWidth + widthPadding, imageHeight + heightPadding)
    }

    private fun loadBitmapFromPath(path: String, callback: (Bitmap?) -> Unit) {
        // Cancels any decode still running, so a late result for an earlier item cannot overwrite
        // the cache or call back.
        mGenBitmapSubscription?.unsubscribe()
        mGenBitmapSubscription = Observable.just(path)
                .map {
                    // Decoded on the io scheduler, bounded by the item size, and delivered on the
                    // main thread.
                    BitmapUtil.readBitmapFromFileDescriptor(it, itemWidth, itemHeight)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmap ->
                    mImagePath = path
                    // The path and bitmap are cached only on success. On error the exception is
                    // logged and the callback never runs.
                    originBitmap = bitmap
                    callback.invoke(bitmap)
                }, {
                    LogcatUtils.logException(it)
                }, {

                })
    }

    /**
     * 从预览图开始
     */
    internal fun loadOriginBitmap(photoItem: PhotoUpImageItem, callback: (Bitmap?, Boolean) -> Unit) {
        // The cache is reused only for the same non-empty path with a non-null, unrecycled bitmap;
        // isRecycled != false covers null. The Boolean passed on tells whether a decode happened.
        if (mImagePath.isNullOrEmpty() || photoItem.originShowPath != mImagePath || originBitmap?.isRecycled != false) {
            loadBitmapFromPath(photoItem.originShowPath) { callback.invoke(it, true) }
        } else {
            callback.invoke(originBitmap, false)
        }
    }

    private fun triggerFilter(photoItem: PhotoUpImageItem, originBitmap: Bitmap) {
        val photoFilterModel = photoItem.filterModel
        // The photo view's hashCode and the holder position go along with the request. Output
        // returns through mSuccessAction.
        genGpuImageManager.genGpuImage(mGPUImageUtil, originBitmap, photoFilterModel, mPhotoView.hashCode(), mSuccessAction, null, photoItem.adjustParams, photoItem.filterModel.frameModel?.textureUrl, null, null, true, position)
    }

    /**
     * 从预览图开始
     */
    internal fun loadSatisfiedBitmap(item: PhotoUpImageItem, callback: (Bitmap) -> Unit) {
        // A null original does nothing. With no filter, the original is returned. A fresh decode
        // shows the unfiltered original right away, then filters. With a cached original, a
        // changed filter or a missing or recycled cached result reruns the filter without calling
        // back, so the screen keeps its current image until mSuccessAction fires.
        loadOriginBitmap(item) { originBitmap, fromDisk ->
            if (originBitmap == null) return@loadOriginBitmap
            if (!item.needFilter()) {
                callback(originBitmap)
                return@loadOriginBitmap
            } else if (fromDisk) {
                callback?.invoke(originBitmap)
                triggerFilter(item, originBitmap)
            } else {
                if (item.filterChanged()) {
                    triggerFilter(item, originBitmap)
                } else if (satisfiedBitmap != null && satisfiedBitmap?.isRecycled == false) {
                    callback(satisfiedBitmap!!)
                } else {
                    triggerFilter(item, originBitmap)
                }
            }

        }
    }

}
