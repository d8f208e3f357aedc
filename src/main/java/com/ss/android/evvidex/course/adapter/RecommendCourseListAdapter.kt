/*
 * Binds RecommendCourseItem rows in a RecyclerView, reading fields from item.video for the
 * "free_course" type and from item.course for every other type. convert fills the whole row.
 * onBindViewHolder catches the "payloads_update_study_status" partial refresh and rewrites only
 * the study-status text. On each full bind, updateBannerBorder sets margins from the adapter
 * position. The status view is also registered as a child-click target.
 */
package com.ss.android.evvidex.course.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.course.model.CourseConstants
import com.ss.android.evvidex.course.model.RecommendCourseItem

import platform.android.util.UiUtils

class RecommendCourseListAdapter :
    BaseQuickAdapter<RecommendCourseItem, BaseViewHolder>(R.layout.recommend_course_item_layout) {

    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // With no item at this position, the call falls back to the base bind.
        val item =
            getItem(position) ?: return super.onBindViewHolder(holder, position, payloads)
        // An empty payload list means a full rebind, which ends in convert.
        if (payloads.isEmpty()) {
            return super.onBindViewHolder(holder, position, payloads)
        }
        // Only the first payload is checked, and any other payload goes to the base bind. Unlike
        // convert, a blank status here leaves the old text in place rather than clearing it.
        if (payloads[0] is String && payloads[0] == "payloads_update_study_status") {
            val statusString = if (item.type == "free_course") {
                item.video?.studyStatusDesc
            } else {
                item.course?.studyStatusDesc
            }
            if (statusString.isNullOrBlank().not()) {
                holder.setText(
                    R.id.recommend_course_continue_learning,
                    statusString
                )
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun convert(helper: BaseViewHolder?, item: RecommendCourseItem?) {
        // Items without an entry return early, so a reused view keeps its previous content.
        if (helper == null || item == null || item.entry == null) {
            return
        }
        updateBannerBorder(helper)
        val isFreeCourse = item.type == "free_course"
        helper.setText(R.id.course_tag, if (isFreeCourse) "免费" else "付费")
        helper.setBackgroundRes(
            R.id.course_tag,
            if (isFreeCourse) R.drawable.bg_course_free_tag else R.drawable.bg_course_paid_tag
        )
        Glide.with(helper.itemView).load(
            (if (isFreeCourse) item.video?.cover else item.course?.coverUrl) ?: ""
        ).into(helper.getView<ImageView>(R.id.course_cover_img))
        helper.setText(
            R.id.course_title,
            if (isFreeCourse) item.video?.title else item.course?.title
        )
        helper.setText(
            R.id.course_learn_count,
            CourseConstants.buildCourseStudyCountString(item)
        )
        val statusString = if (isFreeCourse) {
            item.video?.studyStatusDesc
        } else {
            item.course?.studyStatusDesc
        }
        // The text is cleared explicitly so that a recycled holder does not show another item's
        // status.
        if (statusString.isNullOrBlank().not()) {
            helper.setText(R.id.recommend_course_continue_learning, statusString)
        } else {
            helper.setText(R.id.recommend_course_continue_learning, "")
        }
        // This makes taps on the status view reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.recommend_course_continue_learning)
    }

    // First and last items get a wider outer margin than the ones in between.
    private fun updateBannerBorder(item: BaseViewHolder) {
        // runCatching turns a failed cast or null layoutParams into a silent no-op, leaving the
        // margins unchanged.
        item.itemView.runCatching {
            (layoutParams as RecyclerView.LayoutParams).apply {
                // Position 0 is checked first, so a single-item list gets 16 start and 4 end. With
                // three items, positions 0, 1 and 2 get 16/4, 4/4 and 4/16 start/end.
                if (item.adapterPosition == 0) {
                    marginStart = UiUtils.dip2Px(mContext, 16f).toInt()
                    marginEnd = UiUtils.dip2Px(mContext, 4f).toInt()
                } else if (item.adapterPosition == itemCount - 1) {
                    marginStart = UiUtils.dip2Px(mContext, 4f).toInt()
                    marginEnd = UiUtils.dip2Px(mContext, 16f).toInt()
                } else {
                    marginStart = UiUtils.dip2Px(mContext, 4f).toInt()
                    marginEnd = UiUtils.dip2Px(mContext, 4f).toInt()
                }
            }
            // Requests a new layout so the changed margins take effect on the bound view.
            requestLayout()
        }
    }
}
