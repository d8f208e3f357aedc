/*
 * Sets up Sophix hot patching for the app and handles patch load results, acting as its own status
 * listener. initHotFix must run first, since it registers this object and supplies the app's
 * version name and debug flag. A patch that needs a restart sets a flag. After that, checkPatch
 * exits the app only while isInBackground is true, so other code must keep that field current.
 */
package com.ss.android.evvidex.common.app

import android.app.Application
import android.content.Context
import android.util.Log
import com.ss.android.evvidex.application.EvviDexMethod
import com.taobao.sophix.SophixManager
import com.taobao.sophix.listener.PatchLoadStatusListener
import kotlin.jvm.JvmStatic

object HotFixManager : PatchLoadStatusListener {

    var patchVersion = 0
        private set
    /**
     * Set only by a load result that needs a restart and never cleared here, so later checkPatch
     * calls stop querying and only decide whether to exit.
     */
    private var isNewPatchReady = false
    var isInBackground = false

    private var hotFixWithDebug = false

    fun initHotFix(app: Application) {
        var versionName = ""
        try {
            val pInfo = app.packageManager.getPackageInfo(app.packageName, 0)
            versionName = pInfo.versionName
        } catch (e: Exception) {

        }

        // Read before initialize, so one preference both turns on Sophix debug mode and later
        // blocks queryNewPatch.
        hotFixWithDebug = app.getSharedPreferences("debug_settings", Context.MODE_PRIVATE)
            .getBoolean("hotfix_with_debug", false)

        SophixManager.getInstance()
            .setContext(app)
            .setAppVersion(versionName)
            .setAesKey(null)
            .setEnableDebug(hotFixWithDebug)
            .setPatchLoadStatusStub(this)
            .initialize()
    }

    fun queryNewPatch() {
        if (!hotFixWithDebug) {
            SophixManager.getInstance().queryAndLoadNewPatch()
        }
    }

    fun checkPatch() {
        if (isNewPatchReady) {
            if (isInBackground) {
                EvviDexMethod.exitApp()
            }
        } else {
            queryNewPatch()
        }
    }

    override fun onLoad(mode: Int, code: Int, info: String?, handlePatchVersion: Int) {
        Log.i("HotFixManager", "code: $code $info")
        if (code == 1) {
            //表明补丁加载成功
            patchVersion = handlePatchVersion
            Log.i("HotFixManager", "补丁加载成功")
        } else if (code == 12) {
            Log.i("HotFixManager", "补丁加载成功，重启后生效")
            isNewPatchReady = true
            // Exits at once if the app is already in the background; otherwise a later checkPatch
            // call has to do it.
            checkPatch()
            //表明新补丁生效需要重启. 开发者可提示用户或者强制重启;
        } else if (code == 13) {
            SophixManager.getInstance().cleanPatches();
        }
    }

    /**
     * Gives Java callers a static accessor that returns this singleton.
     */
    @JvmStatic
    fun instance(): HotFixManager {
        return this
    }
}
