/*
 * Hands the constructor's animation flag to the footer's loading indicator, then lets the adapter
 * library bind the footer as usual.
 */
package com.ss.android.evvidex.common.base.recycler

import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.common.view.loading.LoadingIndicatorView

abstract class BaseTcLoadMoreView(private val enableStartAnimationWhenAttach: Boolean) : com.chad.library.adapter.base.loadmore.LoadMoreView() {
    private var hasValueSet: Boolean = false

    override fun convert(holder: BaseViewHolder?) {
        // Only the first call looks up the view, and the flag turns true even when holder is null
        // or the view is not a LoadingIndicatorView.
        if (!hasValueSet) {
            (holder?.getView(getLoadingViewId()) as? LoadingIndicatorView)?.enableStartAnimationWhenAttach = enableStartAnimationWhenAttach
            hasValueSet = true
        }
        super.convert(holder)
    }
}
