/*
 * Pages watermark images in a ViewPager through reusable holders. setData or clearList replaces
 * the adapter's own list and requests a refresh. Binding then hands each item to a holder, which
 * draws it according to the adapter's type string and the item's fullScreen flag. Images load
 * through the stored PageLifecycle, so setData should run before pages bind. The target size comes
 * from viewSize: it uses the album player's width and the screen's aspect only when the lifecycle
 * is a SelectMusicFragment, and the full screen size otherwise.
 */
package com.ss.android.evvidex.photomovie.model

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sina.weibo.sdk.utils.UIUtils
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.adapter.BaseReusePagerAdapter
import com.ss.android.evvidex.common.entity.IMusicWaterMark
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.photomovie.view.MusicAlbumPlayerView
import com.ss.android.evvidex.publish.controller.SelectMusicFragment

import java.util.ArrayList

import platform.android.extension.setVisible
import platform.http.PageLifecycle
import platform.util.tuple.Tuple2

open class WaterMarkPagerAdapter(
        private val context: Context,
        private val viewPager: ViewPager?,
        private val level: Int,
        private val musicAlbumPlayerView: MusicAlbumPlayerView
) : BaseReusePagerAdapter<WaterMarkPagerAdapter.WaterMarkViewHolder>(true) {

    /**
     * setData copies entries into this list, so changes to the caller's list do not show until
     * setData runs again.
     */
    private var mDataList: ArrayList<IMusicWaterMark> = ArrayList()
    private var mPageLifecycle: PageLifecycle? = null
    /**
     * A transparent drawable used as both placeholder and fallback, so nothing is visible while a
     * load is pending or when the source is null.
     */
    private val defaultTimeImageColorDrawable: ColorDrawable = ColorDrawable(context.resources.getColor(R.color.transparent))

    fun setData(pageLifecycle: PageLifecycle?, pWaterMarkList: ArrayList<IMusicWaterMark>?) {
        this.mPageLifecycle = pageLifecycle
        // Null and empty input both go through clearList, which also calls clearCache.
        if (pWaterMarkList == null || pWaterMarkList.isEmpty()) {
            clearList()
        } else {
            mDataList.clear()
            mDataList.addAll(pWaterMarkList)
            notifyDataSetChanged()
        }
    }

    fun clearList() {
        mDataList.clear()
        clearCache()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): WaterMarkViewHolder {
        return WaterMarkViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_water_mark_view_pager, viewPager, false))
    }


    override fun onBindViewHolder(holder: WaterMarkViewHolder?, position: Int) {
        // The position is stored even when out of range; a stale index hides the image instead of
        // throwing.
        holder?.position = position
        if (position >= 0 && position < mDataList.size) {
            holder?.updateWithItem(mDataList[position])
        } else {
            holder?.hideView()
        }
    }

    override fun onDestroyViewHolder(holder: WaterMarkViewHolder?, position: Int) {
    }

    /**
     * Read at bind time: only "tuchongchao" selects the fit-center path, and every other value
     * uses the default branch. A change shows only on holders that bind again.
     */
    var type = "default"

    inner class WaterMarkViewHolder(itemView: View) : BaseReusePagerAdapter.Holder<IMusicWaterMark>(itemView) {

        internal val waterMarkIv: ImageView = itemView.findViewById(R.id.imageview_water_mark)

        override fun updateWithItem(item: IMusicWaterMark) {
            // Other IMusicWaterMark types return here and leave the view exactly as it was.
            if (item !is WaterMarkModel) {
                return
            }

            if (type == "tuchongchao") {
                waterMarkIv.scaleType = ImageView.ScaleType.FIT_CENTER
                val showFilePath = item.getShowFilePath()
                // The view is sized to viewSize before loading, and the image is fitted inside
                // that box.
                val tuple2 = viewSize
                val width = tuple2.first ?: ScreenUtil.getScreen_width()
                val height = tuple2.second ?: ScreenUtil.getScreen_Height()
                ImageLoaderUtils.updateLayout(waterMarkIv, width, height)
                // A null or blank path uses INVISIBLE, which keeps the view's layout space.
                if (showFilePath != null && !showFilePath.isBlank()) {
                    waterMarkIv.visibility = View.VISIBLE
                    // With no request manager, the view stays visible and no load starts.
                    val glide = ImageLoaderUtils.genGlideRequests(mPageLifecycle, waterMarkIv.context) ?: return
                    glide.load(showFilePath)?.fitCenter()
                            ?.placeholder(defaultTimeImageColorDrawable)
                            ?.fallback(defaultTimeImageColorDrawable)
                            ?.into(waterMarkIv)
                } else {
                    waterMarkIv.visibility = View.INVISIBLE
                }
            } else {
                // Full-screen items are stretched to the view size. Others use CENTER_INSIDE at
                // iconWidth×iconHeight converted from dp to pixels, so 100 dp at density 2.0 gives
                // about 200 px.
                if (item.fullScreen) {
                    waterMarkIv.setVisible(true)
                    showFitXYWaterMark(item)
                } else {
                    waterMarkIv.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    waterMarkIv.setVisible(true)
                    val imageWidth = UIUtils.dip2px(item.iconWidth, context)
                    val imageHeight = UIUtils.dip2px(item.iconHeight, context)
                    // This path loads iconUrl directly, so localFilePath and ttcUseLocalPath have
                    // no effect here.
                    ImageLoaderUtils.displayImage(mPageLifecycle, item.iconUrl, waterMarkIv, imageWidth, imageHeight, defaultTimeImageColorDrawable, null)
                }
            }
        }


        fun hideView() {
            waterMarkIv.visibility = View.INVISIBLE
        }

        // 按控件尺寸拉伸水印图铺满显示
        private fun showFitXYWaterMark(item: WaterMarkModel) {
            // Returns before changing scaleType or layout when no request manager is available.
            val glide = ImageLoaderUtils.genGlideRequests(mPageLifecycle, waterMarkIv.context) ?: return
            try {
                val tuple2 = viewSize
                val width = tuple2.first ?: ScreenUtil.getScreen_width()
                val height = tuple2.second ?: ScreenUtil.getScreen_Height()

                ImageLoaderUtils.updateLayout(waterMarkIv, width, height)

                // MATRIX makes the view apply imageMatrix from onResourceReady. override asks
                // Glide to decode close to width×height, and the matrix then stretches the result
                // exactly.
                waterMarkIv.scaleType = ImageView.ScaleType.MATRIX
                glide.load(item.iconUrl)
                        .override(width, height)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(defaultTimeImageColorDrawable)
                        .fallback(defaultTimeImageColorDrawable)
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                try {
                                    if (resource is BitmapDrawable) {
                                        val originWidth = resource.intrinsicWidth
                                        val originHeight = resource.intrinsicHeight
                                        // Zero sizes are skipped so the divisions below cannot
                                        // divide by zero.
                                        if (originWidth > 0 && originHeight > 0 &&
                                                width > 0 && height > 0) {
                                            var matrix = Matrix()
                                            // Each axis is scaled on its own, so the aspect can
                                            // change. For a 1080×1920 target, a 540×960 bitmap
                                            // scales by 2.0 on both axes, but a 600×900 bitmap
                                            // scales by 1.8 and about 2.13.
                                            val scaleWidth = width.toFloat() / originWidth
                                            val scaleHeight = height.toFloat() / originHeight
                                            matrix.postScale(scaleWidth, scaleHeight)
                                            waterMarkIv.imageMatrix = matrix
                                        }
                                    }
                                } catch (t: Throwable) {
                                    LogcatUtils.logException(t)
                                }
                                // Returning false lets Glide still put the drawable into the view
                                // after the matrix is set.
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                // Returning false leaves failure handling to Glide's default path.
                                return false
                            }
                        })
                        .into(waterMarkIv)
            } catch (t: Throwable) {
                // Failures while building or starting the request are logged here and do not
                // propagate to the bind call.
                LogcatUtils.logException(t)
            }
        }

        private val viewSize: Tuple2<Int, Int>
            get() {
                // Starts from the pager's measured size, which is 0 before layout or when there is
                // no pager.
                var width = viewPager?.measuredWidth ?: 0
                var height = viewPager?.measuredHeight ?: 0

                val deviceHeight = ScreenUtil.getScreen_Height()
                var deviceWidth = ScreenUtil.getScreen_width()
                // Example: with a player layout width of 540 on a 1080×1920 screen, the height
                // becomes 540*1920/1080 = 960, which keeps the screen's aspect.
                if (mPageLifecycle is SelectMusicFragment) {
                    val layoutParams = musicAlbumPlayerView.layoutParams
                    if (layoutParams != null && layoutParams.width > 0) {
                        width = layoutParams.width
                        height = (width * deviceHeight / deviceWidth.toFloat()).toInt()
                    }
                }
                // A SelectMusicFragment keeps the computed or measured size only when both sides
                // are positive. Any other lifecycle, including null, gets the full screen size.
                if (mPageLifecycle is SelectMusicFragment && width > 0 && height > 0) {
                    return Tuple2(width, height)
                } else {
                    return Tuple2(deviceWidth, deviceHeight)
                }
            }
    }
}
