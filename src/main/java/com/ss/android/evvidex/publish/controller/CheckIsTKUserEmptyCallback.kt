/*
 * A shared no-op callback for callers that need no follow-up.
 */
package com.ss.android.evvidex.publish.controller

object CheckIsTKUserEmptyCallback : () -> Unit {
    override fun invoke() {
        //空方法
    }
}
