/*
 * Recycler adapter that shows GroupModel items in PhotoGroupListItemHolder rows. Every holder is
 * built from the adapter's page lifecycle, whatever the parent or view type. Binding gives the
 * holder the item at the actual position and then stores that position on it.
 */
package com.ss.android.evvidex.publish.model

import android.view.ViewGroup
import com.ss.android.evvidex.common.base.recycler.BaseRecyclerAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.common.model.GroupModel
import com.ss.android.evvidex.publish.view.PhotoGroupListItemHolder
import platform.http.PageLifecycle

class PhotoGroupListAdapter(val pageLifecycle: PageLifecycle) : BaseRecyclerAdapter<GroupModel>() {
    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<GroupModel> {
        return PhotoGroupListItemHolder.make(pageLifecycle)
    }

    override fun onBindActualViewHolder(holder: BaseViewHolder<GroupModel>, actualPosition: Int) {
        holder.setItem(items[actualPosition])
        holder.position = actualPosition
    }
}
