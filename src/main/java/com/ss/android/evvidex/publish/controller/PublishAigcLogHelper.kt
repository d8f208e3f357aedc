package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.applog.BaseLogHelper
import org.json.JSONObject

/**
 * Logs of the photo publish page's description template panel.
 */
object PublishAigcLogHelper : BaseLogHelper() {

    fun templatePanelDisplay(pageName: String) {
        logV3("publish_template_panel_show", JSONObject().put("current_page", pageName))
    }
}
