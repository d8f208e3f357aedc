/*
 * Binds TagModel items into SearchHotCircleViewHolder rows through BaseQuickAdapter, using the
 * hot_circle_list_item layout. On each bind the holder is reset first. It then gets the adapter's
 * current click callbacks and page lifecycle, and is filled with the item and its index in data.
 */
package com.ss.android.evvidex.find.model

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.find.view.SearchHotCircleViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1

class SearchHotCircleAdapter(context: Context, var pageLifecycle: PageLifecycle, val pageName: String) : BaseQuickAdapter<TagModel, SearchHotCircleViewHolder>(R.layout.hot_circle_list_item) {

    var mContext: Context = context

    var joinClickAction: Action1<SearchHotCircleViewHolder>? = null
    var circleClickAction: Action1<TagModel>? = null

    override fun convert(helper: SearchHotCircleViewHolder?, item: TagModel?) {
        // A null item leaves the row untouched.
        item?.let {
            helper?.init()
            helper?.joinClickAction = joinClickAction
            helper?.circleClickAction = circleClickAction
            helper?.setPageLifecycle(pageLifecycle)
            // indexOf scans data for the first equal element, so duplicate items all get the index
            // of the first copy.
            helper?.updateWithItem(it, data.indexOf(it))
        }
    }
}
