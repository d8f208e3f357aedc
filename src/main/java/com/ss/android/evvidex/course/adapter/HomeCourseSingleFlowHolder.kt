/*
 * Binds one RecommendCourseItem into a single-column card: "free_course" items take cover and
 * title from item.video with a 免费 tag, others take them from item.course with a 付费 tag, and the
 * description always shows both counts.
 */
package com.ss.android.evvidex.course.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.course.model.CourseConstants
import com.ss.android.evvidex.course.model.RecommendCourseItem
import platform.http.PageLifecycle

class HomeCourseSingleFlowHolder(v : View) : BaseViewHolder(v) {

    private val mCoverView by bind<ImageView>(v, R.id.course_single_flow_iv_bkg)
    private val mFreeTagView by bind<TextView>(v, R.id.course_single_flow_tv_free_tag)
    private val mDescView by bind<TextView>(v, R.id.course_single_flow_tv_desc)
    private val mTitleView by bind<TextView>(v, R.id.course_single_flow_tv_title)

    fun update(lifecycle : PageLifecycle, item : RecommendCourseItem){
        // When the chosen source is null, cover, tag and title are not touched, so the view keeps
        // what it showed before.
        if (item.type == "free_course") {
            item.video?.let {
                ImageLoaderUtils.displayImage(lifecycle, it.cover, mCoverView)
                mFreeTagView.text = "免费"
                mFreeTagView.setBackgroundResource(R.drawable.bg_course_free_tag)
                mTitleView.text = Utils.getHighlightText(it.title, it.titleHlp, null)
            }
        } else {
            item.course?.let {
                ImageLoaderUtils.displayImage(lifecycle, it.coverUrl, mCoverView)
                mFreeTagView.text = "付费"
                mFreeTagView.setBackgroundResource(R.drawable.bg_course_paid_tag)
                mTitleView.text = Utils.getHighlightText(it.title, it.titleHlp, null)
            }
        }

        // This runs outside both branches, so the count line is set even when video or course is
        // missing; unlike the double-flow card it does not depend on priceQueried.
        mDescView.text = CourseConstants.buildBothCountString(item)
    }
}
