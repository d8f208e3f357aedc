/*
 * Builds JSON parameter objects for the publish page's analytics events and passes each to logV3
 * under a fixed event name. JSON errors while filling an object are swallowed, so the event is
 * still sent with whatever fields were put before the failure.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.applog.BaseLogHelper

import org.json.JSONException
import org.json.JSONObject

object PublishVideoLogHelper : BaseLogHelper() {
    /**
     * Full click event. click_tag_status is added only when a value is given, so null leaves the
     * key out; true gives click_tag_status=Y and false gives N.
     */
    fun publishClick(clickPosition: String,
                     currentPage: String,
                     enterFrom: String,
                     userId: String,
                     clickTagStatus: Boolean? = null) {
        val params = JSONObject()
        try {
            params.put("click_position", clickPosition)
            params.put("current_page", currentPage)
            params.put("enter_from", enterFrom)
            params.put("uid", userId)
            if (clickTagStatus != null) {
                params.put("click_tag_status", if (clickTagStatus) "Y" else "N")
            }
        } catch (e: JSONException) {
        }
        logV3("publish_click", params)

    }

    /**
     * Short form that sends only click_position; the back-press listener uses it for save_draft
     * and delete_draft.
     */
    fun publishClick(clickPosition: String) {
        val params = JSONObject()
        try {
            params.put("click_position", clickPosition)
        } catch (e: JSONException) {
        }
        logV3("publish_click", params)

    }

    /** A view of the publish page's entry named by [viewPosition]. */
    fun publishView(viewPosition: String, currentPage: String, enterFrom: String, userId: String) {
        val params = JSONObject()
        try {
            params.put("view_position", viewPosition)
            params.put("current_page", currentPage)
            params.put("enter_from", enterFrom)
            params.put("uid", userId)
        } catch (e: JSONException) {
        }
        logV3("publish_view", params)
    }

    /** The local video of a live photo that goes up with the post. */
    fun checkLocalVideo(localVideoUrl: String?, videoDurationSec: Int) {
        val params = JSONObject()
        try {
            // A null address is sent as an empty string, so the key is always present.
            params.put("local_video_url", localVideoUrl ?: "")
            params.put("video_duration", videoDurationSec)
        } catch (e: JSONException) {
        }
        logV3("publish_check_local_video", params)
    }

    fun publishBlogResult(success: Boolean, extraDuration: Int) {
        val params = JSONObject()
        try {
            // true maps to "success", false to "fail".
            params.put("status", if (success) "success" else "fail")
            params.put("extra_duration", extraDuration)
        } catch (e: JSONException) {
        }
        logV3("publish_blog_result", params)
    }
}
