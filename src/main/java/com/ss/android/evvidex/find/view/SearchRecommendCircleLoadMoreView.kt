/*
 * Load-more footer for the recommended circle list that maps loading, failure and end states to
 * views in its layout, and also registers taps on the end state's button.
 */
package com.ss.android.evvidex.find.view

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.ss.android.evvidex.R

class SearchRecommendCircleLoadMoreView : LoadMoreView() {

    override fun getLayoutId(): Int = R.layout.widget_tc_search_circle_load_more_view

    override fun getLoadingViewId(): Int = R.id.loading_view

    override fun getLoadFailViewId(): Int = R.id.tv_fail_label

    override fun getLoadEndViewId(): Int = R.id.tv_success_label

    override fun convert(holder: BaseViewHolder?) {
        super.convert(holder)
        // Registers the button with the holder so the adapter's child click listener receives its
        // taps; nothing is registered when holder is null.
        holder?.addOnClickListener(R.id.tv_success_label_btn)
    }

}
