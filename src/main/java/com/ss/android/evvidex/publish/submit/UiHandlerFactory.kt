/*
 * Builds a new Handler bound to the application's main looper on each call.
 */
package com.ss.android.evvidex.publish.submit

import android.os.Handler
import com.ss.android.evvidex.application.EvviDexApplication

object UiHandlerFactory: () -> Handler {
    override fun invoke(): Handler {
        return Handler(EvviDexApplication.instance().mainLooper)
    }
}
