/*
 * Fills a compact course row with a cover image, a title, a price and a study count taken from a
 * CourseGroup. Call init once per bind; it overwrites every field, so a recycled view shows
 * nothing stale.
 */
package com.ss.android.evvidex.main.view.viewholder

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.extension.toCount
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.ImageLoaderUtils

import platform.android.extension.bind
import platform.http.PageLifecycle

import widget.RoundedImageView

class FeedCourseBar : RelativeLayout {
    private val coverView: RoundedImageView by bind(R.id.course_bar_cover)
    private val titleView: TextView by bind(R.id.course_bar_title)
    private val priceView: TextView by bind(R.id.course_bar_info_price)
    private val studyCountView: TextView by bind(R.id.course_bar_info_count)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.widget_feed_course_bar, this)
    }

    fun init(pageLifecycle: PageLifecycle, courseGroup: CourseGroup) {
        // The icon is preferred, and the cover URL is used only when the icon is null or blank.
        val cover = if (courseGroup.iconUrl.isNullOrBlank()) {
            courseGroup.coverUrl
        } else {
            courseGroup.iconUrl
        }
        ImageLoaderUtils.displayImage(pageLifecycle, cover, coverView)

        titleView.text = courseGroup.title ?: ""

        // The price is divided by 100 as a float, so 1990 shows as "￥19.9" and 2000 as "￥20.0".
        priceView.text = "￥" + courseGroup.price / 100F

        val formatRule = resources.getString(R.string.feed_course_info_study_count)
        // The count is shortened by toCount and inserted into the localized study-count format
        // string.
        studyCountView.text = formatRule.format(courseGroup.studyCount.toCount(2, false))

    }

}
