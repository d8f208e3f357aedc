/*
 * Supplies the library footer with a layout and view ids: excludeTabView picks the layout variant
 * with tab height, and the loading, failure and end states map to loading_view, tv_fail_label and
 * tv_success_label.
 */
package com.ss.android.evvidex.common.base.recycler

import com.ss.android.evvidex.R

class TcLoadMoreView(val excludeTabView: Boolean = false, enableStartAnimationWhenAttach: Boolean = false)
    : BaseTcLoadMoreView(enableStartAnimationWhenAttach) {
    override fun getLayoutId(): Int {
        return if (excludeTabView) R.layout.widget_tc_load_more_view_with_tab_height
        else R.layout.widget_tc_load_more_view
    }

    override fun getLoadingViewId(): Int {
        return R.id.loading_view
    }

    override fun getLoadFailViewId(): Int {
        return R.id.tv_fail_label
    }

    override fun getLoadEndViewId(): Int {
        return R.id.tv_success_label
    }
}
