/*
 * Binds PoiItem rows from item_search_poi, handing each row's text to SearchPoiItemViewHolder. A
 * null item leaves the row as it was.
 */
package com.ss.android.evvidex.location

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R

class SearchPoiAdapter : BaseQuickAdapter<PoiItem, SearchPoiItemViewHolder>(R.layout.item_search_poi) {

    override fun convert(helper: SearchPoiItemViewHolder?, item: PoiItem?) {
        if (item != null)
            helper?.updateWithItem(item)
    }

}
