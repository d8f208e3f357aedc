/*
 * A function object that returns a new, empty ConcurrentHashMap of string keys to bitmaps on every
 * call.
 */
package com.ss.android.evvidex.mine.home

import android.graphics.Bitmap
import java.util.concurrent.ConcurrentHashMap

object CommonFuncBubbleIconMapInitializer : () -> ConcurrentHashMap<String, Bitmap> {
    override fun invoke(): ConcurrentHashMap<String, Bitmap> {
        return ConcurrentHashMap()
    }
}
