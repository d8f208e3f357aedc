/*
 * Reacts to the app returning to the foreground. A resumed activity other than SplashActivity runs
 * ShareTagTokenHelper.checkTagInfoMatch straight away. A resumed SplashActivity with a logged-in
 * account only sets the shared companion flag shouldMainActivityCheckShareToken instead.
 */
package com.ss.android.evvidex.common.app

import android.app.Activity

import com.ss.android.evvidex.splash.controller.SplashActivity

import com.ss.android.evvidex.topic.model.ShareTagTokenHelper

class ShareTagProcessLifecycleImpl : TCProcessLifecycle {

    companion object {
        var shouldMainActivityCheckShareToken: Boolean = false
    }

    override fun onApplicationStopped() {

    }

    override fun onApplicationStarted(activity: Activity?) {
    }

    override fun onApplicationResumed(activity: Activity?) {
        // The flag is cleared on every resume before the checks. It ends up true only after a
        // SplashActivity resume with a logged-in account, and a null activity leaves it false.
        shouldMainActivityCheckShareToken = false

        activity?.let {
            if (activity !is SplashActivity) {
                ShareTagTokenHelper.checkTagInfoMatch(activity)
            } else if (AccountManager.instance().isLogin) {
                //从SplashActivity启动且已登录的，交给MainActivity检测token信息

                shouldMainActivityCheckShareToken = true
            }
        }
    }

    override fun onApplicationPaused() {

    }

}
