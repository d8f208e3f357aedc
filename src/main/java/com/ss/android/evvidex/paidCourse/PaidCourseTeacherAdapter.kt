/*
 * Binds TeacherEntity items to item_course_teacher rows through BaseQuickAdapter, passing the
 * adapter's PageLifecycle to each holder created by PaidCourseTeacherItemHolder.make.
 */
package com.ss.android.evvidex.paidCourse

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.paidCourse.model.TeacherEntity
import platform.http.PageLifecycle

class PaidCourseTeacherAdapter(private val pageLifecycle: PageLifecycle) :
    BaseQuickAdapter<TeacherEntity, PaidCourseTeacherItemHolder>(R.layout.item_course_teacher) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): PaidCourseTeacherItemHolder {
        return PaidCourseTeacherItemHolder.make(pageLifecycle,parent)
    }

    override fun convert(helper: PaidCourseTeacherItemHolder?, item: TeacherEntity?) {
        // Binding is skipped silently when the item or the holder is null.
        item?.let {
            helper?.updateWithItem(it)
        }
    }
}
