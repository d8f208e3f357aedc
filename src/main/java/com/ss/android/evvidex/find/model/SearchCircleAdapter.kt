/*
 * Binds TagModel rows for circle search results into SearchCircleViewHolder. On each bind the
 * adapter resets the holder, then hands it the click actions and page lifecycle stored on the
 * adapter, then the item and its position.
 */
package com.ss.android.evvidex.find.model

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.find.view.SearchCircleViewHolder

import platform.http.PageLifecycle
import platform.util.action.Action1

class SearchCircleAdapter(context: Context, pageLifecycle: PageLifecycle, pageName: String) : BaseQuickAdapter<TagModel, SearchCircleViewHolder>(R.layout.search_circle_list_item) {

    var circleClickAction: Action1<TagModel>? = null
    var joinClickAction: Action1<SearchCircleViewHolder>? = null
    var pageLifecycle: PageLifecycle
    val pageName: String

    init {
        this.pageLifecycle = pageLifecycle
        this.pageName = pageName
        // Sets the base adapter's context field directly from the constructor argument.
        mContext = context
    }

    /**
     * A null item is skipped before the holder is touched, so that holder keeps whatever it last
     * showed.
     */
    override fun convert(helper: SearchCircleViewHolder?, item: TagModel?) {
        if (item == null) return
        // Holders are reused, so the holder is reset and the current actions are set again on
        // every bind.
        helper?.init()
        helper?.joinClickAction = joinClickAction
        helper?.circleClickAction = circleClickAction
        helper?.setPageLifecycle(pageLifecycle)
        // The position comes from indexOf, which finds the first equal item in the list.
        helper?.updateWithItem(item, getData().indexOf(item))
    }


}
