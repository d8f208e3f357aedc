/*
 * Shared error action that prints any Throwable's stack trace.
 */
package com.ss.android.evvidex.detail.controller

import rx.functions.Action1

object PrintStackTraceAction : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
