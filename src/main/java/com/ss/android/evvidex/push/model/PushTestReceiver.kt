/*
 * Receives test push broadcasts and forwards them to PushHandler. register gets the Application
 * from NanoInject and registers a new receiver for ACTION only. onReceive reads four extras from
 * the intent and passes them on unchanged.
 */
package com.ss.android.evvidex.push.model

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import platform.nanoinject.NanoInject

/**
 * 用于测试推送的广播接收者
 */
class PushTestReceiver : BroadcastReceiver() {

    companion object {
        /**
         * ACTION is read when register runs, so a value assigned before that call sets the action
         * that is listened for.
         */
        @JvmField
        var ACTION = "evvidex.push.test"

        @JvmStatic
        fun register() {
            val application = NanoInject.instance().get(Application::class.java)
            // A new receiver is made on each call. Calling register twice therefore delivers each
            // broadcast to two receivers.
            val receiver = PushTestReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction(ACTION)
            // On API 33 and later, the receiver is registered with the not-exported flag. Earlier
            // versions require senders to hold the package-scoped permission named below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                application.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                application.registerReceiver(receiver, intentFilter, "${application.packageName}.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null)
            }
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing int extra becomes -1 and a missing string extra becomes null.
        val messageType = intent.getIntExtra("message_type", -1)
        val messageObj = intent.getStringExtra("message_obj")
        val messageFrom = intent.getIntExtra("message_from", -1)
        val messageExtra = intent.getStringExtra("message_extra")

        PushHandler.handleMessagePush(context, messageType, messageObj, messageFrom, messageExtra)
    }
}
