/*
 * Binds one RecommendCourseItem into a two-column course card. The type string picks the source:
 * "free_course" reads item.video, anything else reads item.course.
 * HomeCourseViewModel.priceQueried then switches the card between a count line plus prices and two
 * count lines with prices hidden; the free/paid tag is set either way.
 */
package com.ss.android.evvidex.course.adapter

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.recycler.bind
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.course.HomeCourseViewModel
import com.ss.android.evvidex.course.model.CourseConstants
import com.ss.android.evvidex.course.model.RecommendCourseItem
import platform.android.extension.setVisible
import platform.http.PageLifecycle

class HomeCourseDoubleFlowHolder(v: View) : BaseViewHolder(v) {

    private val mCoverView by bind<ImageView>(v, R.id.course_item_cover_img)
    private val mTitleView by bind<TextView>(v, R.id.course_item_title)
    private val mFirstStudyCountView by bind<TextView>(v, R.id.course_item_total_count)
    private val mSecondStudyCountView by bind<TextView>(v, R.id.course_double_list_tv_second_study_count)
    private val mOriginPriceView by bind<TextView>(v, R.id.course_item_origin_price)
    private val mPriceView by bind<TextView>(v, R.id.course_item_price)
    private val mPriceTagView by bind<TextView>(v, R.id.course_item_free_tag)

    /**
     * The suppression covers the concatenated price strings set below.
     */
    @SuppressLint("SetTextI18n")
    fun update(lifecycle: PageLifecycle,
               item: RecommendCourseItem,
               courseListModel: HomeCourseViewModel) {

        val isFree = item.type == "free_course"

        // 设置课程封面和标题
        if (isFree) {
            // If the chosen source is null, cover and title keep whatever the view already shows.
            item.video?.let {
                ImageLoaderUtils.displayImage(lifecycle, it.cover, mCoverView)
                mTitleView.text = Utils.getHighlightText(it.title, it.titleHlp, null)
            }
        } else {
            item.course?.let {
                ImageLoaderUtils.displayImage(lifecycle, it.coverUrl, mCoverView)
                mTitleView.text = Utils.getHighlightText(it.title, it.titleHlp, null)
            }
        }

        // 设置总课时及总人数
        if (courseListModel.priceQueried) {
            mFirstStudyCountView.text = CourseConstants.buildBothCountString(item)
        } else {
            mFirstStudyCountView.text = CourseConstants.buildCourseCountString(item)
        }

        // 设置总学习人数
        if (courseListModel.priceQueried) {
            mSecondStudyCountView.setVisible(false)
        } else {
            mSecondStudyCountView.setVisible(true)
            mSecondStudyCountView.text = CourseConstants.buildCourseStudyCountString(item)
        }

        // 显示价格
        if (courseListModel.priceQueried) {
            if (isFree) {
                mPriceView.text = "免费"
                mPriceView.setVisible(true)
                mOriginPriceView.setVisible(false)
            } else {
                // When course is null the price views are left untouched.
                if (item.course != null) {
                    // Prices are divided by 100 as floats, so a price of 1990 shows ¥19.9 and 2000
                    // shows ¥20.0.
                    mPriceView.text = "¥" + item.course!!.price.toFloat() / 100
                    mPriceView.setVisible(true)
                    mOriginPriceView.setVisible(true)
                    // 显示原价格，并加一个删除线
                    mOriginPriceView.text = "¥" + (item.course!!.originalPrice.toFloat() / 100)
                    // Assignment replaces all paint flags with strike-through and anti-alias.
                    mOriginPriceView.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                }
            }
        } else {
            // Without queried prices both price views are hidden for free and paid items alike.
            mPriceView.setVisible(false)
            mOriginPriceView.setVisible(false)
        }

        // "免费/付费" 标签
        if (isFree) {
            mPriceTagView.text = "免费"
            mPriceTagView.setBackgroundResource(R.drawable.bg_course_free_tag)
        } else {
            mPriceTagView.text = "付费"
            mPriceTagView.setBackgroundResource(R.drawable.bg_course_paid_tag)
        }
    }
}
