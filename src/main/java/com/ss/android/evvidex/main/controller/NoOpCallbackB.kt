/*
 * A second do-nothing () -> Unit callback that behaves the same as NoOpCallbackA.
 */
package com.ss.android.evvidex.main.controller

/**
 * 无操作的回调B
 */
object NoOpCallbackB : () -> Unit {
    override fun invoke() {
    }
}
