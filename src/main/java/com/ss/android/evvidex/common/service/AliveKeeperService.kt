/*
 * Runs as a foreground service only for the moment between creation and destruction. onCreate
 * posts a low-importance notification through startForeground and at once asks to stop, and
 * onDestroy removes that notification. getNotification creates the channel on Android 8.0 and
 * later before building it.
 */
package com.ss.android.evvidex.common.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.ss.android.evvidex.application.EvviDexMethod

/**
 * @desc 启动后立即自行停止的前台服务
 */
class AliveKeeperService : Service()  {

    override fun onCreate() {
        super.onCreate()
        // Entering the foreground before stopSelf meets the rule that a service started with
        // startForegroundService must call startForeground soon after starting, or the system
        // stops the app.
        startForeground(SERVICE_ID, getNotification(this))
        stopSelf()
    }

    override fun onDestroy() {
        // Passing true removes the notification along with the foreground state.
        stopForeground(true)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder {
        return Binder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_NOT_STICKY keeps the system from recreating the service after it is killed.
        return START_NOT_STICKY
    }

    companion object {
        const val SERVICE_ID = 1
        private const val CHANNEL_ID = "alive_keeper_channel"
        @JvmStatic
        fun getNotification(context:Context): Notification {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Creating a channel with an existing id makes no duplicate, so repeating this on
                // every call is harmless.
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Background service", NotificationManager.IMPORTANCE_LOW))
            }
            return NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(EvviDexMethod.smallIconResId).setContentTitle(" ").build()
        }

    }
}
