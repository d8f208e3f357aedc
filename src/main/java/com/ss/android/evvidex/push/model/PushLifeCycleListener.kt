package com.ss.android.evvidex.push.model

import com.ss.android.message.IPushLifeCycleListener

/**
 * The app's listener for the push service's life cycle; the app has no step of its own to run on it.
 */
object PushLifeCycleListener : IPushLifeCycleListener {
    @JvmStatic
    fun instance(): PushLifeCycleListener = this
}
