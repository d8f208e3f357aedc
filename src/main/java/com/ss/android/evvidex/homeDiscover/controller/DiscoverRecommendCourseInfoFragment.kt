/*
 * Fills the inherited course-summary views from one recommended course group set through
 * setCourse. onViewCreated calls update, so the group has to be set before the view is created, or
 * nothing is filled. Every view reference is null-checked, so a layout that lacks one of them is
 * skipped. Study progress drives which of two views is shown: a percentage text while the course
 * is unfinished, and a done marker once it is finished.
 */
package com.ss.android.evvidex.homeDiscover.controller

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View

import com.ss.android.evvidex.course.model.RecommendCourseList
import com.ss.android.evvidex.course.ui.RecommendCourseInfoFragment

class DiscoverRecommendCourseInfoFragment : RecommendCourseInfoFragment() {

    private var mCourse: RecommendCourseList?=null

    fun setCourse(course: RecommendCourseList) {
        mCourse = course
    }

    override fun observeData() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        update()
    }

    fun update() {
        // An unset course leaves every view untouched.
        mCourse?: return
        mRecommendCourseCount?.text = mCourse!!.course_count.toString()

        mRecommendCourseTips?.text = mCourse!!.description

        mRecommendCourseLearnProgress?.progress = mCourse!!.study_progress.toFloat()
        // Progress of 100 or more counts as finished. For example, 99 shows "99%", while 100 or
        // 120 hides the percentage and shows the done view.
        if (mCourse!!.study_progress < 100) {
            mRecommendCourseCurrentProgress?.visibility = View.VISIBLE
            mRecommendCourseDone?.visibility = View.GONE
            mRecommendCourseCurrentProgress?.run {
                val builder = SpannableStringBuilder("${mCourse!!.study_progress}%")
                // The span covers only the last character, the percent sign. For progress 42, the
                // text is "42%", and only "%" is drawn at 8dp while the digits keep the view's
                // size.
                builder.setSpan(AbsoluteSizeSpan(8,true), builder.length-1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                text = builder
            }
        } else {
            mRecommendCourseCurrentProgress?.visibility = View.GONE
            mRecommendCourseDone?.visibility = View.VISIBLE
        }

        // This uses the same 100 threshold as the branch above, so the label always agrees with
        // whichever view is visible.
        mRecommendCourseCurrentProgressTips?.text = if(mCourse!!.study_progress >= 100) "已学完" else "已学习"
    }
}
