package com.ss.android.evvidex.lorriren.moment

import com.ss.android.evvidex.common.util.LogFacade
import org.json.JSONObject

/**
 * Logs a tap on the feed's moment card: the page, what the tap leads to ("moment_list",
 * "beatvideo") and the moment's type.
 */
object EventTracker {
    fun track(pageName: String, contentType: String, momentType: String) {
        LogFacade.logV3("click_moment", JSONObject()
                .put("page_name", pageName)
                .put("content_type", contentType)
                .put("moment_type", momentType))
    }
}
