/*
 * Wraps red-badge client and setting calls around the given context. Resume, pause and log-config
 * updates go to the control client. onUpdateSettings turns the desktop badge on and stores a fixed
 * set of badge arguments as JSON.
 */
package com.ss.android.evvidex.push.model

import android.content.Context
import com.ss.android.common.applog.AppLog
import com.ss.android.newmedia.redbadge.RedBadgeControlClient
import com.ss.android.newmedia.redbadge.setting.RedbadgeSetting
import org.json.JSONException
import org.json.JSONObject

object RedBadgeInitializer{

    fun onRedBadgeResume(context: Context) {
        RedBadgeControlClient.inst(context).onResume()
    }

    fun onRedBadgePause(context: Context) {
        RedBadgeControlClient.inst(context).onPause()
    }

    fun onLogConfigUpdate(context: Context) {
        RedBadgeControlClient.inst(context).onLogConfigUpdate(AppLog.getSessionKey())
    }

    /**
     * The saved string always holds strategy_default, max_show_times 3 and query_waiting_duration
     * 30. A JSONException would keep only the keys put before it, and that string is still saved.
     */
    fun onUpdateSettings(context: Context) {
        val isDesktopShow = true
        RedbadgeSetting.getInstance(context).setIsDesktopRedBadgeShow(isDesktopShow)
        val redbadgeArgs = JSONObject()
        try {
            redbadgeArgs.put("strategy", "strategy_default")
            redbadgeArgs.put("max_show_times", 3)
            redbadgeArgs.put("query_waiting_duration", 30)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        RedbadgeSetting.getInstance(context)
                .setDesktopRedBadgeArgs(redbadgeArgs.toString())
    }
}
