/*
 * Binds TCTag items into MyCircleViewHolder rows and leaves all view work to the holder. A full
 * bind hands the holder the item and the current moreClickAction. A partial bind that carries the
 * "updates" payload only hides the news count. On recycling, the holder gets its own
 * onViewRecycled call.
 */
package com.ss.android.evvidex.circle.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.viewholder.MyCircleViewHolder
import com.ss.android.evvidex.publish.circle.TCTag

import platform.util.action.Action1

class MyCircleAdapter : BaseQuickAdapter<TCTag, MyCircleViewHolder>(R.layout.item_my_circle) {

    /**
     * Copied into the holder on every bind, so a later change reaches only rows bound after it.
     */
    var moreClickAction: Action1<TCTag>? = null

    override fun convert(helper: MyCircleViewHolder?, item: TCTag?) {
        if (helper == null || item == null) return
        helper.updateWithItem(item)
        helper.moreClickAction = moreClickAction
    }

    override fun onBindViewHolder(holder: MyCircleViewHolder, position: Int, payloads: MutableList<Any>) {
        var hasUpdated = false
        for (payload in payloads) {
            // When "updates" is found, the full bind through super is skipped; any other payload
            // list falls back to the normal bind.
            if (payload == "updates") {
                holder.updateNewsCountVisibility(false)
                hasUpdated = true
                break;
            }
        }

        if (!hasUpdated) {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onViewRecycled(holder: MyCircleViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }
}
