/*
 * Builds intents for two entry points: a picture blog detail screen and a paid course web page.
 * The blog helper only forwards its arguments to PicBlogPicDetailActivity.makeIntent. The course
 * helper first waits for TCLoginDelegate.checkLogin, then resolves the page refer from the
 * lifecycle, stores the purchase flag in AppSettingConsts and starts WebViewActivity on a URL
 * built from the course group id.
 */
package com.ss.android.evvidex.common.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ss.android.evvidex.account.controller.TCLoginDelegate
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.model.bean.CourseGroup
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer
import com.ss.android.evvidex.detail.controller.PicBlogPicDetailActivity
import com.ss.android.evvidex.main.model.HomeTabModel
import platform.http.PageLifecycle

object IntentUtilsFunc {

    /**
     * JvmStatic and JvmOverloads let Java callers call this on the object directly and omit
     * trailing defaulted arguments, so page falls back to 0 and fromType to -1.
     */
    @JvmStatic
    @JvmOverloads
    fun makeBlogDetailIntent(activity: Activity, referer: String, imageId: String,
                             posts: ArrayList<PostCard>, page: Int = 0, cursor: Bundle? = null,
                             pagerCls: Class<*>? = null, fromType: Int = -1,
                             antCertificateBundle: Bundle? = null, homeTabModel: HomeTabModel? = null, isDetailOnly: Boolean = false): Intent {
        return PicBlogPicDetailActivity.makeIntent(activity, referer, imageId, posts, page, cursor, pagerCls, fromType, antCertificateBundle, isDetailOnly = isDetailOnly)
    }

    fun startCourseListAndDetailActivity(lifecycle: PageLifecycle, courseGroup: CourseGroup, reportProgress: Boolean) {
        // Everything below runs only when the login check reports true; a refused login starts
        // nothing.
        TCLoginDelegate.checkLogin(lifecycle) {
            if (it) {
                // A null page refer also ends the flow silently, because its page name is needed
                // as the WebView referrer.
                lifecycle.toPageRefer()?.let {
                    val vipEventPage = it
                    // Stores this group's purchase flag in the shared AppSettingConsts field
                    // before any navigation happens.
                    AppSettingConsts.isBuy = courseGroup.purchased
                    val targetActivityUrl = String.format(Urls.TC_PAID_COURSE_BUY, courseGroup.groupId)
                    val bundle = Bundle().apply {
                        putString("web_extra_info_type", "timeUpdate")
                        putString("course_id", courseGroup.groupId)
                        putLong("course_progress", courseGroup.savedPosition)
                    }

                    // The bundle with the course id and saved position goes to the WebView only
                    // when reportProgress is true; otherwise the same URL opens without extras.
                    if (reportProgress) {
                        val intent = WebViewActivity.makeIntent(targetActivityUrl, "", vipEventPage.pageName, bundle)
                        lifecycle.startActivity(intent)
                    } else {
                        val intent = WebViewActivity.makeIntent(targetActivityUrl, "", vipEventPage.pageName)
                        lifecycle.startActivity(intent)
                    }
                }
            }
        }
    }
}
