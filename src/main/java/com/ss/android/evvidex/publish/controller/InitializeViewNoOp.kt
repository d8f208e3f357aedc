/*
 * Empty callback used where a () -> Unit is required but nothing should happen.
 */
package com.ss.android.evvidex.publish.controller

object InitializeViewNoOp : () -> Unit {
    override fun invoke() { }
}
