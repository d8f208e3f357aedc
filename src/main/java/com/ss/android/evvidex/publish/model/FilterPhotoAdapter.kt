/*
 * Adapter that shows PhotoUpImageItem entries through FilterPhotoItemViewHolder and frees each
 * holder's cached bitmap when its view leaves the window. Binding only assigns the item and
 * position, because the holder does its own image loading. Detaching goes through
 * recycleViewHolder, which runs the base detach logic first and then recycles and clears
 * mInBitmap.
 */
package com.ss.android.evvidex.publish.model

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.publish.view.FilterPhotoItemViewHolder
import platform.http.PageLifecycle

class FilterPhotoAdapter(private val pageLifecycle: PageLifecycle) : BaseRecyclerAdapter<PhotoUpImageItem>() {
    override fun onCreateActualViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<PhotoUpImageItem> {
        val holder = FilterPhotoItemViewHolder.make(pageLifecycle, parent)
        // Because the holder is marked non-recyclable, RecyclerView does not reuse it for another
        // position and creates a new one instead.
        holder.setIsRecyclable(false)
        return holder
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<PhotoUpImageItem>, actualPosition: Int) {
        holder.item = this.items[actualPosition]
        holder.position = actualPosition
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder<PhotoUpImageItem>) {
        recycleViewHolder(holder)
    }

    /**
     * This can also be called directly. Afterwards mInBitmap is null, so the holder's next filter
     * call must decode the file again.
     */
    fun recycleViewHolder(holder: BaseViewHolder<PhotoUpImageItem>) {
        super.onViewDetachedFromWindow(holder)
        if (holder is FilterPhotoItemViewHolder) {
            (holder as FilterPhotoItemViewHolder).mInBitmap?.recycle()
            (holder as FilterPhotoItemViewHolder).mInBitmap = null
        }
    }
}
