/*
 * A list adapter that draws circle rows. Full binds go through convert to the holder's updateView,
 * together with the page lifecycle and listType. A PAYLOAD_STATUS payload instead refreshes only
 * the row's selected and enabled state.
 */
package com.ss.android.evvidex.publish.circle.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.publish.circle.TCTag
import platform.http.PageLifecycle

class SearchCircleChildListAdapter : BaseQuickAdapter<TCTag, SearchCircleChildListHolder>(R.layout.layout_search_circle_child_list_item){
    /**
     * Passed unchanged to every updateView call. The default is 1.
     */
    var listType = 1
    var lifecycle: PageLifecycle? = null

    companion object {
        const val PAYLOAD_STATUS = 0
    }

    override fun convert(helper: SearchCircleChildListHolder?, item: TCTag?) {
        if (helper == null || item == null) {
            return
        }
        // While lifecycle is null, convert skips updateView, so it must be set before rows bind.
        lifecycle?.let {
            helper.updateView(it, item, listType)
        }
    }

    override fun onBindViewHolder(holder: SearchCircleChildListHolder, position: Int, payloads: MutableList<Any>) {
        // The partial path runs only when the first payload is the Int PAYLOAD_STATUS and the
        // position is inside data, as with notifyItemChanged(pos, PAYLOAD_STATUS). Any other
        // payload falls through to the base adapter.
        if (payloads.isNotEmpty()
                && position >= 0
                && position < data.size
                && payloads[0] is Int
                && payloads[0] == PAYLOAD_STATUS
        ) {
            holder.updateSelectedStatus(data[position])
            holder.updateEnableStatus(data[position])
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }
}
