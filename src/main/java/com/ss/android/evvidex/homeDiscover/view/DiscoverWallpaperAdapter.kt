/*
 * Reuses the recommended wallpaper cards in the discover section with a fixed image size and
 * without the side blank views or the hot badge. The size is read only when a view holder is
 * created, so setWallpaperSize must be called before the list creates its rows. Holders made
 * earlier keep their old size, and until the first call both sides are 0.
 */
package com.ss.android.evvidex.homeDiscover.view

import android.view.ViewGroup
import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.feed.model.RecommendWallpaperAdapter
import com.ss.android.evvidex.wallpaper.model.WallpaperCardModel

import platform.http.PageLifecycle

class DiscoverWallpaperAdapter(val lifecycle: PageLifecycle, val requests: GlideRequests? = null) : RecommendWallpaperAdapter(lifecycle, requests) {

    private var wallpaperWidth: Int = 0
    private var wallPagerHeight: Int = 0


    fun setWallpaperSize(width: Int, height: Int) {
        this.wallpaperWidth = width
        this.wallPagerHeight = height
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType).also {
            it.getView<ImageView>(R.id.wallpaper_image)?.also { iv ->
                iv.layoutParams.also { lp ->
                    lp.width = wallpaperWidth
                    lp.height = wallPagerHeight
                    iv.layoutParams = lp
                }
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: WallpaperCardModel?) {
        super.convert(helper, item)
        // setGone with false hides each view after the base class has bound the card, overriding
        // whatever visibility the base class set.
        helper?.setGone(R.id.left_blank_view, false)
        helper?.setGone(R.id.right_blank_view, false)
        helper?.setGone(R.id.iv_wallpaper_hot, false)
    }


}
