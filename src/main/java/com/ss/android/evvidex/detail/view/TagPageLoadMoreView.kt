/*
 * Supplies a load-more footer whose layout depends on isEquipment, with the same loading, failure
 * and end view ids for both layouts.
 */
package com.ss.android.evvidex.detail.view

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.BaseTcLoadMoreView

class TagPageLoadMoreView(var isEquipment: Boolean, enableStartAnimationWhenAttach: Boolean = false) :
    BaseTcLoadMoreView(enableStartAnimationWhenAttach) {
    override fun getLayoutId(): Int {
        // isEquipment is read on each call, so both layouts must contain all three returned ids.
        return if (isEquipment) R.layout.widget_tc_tag_equipment_load_more_view else R.layout.widget_tc_load_more_view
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
