/*
 * An Rx error callback that only logs the received throwable through LogcatUtils.
 */
package com.ss.android.evvidex.photomovie.controller

import com.ss.android.evvidex.common.util.LogcatUtils

import rx.functions.Action1

internal class PostponePlayErrorAction : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        LogcatUtils.logException(throwable)
    }
}
