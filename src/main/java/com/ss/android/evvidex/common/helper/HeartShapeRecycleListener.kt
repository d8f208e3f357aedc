/*
 * Pool of heart image views that HeartShapeHelper takes from, returns to and clears.
 */
package com.ss.android.evvidex.common.helper

import android.widget.ImageView

interface HeartShapeRecycleListener {
    fun get() : ImageView?
    fun put(imageView: ImageView?)

    fun clearViewByRecycleKey()
}
