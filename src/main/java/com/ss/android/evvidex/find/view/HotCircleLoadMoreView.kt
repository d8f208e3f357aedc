/*
 * Supplies the hot circle load-more footer's layout and the ids of its loading, load-end and
 * load-fail views to BaseTcLoadMoreView. The constructor flag passes through unchanged and
 * defaults to false.
 */
package com.ss.android.evvidex.find.view

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.BaseTcLoadMoreView

class HotCircleLoadMoreView @JvmOverloads constructor(
    enableStartAnimationWhenAttach: Boolean = false
) : BaseTcLoadMoreView(enableStartAnimationWhenAttach) {
    override fun getLayoutId(): Int {
        return R.layout.widget_tc_hot_circle_load_more_view
    }

    override fun getLoadingViewId(): Int {
        return R.id.loading_view
    }

    override fun getLoadEndViewId(): Int {
        return R.id.tv_success_label
    }

    override fun getLoadFailViewId(): Int {
        return R.id.tv_fail_label
    }
}
