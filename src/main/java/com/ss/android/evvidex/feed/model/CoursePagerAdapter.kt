/*
 * Supplies ViewPager pages that each show one group of paid course cards. Each page inflates one
 * layout and fills either three small cards or two cards, depending on the group size.
 * instantiateItem adds the view to the container and returns it as the page key, which
 * isViewFromObject matches and destroyItem removes. Clicking a card logs a sale action, stores the
 * course's purchase flag in a shared setting and opens the course's web page.
 */
package com.ss.android.evvidex.feed.model

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ss.android.glide.GlideRequests
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.toActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade
import platform.http.PageLifecycle

/**
 * Each inner list of data is one page; pageLifecycle supplies the activity and page name used when
 * a card is clicked.
 */
class CoursePagerAdapter(
    val pageLifecycle: PageLifecycle,
    val data: List<List<CourseGroup>>,
    val glideRequests: GlideRequests? = null
) : PagerAdapter() {
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The page key returned by instantiateItem is the inflated view itself, so equality is
        // enough.
        return view == obj
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.layout_muti_paid_courses, container, false)
        // Groups of any size other than 3 or 2 leave all five cards unbound, in their layout's
        // default state.
        if (data[position].size == 3) {
            view.findViewById<View>(R.id.small_course_item_1)
                .updateUI(data[position][0], position * 3 + 1)
            view.findViewById<View>(R.id.small_course_item_2)
                .updateUI(data[position][1], position * 3 + 2)
            view.findViewById<View>(R.id.small_course_item_3)
                .updateUI(data[position][2], position * 3 + 3)
            // Passing null hides the two-card slots on a three-card page.
            view.findViewById<View>(R.id.small_course_item_4).updateUI(null)
            view.findViewById<View>(R.id.small_course_item_5).updateUI(null)
        } else if (data[position].size == 2) {
            view.findViewById<View>(R.id.small_course_item_1).updateUI(null)
            view.findViewById<View>(R.id.small_course_item_2).updateUI(null)
            view.findViewById<View>(R.id.small_course_item_3).updateUI(null)
            view.findViewById<View>(R.id.small_course_item_4)
                .updateUI(data[position][0], position * 2 + 1)
            // Position 1 gives indexes 3 and 4, assuming two cards per earlier page.
            view.findViewById<View>(R.id.small_course_item_5)
                .updateUI(data[position][1], position * 2 + 2)
        }
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Only View keys are removed, matching what instantiateItem returns.
        if (obj is View) {
            container.removeView(obj)
        }
    }

    // Binds a course card; a null course hides the card.
    private fun View.updateUI(courseModel: CourseGroup?, index: Int = 0) {
        this.visibility = if (courseModel == null) View.GONE else View.VISIBLE
        courseModel?.let { it ->
            this.setOnClickListener { _ ->
                PaidCourseLogFacade.feedPaidCourseSaleAction("course_card", index)
                AppSettingConsts.isBuy = it.purchased
                // If no activity is found, nothing opens, but the log and the flag write have
                // already happened.
                pageLifecycle.toActivity()?.startActivity(
                    WebViewActivity.makeIntent(
                        String.format(Urls.TC_PAID_COURSE_BUY, it.groupId),
                        "",
                        pageLifecycle.toPageRefer()?.pageName
                    )
                )
            }
            val courseName = this.findViewById<TextView>(R.id.tv_course_name)
            courseName.text = it.subTitle
            val curPrice = this.findViewById<TextView>(R.id.tv_course_current_price)
            // Prices are in hundredths, so 1990 shows as ¥19.9 through float formatting.
            curPrice.text = "¥${it.price / 100.0f}"
            val beforePrice = this.findViewById<TextView>(R.id.tv_course_before_price)
            beforePrice.text = "¥${it.originalPrice / 100.0f}"
            // Assigning replaces every existing paint flag with just these two.
            beforePrice.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            // Without glideRequests, the cover image is left as the layout sets it.
            glideRequests
                ?.load(it.coverUrl)
                ?.placeholder(R.drawable.shape_sezhi3_round_topics)
                ?.transition(DrawableTransitionOptions.withCrossFade())
                ?.into(this.findViewById<ImageView>(R.id.iv_course_cover_img))
        }
    }
}
