/*
 * Response body of the live entries request: a summary item, an optional notify block and a list
 * of entries. toPopupMessage turns the notify block into a popup. Clicking the popup logs a
 * "live_toast" click and opens the live URL in WebViewActivity.
 */
package com.ss.android.evvidex.main.live

import android.app.Activity
import android.content.Intent
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.main.live.message.TCPopupMessage
import java.io.Serializable

@KeepClassAndMembers
class LiveEntryResponse : Serializable {

    @SerializedName("abstract")
    var abstractItem: LiveEntryItem? = null
    var notify: LiveNotify? = null
    var list: ArrayList<LiveEntryItem>? = arrayListOf()

    fun toPopupMessage(): TCPopupMessage? {
        // For example, a notify with a teacher but a liveUrl of "  " yields null, and a missing
        // notify also yields null.
        return if (notify?.teacher == null || notify?.liveUrl.isNullOrBlank()) {
            null
        } else {
            TCPopupMessage(notify!!.title, notify!!.content, notify!!.teacher!!.icon) { act ->
                UserLogHelper.liveClickBtn("live_toast")
                // If the clicking activity is not a BaseActivity, the click is only logged and no
                // page opens.
                if (act is BaseActivity) {
                    act.apply {
                        // liveUrl is read from notify when the popup is clicked, not when it is
                        // built. pageName comes from the BaseActivity receiver.
                        val intent = WebViewActivity.makeIntent(notify!!.liveUrl, "", pageName)
                        intent.setClass(EvviDexApplication.instance(), WebViewActivity::class.java)
                        startActivity(intent)
                    }
                }
            }
        }
    }

}
