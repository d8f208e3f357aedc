/*
 * Reports how long a page stayed on screen as a "stay_page" event. stayPageFragment takes a page
 * and its enter timestamp, works out the elapsed time up to now, and passes everything to
 * stayPage. stayPage drops durations outside the 2 s to 1 h window, builds a JSONObject holding
 * only the optional fields that have values, and hands it to the inherited logV3. JvmStatic and
 * JvmOverloads let Java callers use the Kotlin defaults.
 */
package com.ss.android.evvidex.common.applog

import android.text.TextUtils
import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.util.DateTimeUtils
import com.ss.android.evvidex.detail.controller.IHasContentId
import org.json.JSONException
import org.json.JSONObject
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

object StayPageLogHelper : BaseLogHelper() {

    /*
     *  停留时长
     */
    @JvmOverloads
    @JvmStatic
    fun stayPageFragment(fragment: PageRefer,
                         enterTimestamp: Long,
                         enterFrom: String,
                         referContentId: String = "",
                         tagName: String = "",
                         rqtId: String? = null,
                         videoDuration: Float? = 0f,
                         userId: String? = null,
                         authorId: String? = null,
                         category: String? = null,
                         ) {
        val pageName = fragment.pageName
        // A zero enterTimestamp means no page was entered, for example after
        // ViewPagerLogHelper.reset, so nothing is reported.
        if (!TextUtils.isEmpty(pageName) && enterTimestamp != 0L) {
            val leaveTimestamp = System.currentTimeMillis()
            // The time is in milliseconds: entering at 10_000 and leaving at 15_500 gives 5_500,
            // which stayPage later reports as 5.
            val totalTime = leaveTimestamp - enterTimestamp
            // Only pages that implement IHasContentId supply a page_id; for the others an empty
            // string is passed, and stayPage leaves that key out.
            if (fragment is IHasContentId) {
                stayPage(enterTimestamp, totalTime, pageName, enterFrom,
                    (fragment as IHasContentId).getPageId(), referContentId, tagName, rqtId, videoDuration,
                    userId,
                    authorId,
                    category)
            } else {
                stayPage(enterTimestamp, totalTime, pageName, enterFrom, "", referContentId,
                    tagName,
                    rqtId,
                    videoDuration,
                    userId,
                    authorId,
                    category)
            }
        }
    }

    /*
     *  停留时长
     */

    @JvmOverloads
    @JvmStatic
    fun stayPage(enterTime: Long,
                 stayTime: Long,
                 currentPage: String,
                 enterFrom: String,
                 pageId: String = "",
                 fromContentId: String = "",
                 tagName: String = "",
                 rqtId: String? = "",
                 videoDuration: Float? = -1f,
                 userId: String? = null,
                 authorId: String? = null,
                 category: String? = null,
    ) {
        // The bounds are inclusive in milliseconds: 1_999 ms is dropped and 2_000 ms is kept, and
        // anything above 3_600_000 ms (one hour) is dropped.
        if (stayTime < 2000 || stayTime > 60 * 60 * 1000 || TextUtils.isEmpty(currentPage)) {
            return
        }

        val params = JSONObject()
        try {
            params.put("enter_time", DateTimeUtils.DEFAULT.format(enterTime))
            // Integer division truncates, so 5_999 ms becomes 5.
            params.put("stay_time", stayTime / 1000) //单位秒
            params.put("enter_from", enterFrom)
            params.put("current_page", currentPage)
            if (!TextUtils.isEmpty(tagName)){
                params.put("tag_name", tagName)
            }

            if (!TextUtils.isEmpty(pageId)) {
                params.put("page_id", pageId)
            }

            if (!TextUtils.isEmpty(fromContentId)) {
                params.put("content_id", fromContentId)
            }
            // rqtId is checked with isNullOrBlank, so a value of only spaces is left out; the
            // other optional strings only check for empty.
            if (!rqtId.isNullOrBlank()) {
                params.put("rqt_id", rqtId)
            }
            // Negative values mean the duration is absent. stayPage's own default of -1 leaves the
            // key out, but stayPageFragment's default of 0f reaches here and is sent as 0.0.
            if (videoDuration != null && videoDuration >= 0) {
                params.put("video_duration", videoDuration)
            }
            if (!userId.isNullOrEmpty()) {
                params.put("user_unique_id", userId)
            }
            if (!authorId.isNullOrEmpty()) {
                params.put("author_id", authorId)
            }
            if (!category.isNullOrEmpty()) {
                params.put("category", category)
            }

        } catch (e: JSONException) {
        }
        // logV3 runs even if a put above threw, and carries the fields added before the failure.
        logV3("stay_page", params)
    }
}
