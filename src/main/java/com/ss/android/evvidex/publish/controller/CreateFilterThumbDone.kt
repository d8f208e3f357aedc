/*
 * Success subscriber for filter thumbnail creation that reports completion by calling callBack
 * with true.
 */
package com.ss.android.evvidex.publish.controller

import rx.functions.Action1

internal class CreateFilterThumbDone(private val callBack: (isOver: Boolean) -> Unit): Action1<Unit?> {
    override fun call(t: Unit?) {
        callBack(true)
    }
}
