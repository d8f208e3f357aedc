/*
 * A single stateless error callback for Rx subscriptions that only prints the throwable's stack
 * trace.
 */
package com.ss.android.evvidex.detail.controller

import rx.functions.Action1

/**
 * @className: Request4WallpaperErrorAction
 * @packageName: com.ss.android.evvidex.detail.controller
 */
object Request4WallpaperErrorAction : Action1<Throwable> {
    override fun call(e: Throwable) {
        e.printStackTrace()
    }
}
