/*
 * Builds a new TTVideoEngine on every call, using the application context rather than an Activity
 * and passing 0 as its second argument.
 */
package com.ss.android.evvidex.publish.beat

import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.ttvideoengine.TTVideoEngine

object MoviePlayerProvider: () -> TTVideoEngine {
    override fun invoke(): TTVideoEngine {
        return TTVideoEngine(EvviDexApplication.instance().applicationContext, 0)
    }
}
