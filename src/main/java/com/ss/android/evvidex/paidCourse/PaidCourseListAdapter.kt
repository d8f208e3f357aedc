/*
 * Binds CourseGroup items to PaidCourseItemHolder rows and routes a tap on a row's child view
 * according to the position string the adapter was built with. The click handler looks up the item
 * and needs a page refer from the lifecycle. It then records the item's purchased flag in
 * AppSettingConsts and opens the course buy URL in WebViewActivity. Some positions also add
 * auto_redirect or log an event. convert hands the same lifecycle, isSelf and position to each
 * holder, and loadMoreEnd clears hasMoreData.
 */
package com.ss.android.evvidex.paidCourse

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.AppSettingConsts
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.applog.ClickButtonMeLogHelper
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import platform.http.PageLifecycle

class PaidCourseListAdapter(
        val lifecycle: PageLifecycle,
        val isSelf: Boolean,
        private val position: String) :
        BaseQuickAdapter<CourseGroup, PaidCourseItemHolder>(R.layout.item_user_paid_course) {
    companion object {
        const val POSITION_USER_PAID_COURSE = "user_paid_course"
        const val POSITION_MAIN_USER_RECOMMEND = "main_user_recommend"
        const val POSITION_PAID_COURSE_FILTER = "paid_course_filter"
        const val POSITION_PAID_COURSE_ENTRY_MORE = "paid_course_entry_more"
        const val POSITION_PAID_COURSE_ENTRY_SALE = "paid_course_entry_sale"
        const val POSITION_PAID_COURSE_ENTRY_INSTANCE = "paid_course_entry_instance"
    }

    /**
     * Starts true and becomes false once loadMoreEnd runs; nothing in this class sets it back to
     * true.
     */
    var hasMoreData = true

    init {

        // The lambda's position is the item index and shadows the adapter's position property,
        // which is why the string is read through this@PaidCourseListAdapter below.
        setOnItemChildClickListener { adapter, view, position ->
            getItem(position)?.let { courseGroup ->
                lifecycle.toPageRefer()?.let { referInfo ->
                    AppSettingConsts.isBuy = courseGroup.purchased
                    when (this@PaidCourseListAdapter.position) {
                        // Only this branch logs a course tab click, before the page opens.
                        POSITION_PAID_COURSE_ENTRY_MORE -> {
                            PaidCourseLogFacade.courseTabClickCourseAction(lifecycle, courseGroup.groupId)
                            val url = String.format(Urls.TC_PAID_COURSE_BUY, courseGroup.groupId)
                            lifecycle.startActivity(WebViewActivity.makeIntent(url, "", referInfo.pageName))
                        }
                        POSITION_PAID_COURSE_ENTRY_SALE, POSITION_PAID_COURSE_ENTRY_INSTANCE -> {
                            val url = String.format(Urls.TC_PAID_COURSE_BUY, courseGroup.groupId)
                            lifecycle.startActivity(WebViewActivity.makeIntent(url, "", referInfo.pageName))
                        }
                        POSITION_MAIN_USER_RECOMMEND -> {
                            var url = String.format(Urls.TC_PAID_COURSE_BUY, courseGroup.groupId)
                            // The recommend, user and filter positions append auto_redirect=1 to
                            // the formatted buy URL; the entry positions do not.
                            url += "&auto_redirect=1"
                            lifecycle.startActivity(WebViewActivity.makeIntent(url, "", referInfo.pageName))
                            // The label is one-based, so the item at index 0 logs enter_course1;
                            // the flag is 1 for a paid course and 0 for a free one.
                            ClickButtonMeLogHelper.clickBtnMe(referInfo.pageName, "enter_course${position + 1}", if (!courseGroup.isFree) 1 else 0, getFeedCourseStudyStatus(courseGroup))
                        }
                        POSITION_USER_PAID_COURSE, POSITION_PAID_COURSE_FILTER -> {
                            var url = String.format(Urls.TC_PAID_COURSE_BUY, courseGroup.groupId)
                            url += "&auto_redirect=1"
                            lifecycle.startActivity(WebViewActivity.makeIntent(url, "", referInfo.pageName))
                        }
                        else -> {
                            // An unknown position opens nothing, though isBuy has already been
                            // set.
                            return@setOnItemChildClickListener
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks run in order, and any course matching none of them, such as a paid one, falls back to
     * not_learn.
     */
    private fun getFeedCourseStudyStatus(item: CourseGroup) = when {
        item.isFreeCourseNoStudy() -> {
            "not_learn"
        }
        item.isFreeCourseStudying() -> {
            "learning"
        }
        item.isFreeCourseFinishStudy() -> {
            "done"
        }
        else -> {
            "not_learn"
        }
    }


    override fun convert(helper: PaidCourseItemHolder?, item: CourseGroup?) {
        if (item != null && helper != null) {
            helper.updateItem(item, lifecycle, isSelf, position)
        }
    }

    override fun loadMoreEnd() {
        super.loadMoreEnd()
        hasMoreData = false
    }
}
