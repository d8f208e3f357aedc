/*
 * Turns VideoCoverModel items into rows built by VideoCoverHolder.make, passing each one the page
 * lifecycle. The load-more base class works out which positions are real items, and this adapter
 * only creates and binds those rows.
 */
package com.ss.android.evvidex.publish.controller

import android.view.ViewGroup

import com.ss.android.evvidex.common.base.recycler.BaseRecyclerWithLoadMoreAdapter
import com.ss.android.evvidex.common.base.recycler.BaseViewHolder
import com.ss.android.evvidex.publish.model.VideoCoverHolder
import com.ss.android.evvidex.publish.model.VideoCoverModel

import platform.http.PageLifecycle

class SelectVideoCoverAdapter(val pageLifecycle: PageLifecycle): BaseRecyclerWithLoadMoreAdapter<VideoCoverModel>() {

    override fun onCreateActualViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<VideoCoverModel> {
        return VideoCoverHolder.make(pageLifecycle)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindActualViewHolder(holder: BaseViewHolder<VideoCoverModel>, actualPosition: Int){
        // actualPosition is an index into items, and the holder also keeps it as its own position.
        holder.setItem(items[actualPosition] as VideoCoverModel)
        holder.position = actualPosition
    }
}
