package com.ss.android.evvidex.push.model

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.main.controller.MainActivity
import com.ss.android.evvidex.push.controller.PushRouteActivity
import org.json.JSONObject

/**
 * Shows an arriving push message as a notification and opens the page a tapped message points to.
 * A message is JSON with "id", "title", "text" and "open_url"; the url is handed to MainActivity,
 * which opens the page it names.
 */
object PushHandler {
    private const val CHANNEL_ID = "tcpush"
    private const val CHANNEL_NAME = "消息通知"

    @JvmStatic
    fun instance(): PushHandler = this

    /** Channels exist from Android O on; an existing channel is left as it is. */
    @JvmStatic
    fun createChannelIfNotExist(context: Context, channelId: String, channelName: String) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT))
        }
    }

    /** Makes sure push messages have their channel to appear in. */
    @JvmStatic
    fun ensurePushState() {
        createChannelIfNotExist(EvviDexApplication.instance(), CHANNEL_ID, CHANNEL_NAME)
    }

    /** A message that is no JSON object, or has neither title nor text, is only logged. */
    @JvmStatic
    fun handleMessagePush(context: Context, type: Int, obj: String?, from: Int, extra: String?) {
        val json = try {
            JSONObject(obj ?: "")
        } catch (e: Exception) {
            LogUtil.e("PushHandler message is no json: $obj")
            return
        }
        val title = json.optString("title")
        val text = json.optString("text")
        if (title.isEmpty() && text.isEmpty()) {
            LogUtil.e("PushHandler empty message: $obj")
            return
        }
        val id = json.optLong("id")
        val intent = Intent(context, PushRouteActivity::class.java)
                .putExtra("from_notification", true)
                .putExtra("msg_from", from)
                .putExtra("msg_id", id.toInt())
                .putExtra("message_from", type)
                .putExtra("message_extra", extra)
                .setData(Uri.parse(json.optString("open_url")))
        val pendingIntent = PendingIntent.getActivity(context, id.toInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        createChannelIfNotExist(context, CHANNEL_ID, CHANNEL_NAME)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(context)
        }
        val notification = builder.setSmallIcon(context.applicationInfo.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(id.toInt(), notification)
    }

    @JvmStatic
    fun handleClick(context: Context, msgFrom: Int, msgId: Long, messageFrom: Int, url: String) {
        LogUtil.i("PushHandler click from $msgFrom/$messageFrom id $msgId")
        handleClick(context, msgId, if (url.isEmpty()) null else Uri.parse(url))
    }

    /** Opens MainActivity with the url as its data; without a url the app just comes to the front. */
    @JvmStatic
    fun handleClick(context: Context, msgId: Long, uri: Uri?) {
        LogUtil.i("PushHandler open $uri for message $msgId")
        val intent = Intent(context, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (uri != null && uri.toString().isNotEmpty()) {
            intent.data = uri
        }
        context.startActivity(intent)
    }
}
