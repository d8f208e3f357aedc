/*
 * Tracks whether the app is in the foreground by counting started activities, ignoring any whose
 * class is on the exclusion list. When the count moves from 0 to 1, the listener's foreground() is
 * posted with a 500 ms delay. When it drops back to 0, background() is called at once. Events
 * arrive only after this is registered as the Application's ActivityLifecycleCallbacks, and only
 * the start and stop callbacks do any work.
 */
package com.ss.android.evvidex.common.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.util.Log

/**
 *@description : 前后台状态代理
 */
class ForegroundDelegateCallbacks (excludeActivityList: List<Class<out Activity>>, listener: ForegroundChangeListener? = null) : Application.ActivityLifecycleCallbacks {
    val TAG = "foregroundDelegate"
    //延时执行
    val delayMills = 500L
    //记录activity开启个数
    var mActivityStartCount: Int = 0
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be created on a Looper thread, normally the main thread.
     */
    var mHandler : Handler = Handler()
    //排除的activity
    var mExcludeActivityList = java.util.ArrayList<Class<out Activity>>()
    //app 前后台状态回调
    var mListener: ForegroundChangeListener? = null

    init {
        // Copies the list, so later changes to the caller's list do not change which activities
        // are skipped.
        mExcludeActivityList = ArrayList(excludeActivityList)
        mListener = listener
    }

    override fun onActivityStarted(activity: Activity) {
        // isInstance also matches subclasses of an excluded class, and excluded activities never
        // touch the count.
        if (mExcludeActivityList.any { it.isInstance(activity) }){
            return
        }
        Log.d(TAG, "${activity.localClassName} onStart")

        mActivityStartCount ++
        Log.d(TAG, "mActivityStartCount: $mActivityStartCount")
        // Only the 0→1 transition posts; the posted callback is never removed, so it still runs
        // even if the count has returned to 0 within the 500 ms.
        if (mActivityStartCount == 1) {
            mHandler.postDelayed({
                mListener?.foreground()
                Log.d(TAG, "前台调用")
            }, delayMills)
        }
    }


    override fun onActivityStopped(activity: Activity) {
        if (mExcludeActivityList.any { it.isInstance(activity) }){
            return
        }
        Log.d(TAG, "${activity.localClassName} onStop")

        mActivityStartCount --
        Log.d(TAG, "mActivityStartCount: $mActivityStartCount")
        // Example: A starts (1), B starts (2), A stops (1), B stops (0), and background() fires on
        // that last stop, with no delay.
        if (mActivityStartCount == 0) {
            mListener?.background()
        }
    }

    interface ForegroundChangeListener {
        fun foreground()
        fun background()
    }

    /**
     * The remaining lifecycle callbacks are left empty; only start and stop change the count.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityResumed(activity: Activity) {
    }
}
