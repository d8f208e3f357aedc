/*
 * Slows smooth scrolling in a RecyclerView and scales it by screen density. smoothScrollToPosition
 * builds a LinearSmoothScroller whose time per pixel is 150 ms per inch divided by the density,
 * then starts that scroller toward the given position.
 */
package com.ss.android.evvidex.publish.camera.pose

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class PoseSmoothScrollLayoutManager(context: Context?) : LinearLayoutManager(context) {

    private var appContext: Context? = context

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        val linearSmoothScroller = object : LinearSmoothScroller(appContext) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                val MILLISECONDS_PER_INCH = 150f
                // At 480 dpi this gives 150 / 480 ≈ 0.31 ms per pixel. With no display metrics the
                // divisor falls back to 2.
                return MILLISECONDS_PER_INCH / (displayMetrics?.densityDpi ?: 2)
            }
        }

        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }


}
