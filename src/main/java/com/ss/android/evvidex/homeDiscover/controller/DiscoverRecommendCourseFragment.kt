/*
 * Shows one recommended course group on the discover screen. The caller hands the group over with
 * setCourse, and onViewCreated then fills the inherited adapter and logs item exposure.
 * observeData has an empty body, so the list gets its data only through setCourse and
 * updateStudyStatus.
 */
package com.ss.android.evvidex.homeDiscover.controller

import android.os.Bundle
import android.view.View

import com.ss.android.evvidex.course.model.RecommendCourseList
import com.ss.android.evvidex.course.ui.HomeRecommendCourseFragment

class DiscoverRecommendCourseFragment : HomeRecommendCourseFragment() {

    private var mCourse: RecommendCourseList?=null

    /**
     * The value is derived from the group's display name on each read. The three fixed group names
     * map to tags, and any other name or an unset course gives an empty string.
     */
    override var collectionName: String = ""
        get() {
            return when(mCourse?.name) {
                "进阶课" -> "stepped"
                "高阶课" -> "advanced"
                "新手入门" -> "freshman"
                else -> ""
            }
        }

    override fun observeData() {

    }

    fun setCourse(course: RecommendCourseList) {
        mCourse = course
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        update()
    }

    private fun update() {
        // If no course was set before the view was created, the list stays as it is and no
        // exposure is logged.
        mCourse?: return
        mAdapter.setNewData(mCourse!!.courses)
        tryLogCourseItemShow()
    }

    /**
     * This replaces the list contents without the exposure logging that update performs.
     */
    fun updateStudyStatus(course: RecommendCourseList) {
        mAdapter.setNewData(course.courses)
    }

    companion object {
        const val PAYLOADS_UPDATE_STUDY_STATUS = "payloads_update_study_status"
    }
}
