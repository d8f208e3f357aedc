/*
 * Reacts to the whole app moving between foreground and background. On start it reconnects the
 * shared WebSocket once initialization has been triggered. On pause and stop it reports splash-ad
 * and attendance-ad close events, and on stop it also closes the socket.
 */
package com.ss.android.evvidex.common.base

import android.app.Activity
import com.ss.android.evvidex.account.controller.SplashLogHelper
import com.ss.android.evvidex.application.TCInitializeTrigger
import com.ss.android.evvidex.common.app.TCProcessLifecycle
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.fragment.PageNameUtils
import com.ss.android.evvidex.common.util.TCAttendenceAdLogHelper
import com.ss.android.evvidex.splash.controller.SplashActivity
import websocket.WebSocketAgent

/**
 * Description:基础公用，app 生命周期 监听回调感知
 */
open class CommonProcessListener : TCProcessLifecycle {

	var playAdStartTime : Long = 0        //进入开机广告时间戳
	var pageName = ""

	override fun onApplicationStarted(activity: Activity?) {
		if (TCInitializeTrigger.instance.triggered) {
			WebSocketAgent.instance.connect()
		}
	}


	override fun onApplicationResumed(activity: Activity?) {
		
	}

	override fun onApplicationPaused() {
		// The flag is cleared first, so the close is reported once per ad show.
		if (SplashLogHelper.adShow) {
			SplashLogHelper.adShow = false
			val name = PageNameUtils.getName(SplashActivity::class.java)
			SplashLogHelper.appClose(name)
		}

		LogUtil.i("onApplicationPaused")
	}

	override fun onApplicationStopped() {
		// Fires only within 30 s of playAdStartTime; while that stays 0 the gap is the full clock
		// value, so nothing is sent.
		if ((System.currentTimeMillis() - playAdStartTime) < 30000) {
			TCAttendenceAdLogHelper.appCloseEvent(pageName)	
		}

		LogUtil.i("onApplicationStopped")

		// 1000 is the WebSocket normal-closure code.
		WebSocketAgent.instance.shutdown(1000, "应用进入后台")
	}
}
