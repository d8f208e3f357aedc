/*
 * Adapter for the discover list of circles. It passes each TCTag and the shared follow click
 * action to its holder. It also handles the "follow" payload by refreshing only the follow state.
 */
package com.ss.android.evvidex.circle.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.circle.viewholder.CircleDiscoverCircleViewHolder
import com.ss.android.evvidex.publish.circle.TCTag
import platform.util.action.Action1

class CircleDiscoverCircleAdapter : BaseQuickAdapter<TCTag, CircleDiscoverCircleViewHolder>(R.layout.item_circle_discover_circle) {

    var followClickAction: Action1<TCTag>? = null

    override fun convert(holder: CircleDiscoverCircleViewHolder?, item: TCTag?) {
        if (item != null) {
            holder?.updateWithItem(item)
            // The position is found by matching tagId, not from the holder, so duplicate tagIds
            // resolve to the first match. The divider is hidden for the last item and when no
            // match is found.
            val index = data.indexOfFirst { it.tagId == item.tagId }
            holder?.updateDivider(index >= 0 && index != data.size - 1)
            // The action is reassigned on every bind, so changing followClickAction reaches a
            // holder only when it is next bound.
            holder?.followClickAction = followClickAction
        }
    }

    /**
     * A "follow" payload updates only the follow button and skips the full convert. If getItem
     * returns null, the method returns without any bind. A payload list with no "follow" entry
     * falls through to the normal bind.
     */
    override fun onBindViewHolder(holder: CircleDiscoverCircleViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            var updated = false
            payloads.forEach {
                if (it == "follow") {
                    updated = true
                    val item = getItem(position) ?: return
                    holder.updateFollow(item)
                }
            }

            if (updated) {
                return
            }
        }

        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onViewRecycled(holder: CircleDiscoverCircleViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }
}
