/*
 * Logs a failed filter thumbnail creation, then calls callBack with false so the caller can
 * restore its UI.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.util.LogcatUtils

import rx.functions.Action1

internal class CreateFilterThumbError(private val callBack: (isOver: Boolean) -> Unit) : Action1<Throwable?> {
    override fun call(throwable: Throwable?) {
        LogcatUtils.logException(throwable)
        callBack(false)
    }
}
