/*
 * Recycler view holder that shows one wallpaper card in the layout named by @LayoutResource. It
 * binds an image, a live badge and a hot badge from that layout, and on each bind it sets the
 * badges and hands the actual image loading to WallpaperUtil. When the view is recycled, the load
 * on the image view is cleared through ImageLoaderUtils under the same page lifecycle. make builds
 * the view from the annotated layout and wraps it.
 */
package com.ss.android.evvidex.wallpaper.view

import android.view.View
import android.widget.ImageView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.annotation.LayoutResource
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.WallpaperUtil
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel

import kotlin.jvm.JvmStatic

import platform.android.extension.setVisible
import platform.http.PageLifecycle

@LayoutResource(R.layout.feed_list_wallpaper_item)
class FeedWallpaperViewHolder constructor(
        itemView: View,
        val pageName: String,
        val pageLifecycle: PageLifecycle
): BaseViewHolder<WallpaperCardModel>(itemView), OnViewRecycledListener {

    /**
     * Views are resolved through the bind delegate against itemView, by id, rather than in init,
     * which is left empty.
     */
    private val imageView by bind<ImageView>(itemView, R.id.wallpaper_image)
    private val liveImageView by bind<View>(itemView, R.id.wallpaper_live_ic)
    private val hotView by bind<View>(itemView, R.id.iv_wallpaper_hot)

    override fun init() {
    }

    override fun updateWithItem(cardModel: WallpaperCardModel) {
        val isHot = cardModel.isHot()
        hotView.setVisible(isHot)
        // Hidden on every bind because a recycled holder can still show the previous card's badge;
        // WallpaperUtil receives the view and can decide whether to show it.
        liveImageView.setVisible(false)
        // A hot card passes null instead of the live badge, so WallpaperUtil cannot show the live
        // icon alongside the hot one.
        WallpaperUtil.displayWallpaper(pageLifecycle, cardModel, imageView, if(isHot) null else liveImageView)
    }

    override fun onViewRecycled() {
        // Clears the pending or shown image so a recycled row does not briefly display or keep
        // loading the old card's wallpaper.
        ImageLoaderUtils.clearView(pageLifecycle, imageView.context, imageView)
    }

    companion object {
        @JvmStatic
        fun make(pageName: String, pageLifecycle:PageLifecycle): FeedWallpaperViewHolder {
            return FeedWallpaperViewHolder(makeView(FeedWallpaperViewHolder::class.java), pageName, pageLifecycle)
        }
    }
}
