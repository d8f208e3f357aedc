/*
 * Handles a launch from a notification tap: it reports the push when a source and extra exist,
 * passes the click to PushHandler, then closes without setting any content.
 */
package com.ss.android.evvidex.push.controller

import android.app.Activity
import android.os.Bundle
import com.bytedance.common.utility.StringUtils
import com.ss.android.pushmanager.client.MessageAppManager
import com.ss.android.evvidex.push.model.PushHandler

class PushRouteActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent.getBooleanExtra("from_notification", false)) {
            val msgFrom = intent.getIntExtra("msg_from", -1)
            val msg_id = intent.getIntExtra("msg_id", -1)
            val messageFrom = intent.getIntExtra("message_from", -1)
            val extra = intent.getStringExtra("message_extra")
            // Tracking needs a known source, since -1 means message_from is absent, and a
            // non-empty extra.
            if (messageFrom != -1 && !StringUtils.isEmpty(extra)) {
                MessageAppManager.inst().trackPush(applicationContext, messageFrom, extra)
            }
            PushHandler.handleClick(this, msgFrom, msg_id.toLong(), messageFrom, intent.dataString ?: "")
        }

        // This runs on every launch, notification or not.
        finish()
    }
}
