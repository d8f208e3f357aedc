/*
 * Load-more RecyclerView adapter for ImageEntity rows. Each row is a MusicAlbumItemViewHolder made
 * with the page lifecycle and page name, and its item click is forwarded to pageClickAction with
 * that holder. Binding assigns the item and position from the actual position.
 */
package com.ss.android.evvidex.photomovie.model

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.ImageEntity
import com.ss.android.evvidex.photomovie.view.MusicAlbumItemViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1

class MusicAlbumImageAdapter(val pageLifecycle: PageLifecycle, val pageName: String) :
    BaseRecyclerWithLoadMoreAdapter<ImageEntity>() {

    var pageClickAction: Action1<MusicAlbumItemViewHolder>? = null

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<ImageEntity>? {

        return MusicAlbumItemViewHolder.make(pageLifecycle, pageName, parent).apply {
            // pageClickAction is read when the click happens, so it can be set after holders
            // exist; while it is null, clicks do nothing.
            itemClickAction = Action1 {
                this@MusicAlbumImageAdapter.pageClickAction?.action(this)
            }
        }
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<ImageEntity>, actualPosition: Int) {

        holder.item = items[actualPosition]
        holder.position = actualPosition
    }

    override fun getActualItemCount(): Int {
        // A null item list counts as empty.
        return if (items == null) 0 else items.size
    }
}
