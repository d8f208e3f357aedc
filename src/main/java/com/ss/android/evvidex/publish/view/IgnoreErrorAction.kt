/*
 * Error callback for Rx subscriptions that casts its argument to Throwable and discards it.
 * getBitmapFormPath uses its shared instance.
 */
package com.ss.android.evvidex.publish.view

import rx.functions.Action1

internal class IgnoreErrorAction<T>: Action1<T> {
    override fun call(t: T) {
        ignore(t as Throwable)
    }

    // ignore error
    fun ignore(e: Throwable?) {
    }

    companion object {
        val instance  = IgnoreErrorAction<Throwable>()
    }
}
