package com.ss.android.evvidex.setting.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AccountRedDotInfo
import com.ss.android.evvidex.common.http.Urls
import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler

/**
 * Asks the feedback service how many of the user's feedback threads have unread replies and puts
 * the number on the settings red dot.
 */
object FeedbackHttpAgent {

    class UnreadResult {
        @SerializedName("unread_count")
        var unreadCount: Int = 0
    }

    @JvmStatic
    fun requestFeedbackUnreadMessages(lifecycle: PageLifecycle?) {
        if (!AccountManager.instance().isLogin) return
        val params = HashMap<String, String>()
        params["user_id"] = AccountManager.instance().userId
        params["count"] = "0"
        HttpAgent.get(Urls.TC_FEEDBACK_LIST, params, object : JsonResponseHandler<UnreadResult>() {
            override fun lifecycle(): PageLifecycle? = lifecycle

            override fun success(data: UnreadResult) {
                val info = AccountRedDotInfo.getInstance()
                if (info.feedbackTotal == data.unreadCount) return
                info.feedbackTotal = data.unreadCount
                AccountRedDotInfo.updateInstance(info)
            }
        })
    }
}
