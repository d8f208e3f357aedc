/*
 * Hosts a UserPaidCourseFragment in the base wrapper activity and turns the title bar's right
 * button into an entry to the paid course filter screen. The companion's makeIntent builds the
 * launch intent with the page refer and a "userid" extra.
 */
package com.ss.android.evvidex.mine.controller

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragmentWrapperActivity
import com.ss.android.evvidex.common.base.TCIntentBuilder
import com.ss.android.evvidex.common.fragment.PageName
import com.ss.android.evvidex.paidCourse.PaidCourseFilterActivity
import com.ss.android.evvidex.paidCourse.PaidCourseLogFacade

import platform.android.extension.noDoubleClick

import rx.functions.Action1

@PageName(value = "page_course")
class UserPaidCourseActivity : BaseFragmentWrapperActivity() {
    override fun getFragment(): UserPaidCourseFragment = UserPaidCourseFragment()

    override fun initializeView(bundle: Bundle?) {
        super.initializeView(bundle)
        // The click opens the filter screen with this page's name as its refer, then logs an
        // "enter_all_course" click carrying both this page's refer and its name.
        findViewById<TextView>(R.id.right_btn).apply {
            text = resources.getString(R.string.course_entry_more_title)
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            noDoubleClick(Action1<Void> {
                startActivity(PaidCourseFilterActivity.makeIntent(pageName))
                PaidCourseLogFacade.payCourseClick("enter_all_course",pageRefer,pageName)
            })
        }
    }

    override val pageTitle: String get() = "我的课程"

    override val mTCStyleStatusBar: Boolean get() {
        return true
    }

    companion object {
        /**
         * A null userId is stored as an empty string, so the "userid" extra is always present.
         */
        fun makeIntent(refer: String, userId: String?): Intent = TCIntentBuilder()
                .appendPageRefer(refer)
                .append("userid", userId ?: "")
                .append(UserPaidCourseActivity::class.java)
                .build()
    }
}
