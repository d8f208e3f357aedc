/*
 * Binds each RecommendCourseItem of course_list_item_layout through HomeCourseDoubleFlowHolder,
 * handing it the page lifecycle for image loading and the shared HomeCourseViewModel, whose
 * priceQueried is read anew on every bind.
 */
package com.ss.android.evvidex.course.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.course.HomeCourseViewModel
import com.ss.android.evvidex.course.model.RecommendCourseItem
import platform.http.PageLifecycle

class HomeCourseListAdapter(private val mLifecycle: PageLifecycle,
                            private val mHomeCourseViewModel: HomeCourseViewModel) :
        BaseQuickAdapter<RecommendCourseItem, HomeCourseDoubleFlowHolder>(R.layout.course_list_item_layout) {

    override fun convert(holder: HomeCourseDoubleFlowHolder?, item: RecommendCourseItem?) {
        // Null holders or items are skipped.
        if (holder != null && item != null) {
            holder.update(mLifecycle, item, mHomeCourseViewModel)
        }
    }
}
