/*
 * Binds each RecommendCourseItem of layout_home_course_single_flow through
 * HomeCourseSingleFlowHolder with the page lifecycle, skipping calls where the holder or item is
 * null.
 */
package com.ss.android.evvidex.course.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.course.model.RecommendCourseItem
import platform.http.PageLifecycle

class HomeCourseSingleFlowAdapter(private val mLifecycle: PageLifecycle) :
    BaseQuickAdapter<RecommendCourseItem, HomeCourseSingleFlowHolder>(R.layout.layout_home_course_single_flow) {

    override fun convert(helper: HomeCourseSingleFlowHolder?, item: RecommendCourseItem?) {
        if (helper != null && item != null) {
            helper.update(mLifecycle, item)
        }
    }
}
