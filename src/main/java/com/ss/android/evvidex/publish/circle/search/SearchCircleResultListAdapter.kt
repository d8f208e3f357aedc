/*
 * Binds circle tags into result rows. convert passes each non-null item to its holder together
 * with the shared page lifecycle, and each recycled holder gets its own onViewRecycled call after
 * the base adapter's.
 */
package com.ss.android.evvidex.publish.circle.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.publish.circle.TCTag
import platform.http.PageLifecycle

class SearchCircleResultListAdapter :
    BaseQuickAdapter<TCTag, SearchCircleResultListHolder>(R.layout.item_search_circle_result_list) {

    var pageLifecycle: PageLifecycle? = null
    override fun convert(helper: SearchCircleResultListHolder?, item: TCTag?) {
        item?.let {
            helper?.updateWithItem(pageLifecycle, it)
        }
    }

    override fun onViewRecycled(holder: SearchCircleResultListHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }
}
