/*
 * Adapter for a horizontal list of circles. It passes its PageLifecycle to each
 * HorizontalCircleViewHolder both on bind and on recycle.
 */
package com.ss.android.evvidex.circle.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.viewholder.HorizontalCircleViewHolder
import com.ss.android.evvidex.publish.circle.TCTag
import platform.http.PageLifecycle

class HorizontalCircleAdapter(private val pageLifecycle: PageLifecycle)
    : BaseQuickAdapter<TCTag, HorizontalCircleViewHolder>(R.layout.item_circle_horiziontal_list) {

    override fun convert(helper: HorizontalCircleViewHolder?, item: TCTag?) {
        helper?.updateWithItem(pageLifecycle, item)
    }

    /**
     * The base recycle handling runs first, then the holder is told about the recycle with the
     * same lifecycle that was used for binding.
     */
    override fun onViewRecycled(holder: HorizontalCircleViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled(pageLifecycle)
    }
}
