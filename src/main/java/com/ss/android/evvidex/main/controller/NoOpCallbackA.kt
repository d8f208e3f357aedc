/*
 * Callback that does nothing, usable wherever a () -> Unit is required.
 */
package com.ss.android.evvidex.main.controller

/**
 * 无操作的回调A
 */
object NoOpCallbackA : () -> Unit {
    override fun invoke() {
    }
}
