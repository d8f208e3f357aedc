package com.ss.android.evvidex.lorriren.moment

import com.ss.android.evvidex.common.util.LogFacade
import org.json.JSONObject

/**
 * Logs a tap on a moment: the page, where it was entered from, what the tap leads to (e.g.
 * "beatvideo") and the moment's type.
 */
object Track {
    fun track(pageName: String, pageRefer: String, contentType: String, momentType: String) {
        LogFacade.logV3("click_moment", JSONObject()
                .put("page_name", pageName)
                .put("enter_from", pageRefer)
                .put("content_type", contentType)
                .put("moment_type", momentType))
    }
}
