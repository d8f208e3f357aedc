/*
 * Rx error consumer that passes each throwable it gets to the logcat exception logger.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.util.LogcatUtils

import io.reactivex.functions.Consumer

object LogErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        LogcatUtils.logException(throwable)
    }
}
