/*
 * Error callback that casts its argument to Throwable and does nothing with it. reSetPhoto passes
 * its shared instance as onError.
 */
package com.ss.android.evvidex.publish.view

import rx.functions.Action1

internal class IgnoreLoadErrorAction<T>: Action1<T> {
    override fun call(t: T) {
        ignore(t as Throwable)
    }

    // ignore error
    fun ignore(e: Throwable?) {
    }

    companion object {
        val instance  = IgnoreLoadErrorAction<Throwable>()
    }
}
