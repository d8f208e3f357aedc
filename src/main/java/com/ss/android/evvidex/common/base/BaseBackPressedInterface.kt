/*
 * Declares a back-press callback that reports a Boolean result.
 */
package com.ss.android.evvidex.common.base

interface BaseBackPressedInterface {
    fun onBackPressed(): Boolean
}
