/*
 * Load-more footer for the recommended photographer list, using the same state view ids as the
 * circle footer but another layout and no extra click registration.
 */
package com.ss.android.evvidex.find.view

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.ss.android.evvidex.R

class SearchRecommendPhotographerLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.widget_tc_search_photographer_load_more_view

    override fun getLoadingViewId(): Int = R.id.loading_view

    override fun getLoadFailViewId(): Int = R.id.tv_fail_label

    override fun getLoadEndViewId(): Int = R.id.tv_success_label
}
