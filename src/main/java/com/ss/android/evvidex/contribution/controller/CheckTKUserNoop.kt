/*
 * An empty zero-argument action; invoking it does nothing.
 */
package com.ss.android.evvidex.contribution.controller

object CheckTKUserNoop : () -> Unit {

    override fun invoke() {
    }
}
