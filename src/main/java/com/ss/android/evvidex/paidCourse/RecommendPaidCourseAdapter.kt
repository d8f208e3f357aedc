/*
 * Binds course cards showing a cover, a title, a subtitle, the prices and a purchased badge. For
 * free courses the user has not bought, it swaps in a free label and can show a study-status
 * badge. Each bind runs convert, which reads only the CourseGroup and the page lifecycle. The
 * lifecycle is used both to scope the image request and to decide, through isStudyStatusTvShow,
 * whether the status badge may appear. Taps on the container go to the adapter's child-click
 * listener.
 */
package com.ss.android.evvidex.paidCourse

import android.graphics.Paint
import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.mine.home.MainUserFragment

import platform.android.extension.setVisible
import platform.http.PageLifecycle

@Deprecated("7.5.1 merged to PaidCourseListAdapter")
class RecommendPaidCourseAdapter(
        val pageLifecycle: PageLifecycle
) : BaseQuickAdapter<CourseGroup, BaseViewHolder>(R.layout.item_user_paid_course) {
    override fun convert(helper: BaseViewHolder?, item: CourseGroup?) {
        // Binding is skipped when the holder or the item is null.
        if (item == null || helper == null) return
        helper.addOnClickListener(R.id.container)
        val imageView = helper.getView<ImageView>(R.id.img_user_course_cover)
        // If no request can be built for this lifecycle, the cover is not loaded.
        ImageLoaderUtils.genGlideRequests(pageLifecycle,imageView.context)?.load(item.coverUrl)?.into(imageView)
        helper.setText(R.id.tv_user_course_title, item.title)
        helper.setText(R.id.tv_user_course_content_1, item.subTitle)
        // Prices are divided by 100f and printed as floats, so 1990 becomes "¥19.9" and 1000
        // becomes "¥10.0".
        helper.setText(R.id.tv_user_course_before_price, "¥${item.originalPrice / 100f}")
        helper.setText(R.id.tv_user_course_current_price, "¥${item.price / 100f}")
        // A bought course hides both prices and shows the purchased badge instead.
        helper.setVisible(R.id.tv_user_course_current_price, !item.purchased)
        helper.setVisible(R.id.tv_user_course_before_price, !item.purchased)
        helper.setVisible(R.id.tv_already_buy_this, item.purchased)

        // For a free, unbought course, the current-price view is reused for the free label at
        // 14dip, and the struck original price stays visible.
        if (item.isFree && !item.purchased) {
            helper.getView<TextView>(R.id.tv_user_course_current_price).run {
                setVisible(true)
                text = EvviDexApplication.instance().resources?.getString(R.string.tc_paid_course_limited_time_free_text)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            }

            helper.getView<TextView>(R.id.tv_user_course_study_status).run {
                // The badge starts hidden and shows only on a MainUserFragment page. Its
                // background and its text follow the same order of checks, and both fall back to
                // "no study".
                setVisible(false)
                if (isStudyStatusTvShow()) {
                    setVisible(true)
                    background = if (item.isFreeCourseNoStudy()) {
                        EvviDexApplication.instance().resources?.getDrawable(R.drawable.bg_paid_course_study_status_no_study)
                    } else if (item.isFreeCourseStudying()) {
                        EvviDexApplication.instance().resources?.getDrawable(R.drawable.bg_paid_course_study_status_studying)
                    } else if (item.isFreeCourseFinishStudy()) {
                        EvviDexApplication.instance().resources?.getDrawable(R.drawable.bg_paid_course_study_status_finish_study)
                    } else {
                        EvviDexApplication.instance().resources?.getDrawable(R.drawable.bg_paid_course_study_status_no_study)
                    }
                    text = if (item.isFreeCourseNoStudy()) {
                        EvviDexApplication.instance().resources?.getString(R.string.tc_paid_course_study_status_no_study)
                    } else if (item.isFreeCourseStudying()) {
                        EvviDexApplication.instance().resources?.getString(R.string.tc_paid_course_study_status_studying)
                    } else if (item.isFreeCourseFinishStudy()) {
                        EvviDexApplication.instance().resources?.getString(R.string.tc_paid_course_study_status_finish_study)
                    } else {
                        EvviDexApplication.instance().resources?.getString(R.string.tc_paid_course_study_status_no_study)
                    }
                }
            }
        }

        // Setting the flags replaces all other paint flags with strike-through plus anti-alias,
        // and this runs on every bind.
        helper.getView<TextView>(R.id.tv_user_course_before_price).paint.run {
            flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }
    }


    /**
     * This is true only when the page lifecycle resolves to a MainUserFragment, and a null result
     * gives false.
     */
    private fun isStudyStatusTvShow() = pageLifecycle.toPageRefer().let { it != null && it is MainUserFragment }

}
