/*
 * Provides static entry points that each post their work to the main looper's Handler, so they can
 * be called from any thread. They show a test toast, look up an open LoginActivity, and open the
 * debug settings screen.
 */
package com.ss.android.evvidex.common.app

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.ss.android.evvidex.account.controller.LoginActivity
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.application.EvviDexMethod
import com.ss.android.evvidex.setting.controller.DebugSettingActivity
import platform.android.util.ToastUtils

object RhinoRuntime {
    @JvmStatic
    fun toast() {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            ToastUtils.show("这是一个测试的Toast")
        }
    }

    @JvmStatic
    fun withLogin() {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            val current = EvviDexMethod.findActivity(LoginActivity::class.java)
            if (current != null) {
            }
        }
    }

    @JvmStatic
    fun openDebug() {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            val app = EvviDexApplication.instance()
            val intent = Intent(app, DebugSettingActivity::class.java)
            // The application object is not an Activity, so starting an activity from it needs the
            // new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            app.startActivity(intent)
        }
    }
}
