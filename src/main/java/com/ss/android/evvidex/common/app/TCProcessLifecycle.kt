/*
 * Declares callbacks for the application as a whole being started, resumed, paused and stopped.
 */
package com.ss.android.evvidex.common.app

import android.app.Activity

interface TCProcessLifecycle {

    fun onApplicationResumed(activity: Activity?)

    fun onApplicationPaused()

    fun onApplicationStopped()

    fun onApplicationStarted(activity: Activity?)

}
