/*
 * Error subscriber for the cache-clearing chain that only logs the throwable through LogcatUtils.
 */
package com.ss.android.evvidex.publish.controller

import com.ss.android.evvidex.common.util.LogcatUtils

import rx.functions.Action1

object ClearFileCacheError : Action1<Throwable?> {
    override fun call(throwable: Throwable?) {
        LogcatUtils.logException(throwable)
    }
}
