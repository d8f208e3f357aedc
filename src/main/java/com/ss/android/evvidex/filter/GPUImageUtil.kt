/*
 * Renders a photo through a GPUImage filter chain built from a preset filter and a list of
 * adjustment params, then rotates, crops, borders and frames the result as ordinary bitmaps.
 * getFilterBitmap is the entry point. It uses the bitmap generation id, the preset id, the texture
 * URL and each param's changed flag to decide whether to rebuild a TCGPUImageFilterGroup. That
 * group collects an optional rerender filter, the lookup or sky filter from getPhotoFilter, a
 * multiply texture filter and one filter per active adjustment. Filter instances, the sky cache in
 * lastSkyInfo, mask bitmaps and mRatio persist across calls, so each call depends on what the
 * previous one left behind. Remote bitmaps are loaded through Glide's blocking get.
 */
package com.ss.android.evvidex.filter

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.MemoryObjectGCObserver
import com.ss.android.evvidex.common.model.bean.PhotoFilterModel
import com.ss.android.evvidex.common.util.BitmapUtil
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.publish.adjust.filters.TCGPUBeautifyFilter
import com.ss.android.evvidex.publish.adjust.filters.TCGPUColorTransferFilter
import com.ss.android.evvidex.publish.adjust.filters.TCGPUImageFilterGroup
import com.ss.android.evvidex.publish.adjust.filters.TCGPUImageGrainFilter
import com.ss.android.evvidex.publish.adjust.filters.TCGPUImageHSLFilter
import com.ss.android.evvidex.publish.adjust.filters.TCGPUImageMultiplyFilter
import com.ss.android.evvidex.publish.adjust.filters.TCGPUImagePosterizeFilter
import com.ss.android.evvidex.publish.adjust.filters.TCGPUImageRerenderFilter
import com.ss.android.evvidex.publish.adjust.filters.TCGPUImageVignetteFilter
import com.ss.android.evvidex.publish.adjust.filters.TCGPUMaskBlendFilter
import com.ss.android.evvidex.publish.adjust.filters.TCGPUMicroRotateScaleFilter
import com.ss.android.evvidex.publish.adjust.filters.TCGPUSimpleBorderFilter
import com.ss.android.evvidex.publish.adjust.params.AdjustFilterParam
import com.ss.android.evvidex.publish.adjust.params.BeautifyParam
import com.ss.android.evvidex.publish.adjust.params.BorderParam
import com.ss.android.evvidex.publish.adjust.params.ContrastParam
import com.ss.android.evvidex.publish.adjust.params.ExposureParam
import com.ss.android.evvidex.publish.adjust.params.FadeParam
import com.ss.android.evvidex.publish.adjust.params.GrainParam
import com.ss.android.evvidex.publish.adjust.params.HSLParam
import com.ss.android.evvidex.publish.adjust.params.HighlightParam
import com.ss.android.evvidex.publish.adjust.params.PosterizeParam
import com.ss.android.evvidex.publish.adjust.params.RotateCropParam
import com.ss.android.evvidex.publish.adjust.params.SaturationParam
import com.ss.android.evvidex.publish.adjust.params.SerializableRectF
import com.ss.android.evvidex.publish.adjust.params.ShadowParam
import com.ss.android.evvidex.publish.adjust.params.SharpenParam
import com.ss.android.evvidex.publish.adjust.params.TemperatureParam
import com.ss.android.evvidex.publish.adjust.params.TintParam
import com.ss.android.evvidex.publish.adjust.params.VignetteParam

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter
import jp.co.cyberagent.android.gpuimage.GPUImageFilter
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter

/**
 * Holds a single GPUImage and reusable filter instances for one photo slot; position appears only
 * in the memory-tracking label of the sky background.
 */
class GPUImageUtil(
    var pContext: Context,
    var position: Int = -1,
    private var mPreviewByPager: Boolean = false
) {

    private var TAG = "GPUImageUtil"
    /**
     * Receives a new image and filter group only when getFilterBitmap decides to rebuild;
     * otherwise it renders again with the previous setup.
     */
    private var mGPUImage: GPUImage
    /**
     * Reused across presets; its intensity is refreshed on every non-sky call to getFilterBitmap,
     * not only on rebuilds.
     */
    private var mLookupFilter: GPUImageLookupFilter

    /**
     * Replaced with a fresh instance in resolveSkyFilter whenever the source bitmap's generation
     * changes, and then given its background, mask and lookup bitmaps again.
     */
    private var mSkyFilter: TCGPUMaskBlendFilter
    private var mSkyColorTransferFilter: TCGPUColorTransferFilter
    private var mRerenderFilterFilter: TCGPUImageRerenderFilter
    private var mMultiplyFilterFilter: TCGPUImageMultiplyFilter
    /**
     * Set to the last filter added for the preset or the frame texture. It is cleared when the
     * bitmap changes and is returned by resolveSkyFilter when there is no sky.
     */
    var lastApplyFilter: GPUImageFilter? = null

    /**
     * Sky state kept between calls. An id of 0 means nothing is cached, which makes
     * resolveSkyFilter reload the background.
     */
    class LastSkyInfo {
        /**
         * Holds the generationId of the source bitmap the sky background was built for.
         */
        var lastSkyBitmapId = 0
        /**
         * Reset to 0 when a lookup preset is chosen, so returning to a sky preset counts as a
         * filter change.
         */
        var skyFilterId = 0
        var hasSky = false

        /**
         * cached
         */
        var skyResizedBgBitmap: Bitmap? = null

        /**
         * cached
         */
        var skyResizedWidth = 0

        /**
         * cached
         */
        var skyResizedHeight = 0

        /**
         * cached
         */
        var skyMaskBitmap: Bitmap? = null
    }

    val lastSkyInfo = LastSkyInfo()

    init {
        mGPUImage = GPUImage(pContext)
        mLookupFilter = GPUImageLookupFilter()
        mSkyFilter = TCGPUMaskBlendFilter()
        mSkyColorTransferFilter = TCGPUColorTransferFilter()
        mRerenderFilterFilter = TCGPUImageRerenderFilter()
        mMultiplyFilterFilter = TCGPUImageMultiplyFilter()
    }

    /**
     * Generation id of the last rendered bitmap, compared in getFilterBitmap to detect a new or
     * modified source.
     */
    var bitmapID : Int = 0
    /**
     * -1 means no preset is applied. Because a null model maps to id 0 and a failed lookup resets
     * this to -1, such calls rebuild every time.
     */
    private var currentFilter : Int = -1
    /**
     * Frame texture URL of the last rebuild; a different URL forces a rebuild.
     */
    private var currentTexture : String? = null
    /**
     * Finds the local filter case that matches both id and a non-empty type. Sky cases return the
     * filter from resolveSkyFilter; other cases return the shared lookup filter with the table
     * bitmap and an intensity of progress/100 (80 gives 0.8). The result is null when the model is
     * null, no case matches, a non-sky case has no table URL, or the table fails to load.
     */
    private fun getPhotoFilter(
        sourceBitmap: Bitmap,
        filterModel: PhotoFilterModel?,
        toastSkyError : Boolean,
    ): GPUImageFilter? {
        if (filterModel != null) {
            val filterCase =
                FilterManager.instance().getAllLocalFilters().firstOrNull {
                    it.filterId == filterModel.filterId && it.filterType.isNotEmpty() && it.filterType == filterModel.filterType
                }

            if (filterCase != null) {
                val lookupTableUrl = filterCase.lookupTableUrl
                // A sky case may lack a lookup URL, but a plain lookup case cannot render without
                // one.
                if (lookupTableUrl.isNullOrEmpty() && !filterCase.isSkyFilter()) {
                    return null
                }
                // Recorded before the sky branch so that sky presets also update the current id.
                currentFilter = filterModel.filterId
                if (filterCase.isSkyFilter()) {
                    return resolveSkyFilter(
                        sourceBitmap,
                        filterModel,
                        filterCase,
                        toastSkyError,
                        )
                }
                if (lookupTableUrl != null) {
                    val bitmap = getBitmap(lookupTableUrl)
                    if (bitmap != null) {
                        // Clearing the sky id means a later switch back to a sky preset reloads
                        // its background for the same photo.
                        lastSkyInfo.skyFilterId = 0
                        mLookupFilter.setIntensity(filterModel.filterProgress * 0.01f)
                        mLookupFilter.setBitmap(bitmap)
                        currentFilter = filterModel.filterId
                        return mLookupFilter
                    }
                    return null
                }
            }
        }
        return null
    }


    /**
     * Builds the sky blend filter or the sky color transfer filter.
     * The sky background and mask are reloaded when the source bitmap or the filter changed.
     */
    private fun resolveSkyFilter(
        sourceBitmap: Bitmap,
        filterModel: PhotoFilterModel,
        caseModel: FilterCaseModel,
        toastSkyError : Boolean,
    ): GPUImageFilter? {
        // region resolve@Sky Bitmap Sources ...
        val isBitmapDiff =
            lastSkyInfo.lastSkyBitmapId == 0 || sourceBitmap.generationId != lastSkyInfo.lastSkyBitmapId
        // A zero id means no sky preset is cached. For example, switching from sky preset 12 to 15
        // reloads the background even though the photo is unchanged.
        val isFilterDiff =
            lastSkyInfo.skyFilterId == 0 || lastSkyInfo.skyFilterId != filterModel.filterId

        // Must run after isFilterDiff is computed, which needs the previous id.
        lastSkyInfo.skyFilterId = filterModel.filterId
        val lastMaskBitmap = lastSkyInfo.skyMaskBitmap
        // A new source bitmap gets fresh filter instances, so no background, mask or lookup
        // texture from the previous photo carries over.
        if (isBitmapDiff) {
            mSkyFilter = TCGPUMaskBlendFilter()
            mSkyColorTransferFilter = TCGPUColorTransferFilter()
            lastSkyInfo.lastSkyBitmapId = sourceBitmap.generationId
            lastSkyInfo.hasSky = true
            if (!lastSkyInfo.hasSky) {
                lastSkyInfo.skyMaskBitmap = null
            }
        }

        if ((isBitmapDiff || isFilterDiff) && lastSkyInfo.hasSky) {

            // Requests the background with the source height as the target height and no width
            // bound. A blank URL or a failed load leaves the cached resized background unchanged.
            var bgUrlBitmap: Bitmap? = null
            val bgUrl = caseModel.bgUrl
            if (!bgUrl.isNullOrBlank()) {
                bgUrlBitmap = TCFilterImageMaterialHelper.instance
                    .loadToBitmap(bgUrl, Int.MAX_VALUE, sourceBitmap.height)
            }
            if (bgUrlBitmap != null && !bgUrlBitmap.isRecycled) {
                // Only the resized copy is kept. The previous cached copy is recycled before being
                // replaced, and the freshly loaded original is recycled once the copy exists.
                val resizedBgBitmap = BitmapUtil.cropBitmapToFitWidthOrHeight(
                    bgUrlBitmap,
                    sourceBitmap.width,
                    sourceBitmap.height
                )
                if (resizedBgBitmap != null && !resizedBgBitmap.isRecycled) {
                    lastSkyInfo.skyResizedBgBitmap?.let {
                        if (!it.isRecycled) {
                            it.recycle()
                        }
                    }
                    lastSkyInfo.skyResizedBgBitmap = resizedBgBitmap
                    MemoryObjectGCObserver.instance.track(
                        lastSkyInfo.skyResizedBgBitmap,
                        "FilterSkyBgUrlBitmap lastSkyInfo Position $position"
                    )
                }
                if (!bgUrlBitmap.isRecycled) {
                    bgUrlBitmap.recycle()
                }
            }

            // Crops the current window out of the cached background and binds it to the blend
            // filter before the mask and lookup bitmaps are set.
            resolveSkyRectBgBitmapAndColor(sourceBitmap, filterModel)

            // The color transfer filter receives only the mask, while the blend filter also
            // receives the lookup table as its fourth bitmap.
            if (filterModel.isSkyColorTransferFilter()) {
                if (lastMaskBitmap != null && !lastMaskBitmap.isRecycled) {
                    mSkyColorTransferFilter.setBitmap3(lastMaskBitmap)
                }
            } else {
                if (lastMaskBitmap != null && !lastMaskBitmap.isRecycled) {
                    mSkyFilter.setBitmap3(lastMaskBitmap)
                }
                // The table is fetched on the blocking Glide path each time the bitmap or the sky
                // preset changes.
                val lookupTableBitmap = getBitmap(caseModel.lookupTableUrl!!)
                if (lookupTableBitmap != null && !lookupTableBitmap.isRecycled) {
                    mSkyFilter.setBitmap4(lookupTableBitmap)
                }
            }
        }

        // endregion

        if (lastSkyInfo.hasSky) {
            // sky color
            return if (filterModel.isSkyColorTransferFilter()) {
                // Both progress values are scaled to 0..1 the same way; for example, 60 and 40
                // become 0.6 and 0.4.
                mSkyColorTransferFilter.setIntensity(
                    (filterModel.filterProgress * 0.01f),
                    (filterModel.filterProgress2 * 0.01f)
                )
                mSkyColorTransferFilter
            } else {
                mSkyFilter.setIntensity(
                    (filterModel.filterProgress * 0.01f),
                    (filterModel.filterProgress2 * 0.01f)
                )
                mSkyFilter
            }
        } else {
            // Without a sky, the previous filter is returned instead, and it may be null.
            return lastApplyFilter
        }
    }

    /**
     * Returns a normalized window [left, top, right, bottom] over the resized background whose
     * width matches the target's share of it. It also records on the model whether filterProgress3
     * can slide that window horizontally.
     */
    private fun calculateOriginalSkyBackgroundRectArray(
        resizedBgWidth: Int,
        resizedBgHeight: Int,
        targetWidth: Int,
        targetHeight: Int,
        filterModel: PhotoFilterModel
    ): FloatArray {
        val rectArray: FloatArray

        // Same width: the window spans the full width and covers target/background of the height.
        // For a 1000x2000 background and a 1000x1500 target this gives [0, 0, 1, 0.75].
        if (resizedBgWidth == targetWidth) {
            filterModel.isSkyBgAbleToTranslate = false

            val cropBitmapHeight = targetHeight
            val bgURectScaleHeight = cropBitmapHeight / resizedBgHeight.toFloat()
            rectArray = floatArrayOf(0f, 0f, 1f, bgURectScaleHeight)
        } else {
            // For a 1200 wide background and a 1000 wide target, the margin is 200/2400 ≈ 0.0833.
            // progress3 = 0 gives [0.083, 0, 0.917, 1], +100 gives [0.167, 0, 1, 1] and -100 gives
            // [0, 0, 0.833, 1]. The width always stays 1 − 2·margin.
            val bgSkyRectInverseMargin = (resizedBgWidth - targetWidth) / (2 * resizedBgWidth.toFloat())
            filterModel.isSkyBgAbleToTranslate = true
            rectArray = floatArrayOf(
                (1f + (filterModel.filterProgress3 / 100.0f)) * bgSkyRectInverseMargin,
                0f,
                1f - bgSkyRectInverseMargin * (1f - (filterModel.filterProgress3/100f)),
                1f,

            )

        }

        return rectArray
    }

    /**
     * Cuts the progress-dependent window out of the cached resized background and binds it as the
     * blend filter's second bitmap. It returns quietly if the source or the cache is missing or
     * recycled. Each call makes a new crop, which is queued for recycling after the next GPU
     * render.
     */
    private fun  resolveSkyRectBgBitmapAndColor(sourceBitmap: Bitmap?, filterModel: PhotoFilterModel) {
        if (sourceBitmap == null || sourceBitmap.isRecycled) {
            return
        }


        val hotBgReferenceBitmap = lastSkyInfo.skyResizedBgBitmap
        if (hotBgReferenceBitmap == null || hotBgReferenceBitmap.isRecycled) {
            return
        }
        // Storing these sizes lets getFilterBitmap use a non-zero width and height as a sign that
        // a resized background exists.
        lastSkyInfo.skyResizedWidth = hotBgReferenceBitmap.width
        lastSkyInfo.skyResizedHeight = hotBgReferenceBitmap.height
        val cropBitmapRectByProgress = calculateOriginalSkyBackgroundRectArray(
            lastSkyInfo.skyResizedWidth,
            lastSkyInfo.skyResizedHeight,
            sourceBitmap.width,
            sourceBitmap.height,
            filterModel
        )

        val skyCroppedBgBitmap = createSkyBgBitmapByRect(
            hotBgReferenceBitmap,
            cropBitmapRectByProgress
        )

        if (skyCroppedBgBitmap == null || skyCroppedBgBitmap.isRecycled) {
            return
        }

        // Queued rather than recycled here because the GPU pass in getFilterBitmap still has to
        // read it.
        mShouldCollectBitmaps.add(skyCroppedBgBitmap)

        if (!filterModel.isSkyColorTransferFilter()) {
            mSkyFilter.setBitmap2(skyCroppedBgBitmap)
        }
    }

    /**
     * Drained in getFilterBitmap right after bitmapWithFilterApplied, recycling each bitmap it
     * holds.
     */
    private val mShouldCollectBitmaps: ArrayList<Bitmap> by lazy { ArrayList() }

    /**
     * 重绘
     * @param filterId
     * @param filterType
     * @param progress
     * @return
     */
    private fun getRerenderFilter(filterId: Int, filterType: String?, progress: Int): TCGPUImageRerenderFilter? {
        // Matches the filter case the same way as getPhotoFilter. The result is null if no case
        // matches, the rerender URL is empty, or the bitmap fails to load.
        val filterCase =
            FilterManager.instance().getAllLocalFilters().firstOrNull {
                it.filterId == filterId && it.filterType.isNotEmpty() && it.filterType == filterType
            }
        if (filterCase != null) {
            val rerenderUrl = filterCase.rerenderUrl
            if (rerenderUrl.isNullOrEmpty()) {
                return null
            }

            val bitmap = getBitmap(filterCase.rerenderUrl)
            if (bitmap != null) {
                // The shared rerender filter instance is re-fed on every rebuild, and the current
                // id is recorded.
                mRerenderFilterFilter.setBitmap(bitmap)
                currentFilter = filterId
                return mRerenderFilterFilter
            }
        }
        return null
    }

    /**
     * 带图框的滤镜
     * @param filterId
     * @param bitmap
     * @param textureUrl
     * @return
     */
    private fun getMultiplyFilter(filterId: Int, bitmap: Bitmap, textureUrl: String?): TCGPUImageMultiplyFilter? {
        // The texture is requested at the photo's own width and height; a failed load yields null
        // and the caller adds that result as is.
        val textureBitmap = getBitmap(textureUrl, bitmap.width, bitmap.height)
        if (textureBitmap != null) {
            mMultiplyFilterFilter.setBitmap(textureBitmap)
            currentFilter = filterId
            return mMultiplyFilterFilter
        }
        return null

    }

    /**
     * Adds one filter to the group for each active adjust param.
     * @param group
     * @param paramList
     */
    private fun addAdjustFilter(group: TCGPUImageFilterGroup, paramList: List<AdjustFilterParam>) {
        // Walks the params in list order, so the list order sets the order of filters in the
        // group. Only active params add a filter, and each of them has its changed flag cleared so
        // the next getFilterBitmap does not rebuild for it.
        paramList.forEach {
            if (it.active()) {
                it.changed = false
                if (it is RotateCropParam) {
                    // A progress of 0 adds no filter. The fine-rotation filter uses mRatio, which
                    // holds the aspect set by the most recent doRotateCrop call (1 before any
                    // call).
                    if (it.progress != 0) {
                        val rotateCropFilter = TCGPUMicroRotateScaleFilter(mRatio)
                        rotateCropFilter.angle = it.toFilterParam()[0] as Float
                        group.addFilter(rotateCropFilter)
                    }
                } else if (it is ExposureParam) {
                    val exposureFilter = GPUImageExposureFilter()
                    exposureFilter.setExposure(it.toFilterParam()[0] as Float)
                    group.addFilter(exposureFilter)
                } else if (it is ContrastParam) {
                    val contrastFilter = GPUImageContrastFilter()
                    contrastFilter.setContrast(it.toFilterParam()[0] as Float)
                    group.addFilter(contrastFilter)
                } else if (it is HighlightParam) {
                    // Highlight and shadow each get their own highlight/shadow filter instance
                    // that sets only one of the two values; temperature and tint are handled the
                    // same way below.
                    val highlightShadowFilter = GPUImageHighlightShadowFilter()
                    highlightShadowFilter.setHighlights(it.toFilterParam()[0] as Float)
                    group.addFilter(highlightShadowFilter)
                } else if (it is ShadowParam) {
                    val shadowFilter = GPUImageHighlightShadowFilter()
                    shadowFilter.setShadows(it.toFilterParam()[0] as Float)
                    group.addFilter(shadowFilter)
                } else if (it is SaturationParam) {
                    val saturationFilter = GPUImageSaturationFilter()
                    saturationFilter.setSaturation(it.toFilterParam()[0] as Float)
                    group.addFilter(saturationFilter)
                } else if (it is TemperatureParam) {
                    val temperatureFilter = GPUImageWhiteBalanceFilter()
                    temperatureFilter.setTemperature(it.toFilterParam()[0] as Float)
                    group.addFilter(temperatureFilter)
                } else if (it is TintParam) {
                    val tintFilter = GPUImageWhiteBalanceFilter()
                    tintFilter.setTint(it.toFilterParam()[0] as Float)
                    group.addFilter(tintFilter)
                } else if (it is SharpenParam) {
                    val sharpenFilter = GPUImageSharpenFilter()
                    sharpenFilter.setSharpness(it.toFilterParam()[0] as Float)
                    group.addFilter(sharpenFilter)
                } else if (it is VignetteParam) {
                    val vignetteFilter = TCGPUImageVignetteFilter()
                    vignetteFilter.setVignette(it.toFilterParam()[0] as Float)
                    group.addFilter(vignetteFilter)
                } else if (it is GrainParam) {
                    val grainFilter = TCGPUImageGrainFilter()
                    grainFilter.grainAmount = it.toFilterParam()[0] as Float
                    // The grain mask is decoded once and reused until it is recycled; a decode
                    // failure leaves the grain filter without a mask bitmap.
                    if (mGrainMaskBitmap == null || mGrainMaskBitmap!!.isRecycled) {
                        mGrainMaskBitmap = loadFadeMaskBitmap(R.drawable.grain_mask)
                    }
                    if (mGrainMaskBitmap != null) {
                        grainFilter.setBitmap(mGrainMaskBitmap)
                    }
                    group.addFilter(grainFilter)
                } else if (it is FadeParam) {
                    val mixFilter = GPUImageAlphaBlendFilter()
                    mixFilter.setMix(it.toFilterParam()[0] as Float)
                    // The fade mask is recycled and nulled in deleteImage, so it is decoded again
                    // here on the next use.
                    if (mFadeMaskBitmap == null || mFadeMaskBitmap!!.isRecycled) {
                        mFadeMaskBitmap = loadFadeMaskBitmap(R.drawable.fade_mask)
                    }
                    if (mFadeMaskBitmap != null) {
                        mixFilter.setBitmap(mFadeMaskBitmap)
                    }
                    group.addFilter(mixFilter)
                } else if (it is BeautifyParam) {
                    val beautifyFilter = TCGPUBeautifyFilter()
                    beautifyFilter.setBeautify(it.toFilterParam()[0] as Float)
                    group.addFilter(beautifyFilter)
                } else if (it is HSLParam) {
                    val hslFilter = TCGPUImageHSLFilter()
                    // Each FloatArray in the param output is passed to the HSL filter under its
                    // list index, and entries of any other type are skipped.
                    it.toFilterParam().forEachIndexed { index, any ->

                        if (any is FloatArray) {
                            hslFilter.updateIndexValue(index, any)
                        }
                    }

                    group.addFilter(hslFilter)
                } else if (it is PosterizeParam) {
                    val posterizeFilter = TCGPUImagePosterizeFilter()
                    val filterParam = it.toFilterParam()

                    // A tint is set only when its strength is non-zero, using the color stored at
                    // the same index in selectColor.
                    if (filterParam[0] as Float != 0f) {
                        posterizeFilter.setShadowTint(it.selectColor[0], filterParam[0] as Float)
                    }
                    if (filterParam[1] as Float != 0f) {
                        posterizeFilter.setHighlightTint(it.selectColor[1], filterParam[1] as Float)
                    }
                    group.addFilter(posterizeFilter)
                } else if (it is BorderParam) {
                    val simpleBorderFilter =
                        TCGPUSimpleBorderFilter()
                    // The param value is inverted before use; for example, 0.2 becomes 0.8.
                    simpleBorderFilter.setBorder(1f - it.toFilterParam()[0] as Float)
                    group.addFilter(simpleBorderFilter)
                }
            }
        }
    }

    /**
     * BitmapFactory returns null when the resource cannot be decoded, and the callers check for
     * that.
     */
    private fun loadFadeMaskBitmap(@DrawableRes id: Int): Bitmap? {
        return BitmapFactory.decodeResource(pContext.resources, id)
    }

    private var mFadeMaskBitmap: Bitmap? = null
    private var mGrainMaskBitmap: Bitmap? = null

    /**
     * Rotation and cropping run before the border, so the border pads the already-cropped image.
     */
    private fun postFilterActions(params: List<AdjustFilterParam>?, bitmap: Bitmap): Bitmap {
        val step1 = doRotateCrop(params, bitmap)
        return doBorder(params, step1)
    }

    /**
     * 旋转,裁切
     * @param params
     * @param bitmap
     * @return
     */
    private fun doRotateCrop(params: List<AdjustFilterParam>?, bitmap: Bitmap): Bitmap {
        var result = bitmap
        // Only the first RotateCropParam counts. The block runs when the direction is not normal
        // or a crop rect is present.
        val rotateCrop = params?.firstOrNull { it is RotateCropParam } as RotateCropParam?
        if (rotateCrop != null && (!rotateCrop.normalDirection() || rotateCrop.rectF != null)) {
            if (!rotateCrop.normalDirection()) {
                val matrix = Matrix()
                // createBitmap with a rotation matrix returns a bitmap with rotated dimensions;
                // for example, 4000x3000 at 90 degrees becomes 3000x4000.
                matrix.postRotate(rotateCrop.direction.toFloat())
                result = Bitmap.createBitmap(result, 0, 0, result.width, result.height, matrix, true)
            }

            rotateCrop.rectF?.let {
                if (it.width() > 0 && it.height() > 0) {
                    val width: Int
                    val height: Int
                    // The crop rect is in fractions of the rotated image, so quarter turns
                    // (direction 90 or 270) swap the original width and height. For example, left
                    // 0.25 on a 3000 wide rotated image becomes 750.
                    if (((rotateCrop.direction / 90) % 2) == 1) {
                        width = bitmap.height
                        height = bitmap.width
                    } else {
                        width = bitmap.width
                        height = bitmap.height
                    }

                    val cropRect = Rect(
                        (it.left * width).toInt(),
                        (it.top * height).toInt(),
                        (it.right * width).toInt(),
                        (it.bottom * height).toInt()
                    )

                    result = Bitmap.createBitmap(
                        result,
                        cropRect.left,
                        cropRect.top,
                        cropRect.right - cropRect.left,
                        cropRect.bottom - cropRect.top
                    )
                }
            }
        }

        // Updated on every call, even without rotation or crop; for example, 3000x4000 gives 0.75.
        // The next addAdjustFilter reads it.
        mRatio = result.width / result.height.toFloat()


        return result
    }

    /**
     * 加边框
     * @param params
     * @param bitmap
     * @return
     */
    private fun doBorder(params: List<AdjustFilterParam>?, bitmap: Bitmap): Bitmap {
        // A border centers the image on a white square whose side is the longer edge. For
        // 1200x800, the square is 1200 and the image sits in (0, 200, 1200, 1000); for 800x1200 it
        // sits in (200, 0, 1000, 1200).
        var isBorder = params?.any { it is BorderParam && it.active() } ?: false
        if (isBorder) {
            val width: Int
            val rect: Rect
            val bitmapWidth = bitmap.width
            val bitmapHeight = bitmap.height
            if (bitmapWidth > bitmapHeight) {
                width = bitmap.width
                rect = Rect(0, (width - bitmapHeight) / 2, width, (bitmapHeight + width) / 2)
            } else {
                width = bitmap.height
                rect = Rect((bitmapHeight - bitmapWidth) / 2, 0, (bitmapWidth + bitmapHeight) / 2, bitmapHeight)
            }
            Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888).apply {
                val c = Canvas(this)
                c.drawColor(Color.WHITE)
                c.drawBitmap(bitmap, null, rect, null)
            }.also {
                return it
            }
        } else {
            return bitmap
        }
    }

    private var mRatio: Float = 1f

    /**
     * Returns null for a recycled input; otherwise it returns the filtered, rotated, cropped,
     * bordered and framed bitmap. Preset intensities are applied on every call, while the filter
     * group is rebuilt only when something structural changes.
     */
    @JvmOverloads
    fun getFilterBitmap(
        bitmap: Bitmap, filterModel: PhotoFilterModel?, params: List<AdjustFilterParam>?,
        frameTextureUrl: String? = null, frameUrl: String? = null, rect: SerializableRectF? = null, toastSkyError: Boolean = false,
    ): Bitmap? {

        if (bitmap.isRecycled) {
            return null
        }

        // generationId changes whenever the bitmap's pixels are modified, so an edited bitmap
        // counts as new, not just a different object.
        val bitmapId = bitmap.generationId
        val filterId = filterModel?.filterId ?: 0

        val needRebuild: Boolean

        val filterProgress = filterModel?.filterProgress ?: 0

        // Drops the previous filter so the no-sky fallback in resolveSkyFilter cannot return a
        // filter built for another photo.
        if ((bitmapID != bitmapId)) {
            lastApplyFilter = null
        }

        // A progress change alone does not trigger a rebuild; it is applied below through the
        // intensity setters.
        if (currentFilter != filterId
            || bitmapID != bitmapId
            || currentTexture != frameTextureUrl
            || (params?.any { it.changed } == true)
        ) {
            needRebuild = true
            bitmapID = bitmapId
            currentTexture = frameTextureUrl
        } else {
            needRebuild = false
        }

        if (needRebuild) {
            val filterGroup = TCGPUImageFilterGroup()

            // Only this one filter type gets the rerender filter, placed first in the chain ahead
            // of the preset filter.
            if (filterModel?.filterType == "古典蓝晒") {
                filterGroup.addFilter(getRerenderFilter(filterId, filterModel?.filterType, filterModel?.filterProgress ?: 0))
            }

            val photoFilter = getPhotoFilter(bitmap, filterModel, toastSkyError)
            if (photoFilter != null) {
                lastApplyFilter = photoFilter
                filterGroup.addFilter(photoFilter)
            } else {
                // Resetting the id makes the next call rebuild, even with the same model.
                lastApplyFilter = null
                currentFilter = -1
            }

            if (!frameTextureUrl.isNullOrEmpty()) {
                // The texture filter replaces the preset filter as lastApplyFilter and sits after
                // it in the chain.
                lastApplyFilter = getMultiplyFilter(filterId, bitmap, frameTextureUrl)
                filterGroup.addFilter(lastApplyFilter)
            }

            if (params != null) {
                addAdjustFilter(filterGroup, params)
            }
            // With nothing to render, the GPU pass is skipped and only rotate/crop, border and
            // frame run on the source.
            if (filterGroup.filters.isNullOrEmpty()) {
                val plain = postFilterActions(params, bitmap)
                if (!frameUrl.isNullOrEmpty()) {
                    // copy returns null on failure, in which case the unconverted bitmap is framed
                    // instead.
                    return applyFrame(plain.copy(Bitmap.Config.ARGB_8888, true) ?: plain, frameUrl, rect)
                }
                return plain
            }

            // Runs only on a rebuild. Otherwise the previous image and group are rendered again
            // with the intensities refreshed below.
            mGPUImage.setImage(bitmap)
            mGPUImage.setFilter(filterGroup)

        }

        // Refreshing intensities on every call lets a change to filterProgress or filterProgress2
        // take effect without a rebuild.
        if (filterModel != null && filterModel.isSkyFilter()) {
            if (filterModel.isSkyColorTransferFilter()) {
                mSkyColorTransferFilter.setIntensity(
                    (filterModel.filterProgress * 0.01f),
                    (filterModel.filterProgress2 * 0.01f)
                )

                // Non-zero cached sizes show that a resized background exists. The window is cut
                // again so that changes to filterProgress3 shift the sky without a rebuild.
                if (lastSkyInfo.hasSky && lastSkyInfo.skyResizedWidth != 0 && lastSkyInfo.skyResizedHeight != 0) {
                    resolveSkyRectBgBitmapAndColor(bitmap, filterModel)
                }
            } else {
                mSkyFilter.setIntensity(
                    (filterModel.filterProgress * 0.01f),
                    (filterModel.filterProgress2 * 0.01f)
                )

                if (lastSkyInfo.hasSky && lastSkyInfo.skyResizedWidth != 0 && lastSkyInfo.skyResizedHeight != 0) {
                    resolveSkyRectBgBitmapAndColor(bitmap, filterModel)
                }
            }
        } else {
            // For non-sky models the lookup intensity is set even when the lookup filter is not in
            // the current group.
            mLookupFilter.setIntensity(filterProgress * 0.01f)
        }

        // Renders synchronously with the current image and filter group.
        val result = mGPUImage.bitmapWithFilterApplied

        var step1 = postFilterActions(params, result)
        // The sky crops have been read by the render above and can now be recycled and removed
        // from the list.
        val each = mShouldCollectBitmaps.iterator()
        while (each.hasNext()) {
            val it = each.next()
            if (!it.isRecycled) {
                it.recycle()
            }
            each.remove()
        }

        // The frame is applied last, after the border, so it covers the padded square as well.
        if (!frameUrl.isNullOrEmpty()) {
            step1 = applyFrame(step1, frameUrl, rect)
        }

        LogcatUtils.d(TAG, "getFilterBitmap.ret bitmap.size${step1.byteCount}")
        return step1
    }

    private fun showDebugLog(filterId: Int, cacheBitmap: Bitmap?, tag: String?) {
    }

    /**
     * Releases the GPU image, the fade mask and the cached sky background. The sky reference stays
     * in place but is recycled, and readers check isRecycled before use.
     */
    fun deleteImage() {
        mGPUImage.deleteImage()
        mFadeMaskBitmap?.recycle()
        mFadeMaskBitmap = null

        lastSkyInfo.skyResizedBgBitmap?.let {
            if (!it.isRecycled) {
                it.recycle()
            }
        }
    }

    /**
     * First crops by the fractional rect (for example, left 0.1 and right 0.9 on 1000 wide keep
     * columns 100..900). Then the frame, loaded at its original size, is stretched over the whole
     * bitmap. A failed frame load returns the cropped bitmap without a frame.
     */
    private fun applyFrame(bitmap: Bitmap, frameUrl: String?, rect: SerializableRectF?): Bitmap {
        var frameDstBitmap: Bitmap = bitmap
        rect?.let {
            val left = (frameDstBitmap.width * it.left).toInt()
            val right = (frameDstBitmap.width * it.right).toInt()
            val top = (frameDstBitmap.height * it.top).toInt()
            val bottom = (frameDstBitmap.height * it.bottom).toInt()
            frameDstBitmap = Bitmap.createBitmap(frameDstBitmap, left, top, right - left, bottom - top)
        }

        val frameBitmap = getBitmap(frameUrl)
        frameBitmap?.let {
            // A subset, rotated or cropped bitmap is immutable, and overlayBitmap draws in place.
            if (!frameDstBitmap.isMutable) {
                frameDstBitmap = frameDstBitmap.copy(Bitmap.Config.ARGB_8888, true)
            }
            frameDstBitmap = overlayBitmap(frameDstBitmap, it)
        }

        return frameDstBitmap
    }


    /**
     * Blocks until Glide finishes. Int.MIN_VALUE equals Glide's SIZE_ORIGINAL, so the defaults
     * load at the source size. Any throwable is logged and turned into null.
     */
    private fun getBitmap(url: String?, width: Int = Int.MIN_VALUE, height: Int = Int.MIN_VALUE): Bitmap? {
        var bitmap: Bitmap? = null
        LogcatUtils.d(TAG, "getBitmap:$url")
        try {
            bitmap = Glide.with(pContext)
                .asBitmap()
                .load(url)
                .submit(width, height)
                .get() as Bitmap;
            LogcatUtils.d(TAG, "getBitmap.width:${bitmap?.width} height:${bitmap?.height}")
        } catch (e: Throwable) {
            LogcatUtils.e(TAG, "getBitmap.err:$e")
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * Draws the front bitmap stretched to the back bitmap's bounds, in place, so the back bitmap
     * must be mutable.
     */
    private fun overlayBitmap(backBitmap: Bitmap, frontBitmap: Bitmap): Bitmap {
        val canvas = Canvas(backBitmap)
        val baseRect = Rect(0, 0, backBitmap.width, backBitmap.height)
        val frontRect = Rect(0, 0, frontBitmap.width, frontBitmap.height)
        canvas.drawBitmap(frontBitmap, frontRect, baseRect, null)
        return backBitmap
    }

    /**
     * Scales the bitmap down to the given height for color transfer.
     */
    private fun createScaleTmpBitmapForColorTransfer(srcBitmap: Bitmap, strictHeight: Int = 224): Bitmap? {
        return try {
            // Keeps the aspect ratio at the fixed height; for example, 1000x2000 with 224 gives a
            // ratio of about 8.93 and a width of 112. A zero height falls back to an immutable
            // copy, and any failure returns null.
            val ratio = srcBitmap.height / strictHeight.toFloat()
            if (ratio > 0) {
                Bitmap.createScaledBitmap(srcBitmap, (srcBitmap.width / ratio).toInt(), strictHeight, false)
            } else {
                return srcBitmap.copy(Bitmap.Config.ARGB_8888, false)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            return null
        }
    }

    // 根据背景图大小和切割矩阵大小， 生成符合要求的xywh
    private fun createSkyBgBitmapByRect(
        cropBitmap: Bitmap?,
        cropRect: FloatArray?
    ): Bitmap? {
        // Turns the normalized window into pixels, with y measured from 1 − bottom. For example, a
        // 1000x2000 background with [0, 0, 1, 0.75] gives x 0, y 500, w 1000, h 1500, and 1200x800
        // with [0.083, 0, 0.917, 1] gives x 100, w 1000, h 800. Any exception, such as a null rect
        // or an out-of-bounds region, is logged and yields null.
        try {
            if (cropBitmap != null && !cropBitmap.isRecycled) {
                val bitmapWidth = cropBitmap.width
                val bitmapHeight = cropBitmap.height
                val x = (bitmapWidth * cropRect!![0]).toInt()
                val y = (bitmapHeight * (1f - cropRect[3])).toInt()
                val w = (bitmapWidth * (cropRect[2] - cropRect[0])).toInt()
                val h = (bitmapHeight * (cropRect[3] - cropRect[1])).toInt()
                return Bitmap.createBitmap(cropBitmap, x, y, w, h, null, false)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    companion object {

        /**
         * Checks if the system supports OpenGL ES 2.0.
         *
         * @return `true` if OpenGL ES 2.0 is supported.
         */
        @JvmStatic
        fun supportsOpenGLES2(context: Context): Boolean {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // reqGlEsVersion packs the major version in the upper 16 bits, so 0x20000 means
            // version 2.0.
            return activityManager.deviceConfigurationInfo.reqGlEsVersion >= 0x20000
        }
    }

}
