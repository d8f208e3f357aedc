/*
 * Shows wallpaper cards as fixed-size images: holder creation sizes the image once, binding fills
 * spacers, the click and the picture, and recycling clears the image load. Card width is the
 * screen width minus two 11dp gaps and the page margin. Each image is 1/2.2 of that width, with
 * height at 1.778 times its width. Binding hands the image view, and for non-hot cards the live
 * icon view, to WallpaperUtil.displayWallpaper. Recycling clears the load only when a
 * glideRequests was passed in.
 */
package com.ss.android.evvidex.feed.model

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.ScreenUtil
import com.ss.android.evvidex.common.util.WallpaperUtil
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel
import platform.android.util.UiUtils
import platform.http.PageLifecycle

open class RecommendWallpaperAdapter(val pageLifecycle: PageLifecycle, val glideRequests: GlideRequests? = null) :
        BaseQuickAdapter<WallpaperCardModel, BaseViewHolder>(R.layout.item_recommend_wallpaper) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateViewHolder(parent, viewType)
        val cardWidth = ScreenUtil.getScreenWidth(parent.context) - UiUtils.dip2Px(parent.context, 11f) * 2 - parent.context.resources.getDimensionPixelSize(R.dimen.margin_page)
        viewHolder.getView<ImageView>(R.id.wallpaper_image)?.let {
            it.layoutParams.apply {
                // For example, with a 1080px screen, 3x density (66px of gaps) and a 48px margin,
                // cardWidth is 966 and itemWidth is 439.09. That gives a width of 439 and a height
                // of 780, since the height uses the unrounded float.
                val itemWidth = cardWidth / 2.2f
                width = itemWidth.toInt()
                height = (itemWidth * 1.778f).toInt()
            }
        }
        return viewHolder
    }

    override fun convert(helper: BaseViewHolder?, item: WallpaperCardModel?) {
        if (item != null && helper != null) {
            // indexOf scans the list and returns the first equal item, so equal duplicates share
            // one position. It returns -1 when the item is absent, which shows neither spacer.
            val position = data.indexOf(item)
            //第一张图,设置最左边距离
            helper.setGone(R.id.left_blank_view, position == 0)
            //最后一张，设置最右边距离
            helper.setGone(R.id.right_blank_view, position == (data.size - 1))
            //增加点击事件
            helper.addOnClickListener(R.id.wallpaper_image)
            //爆炸icon
            helper.setGone(R.id.iv_wallpaper_hot, item.isHot())
            //动态壁纸
            val wallLiveIc = if (item.isHot()) null else helper.getView<View>(R.id.wallpaper_live_ic)
            //设置图片
            WallpaperUtil.displayWallpaper(pageLifecycle, item, helper.getView<ImageView>(R.id.wallpaper_image), wallLiveIc)
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        // 这里clear掉引用
        glideRequests?.let {
            holder.getView<ImageView>(R.id.wallpaper_image)?.let { wallpaperView ->
                ImageLoaderUtils.clearView(it, pageLifecycle, wallpaperView)
            }
        }
    }
}
