/*
 * Binds SiteEntity items into SearchHotUserViewHolder rows through BaseQuickAdapter, using the
 * hot_author_list_item layout. Each bind resets the holder first. It then hands over the adapter's
 * current follow and medal callbacks and the page lifecycle, and fills the row with the item and
 * its index.
 */
package com.ss.android.evvidex.find.model

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.find.view.SearchHotUserViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1

class SearchHotUserListAdapter(context: Context, var pageLifecycle: PageLifecycle, val pageName: String) : BaseQuickAdapter<SiteEntity, SearchHotUserViewHolder>(R.layout.hot_author_list_item) {

    var mContext: Context = context

    var followClickAction: Action1<SearchHotUserViewHolder>? = null
    var medalClickAction: Action1<String>? = null

    override fun convert(helper: SearchHotUserViewHolder?, item: SiteEntity?) {
        // A null item leaves the row untouched.
        item?.let {
            helper?.init()
            helper?.followClickAction = followClickAction
            helper?.medalClickAction = medalClickAction
            helper?.setPageLifecycle(pageLifecycle)
            // indexOf returns the first equal element's index, so duplicates share that index, and
            // each bind scans the whole list.
            helper?.updateWithItem(it, data.indexOf(it))
        }
    }
}
