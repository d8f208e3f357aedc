/*
 * Supplies rows for a live-entry list; each bind hands the item and the page lifecycle to the
 * row's holder.
 */
package com.ss.android.evvidex.main.live

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import platform.http.PageLifecycle

class HomeLiveEntryAdapter(private val mLifecycle: PageLifecycle) : BaseQuickAdapter<LiveEntryItem, HomeLiveEntryHolder>(R.layout.layout_live_item_entry) {

    override fun convert(helper: HomeLiveEntryHolder?, item: LiveEntryItem?) {
        // A null holder or item skips the bind.
        if (helper != null && item != null) {
            helper.updateView(mLifecycle, item)
        }
    }
}
