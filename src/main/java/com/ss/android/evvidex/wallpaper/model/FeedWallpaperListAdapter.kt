/*
 * Shows a list of WallpaperCardModel items as FeedWallpaperViewHolder rows. Each new holder gets a
 * click callback that passes the holder itself on to wallpaperItemClickAction, so the listener can
 * be set or replaced after holders already exist. When a holder is recycled, the base class runs
 * first, and then the holder is notified if it implements OnViewRecycledListener.
 */
package com.ss.android.evvidex.wallpaper.model

import android.content.Context
import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.view.recycleview.OnViewRecycledListener
import com.ss.android.evvidex.feed.model.HomeBaseAdapter
import com.ss.android.evvidex.wallpaper.view.FeedWallpaperViewHolder
import platform.http.PageLifecycle
import platform.util.action.Action1

class FeedWallpaperListAdapter(context: Context,
                               val pageName: String,
                               val pageLifecycle: PageLifecycle,
                               isHomePage: Boolean = false) : HomeBaseAdapter<WallpaperCardModel>(isHomePage) {

    var mContext: Context = context
    var wallpaperItemClickAction: Action1<FeedWallpaperViewHolder>? = null

    override fun getActualItemCount(): Int {
        return items.size
    }

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<WallpaperCardModel>? {
        val viewHolder = FeedWallpaperViewHolder.Companion.make(pageName, pageLifecycle)
        viewHolder.itemClickAction = object : Action1<BaseViewHolder<WallpaperCardModel>> {
            override fun action(t: BaseViewHolder<WallpaperCardModel>) {
                // The listener is read when the click happens, so a null listener makes the click
                // do nothing.
                wallpaperItemClickAction?.action(viewHolder)
            }
        }
        return viewHolder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<WallpaperCardModel>, actualPosition: Int) {
        if (items.size < 0) return
        // actualPosition indexes items directly, so an index outside the list throws.
        holder.position = actualPosition
        holder.setItem(items[actualPosition])
    }

    override fun onViewRecycled(holder: BaseViewHolder<WallpaperCardModel>) {
        super.onViewRecycled(holder)
        if (holder is OnViewRecycledListener) {
            holder.onViewRecycled()
        }
    }
}
