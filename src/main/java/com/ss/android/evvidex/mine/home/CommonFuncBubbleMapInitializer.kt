/*
 * Returns a new, empty HashMap of string keys to views on each call.
 */
package com.ss.android.evvidex.mine.home

import android.view.View

object CommonFuncBubbleMapInitializer : () -> HashMap<String, View> {
    override fun invoke(): HashMap<String, View> {
        return HashMap()
    }
}
