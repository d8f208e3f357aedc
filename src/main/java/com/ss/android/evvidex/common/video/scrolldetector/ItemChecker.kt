/*
 * Looks through the RecyclerView's attached children for the first one whose view under id 0 is
 * fully visible. It acts only for a VideoTracker and picks the scan direction from that tracker's
 * edge.
 */
package com.ss.android.evvidex.common.video.scrolldetector

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.common.video.tracker.IViewTracker
import com.ss.android.evvidex.common.video.tracker.VideoTracker

import platform.android.extension.findViewByIdCompat

object ItemChecker {
    fun getNextTrackerView(
        recyclerView: RecyclerView?,
        tracker: IViewTracker
    ): View? {
        if (recyclerView == null) return null
        val childCount = recyclerView.childCount
        if (tracker is VideoTracker) {
            val edge = tracker.edge
            // Top, right and left edges scan from the first attached child forward, and the bottom
            // edge scans from the last child backward, so the match nearest that end of the child
            // list wins.
            if (edge == tracker.TOP_EDGE || edge == tracker.RIGHT_EDGE || edge == tracker.LEFT_EDGE) {
                for (i in 0 until childCount) {
                    val child = recyclerView.getChildAt(i) ?: return null
                    val view = child.findViewByIdCompat(0) ?: continue
                    val localVisibleRect = Rect()
                    view.getLocalVisibleRect(localVisibleRect)
                    // A fully visible view has a local visible rect starting at 0,0 whose height
                    // equals its own; for example, a 300px view clipped by 40px yields height 260
                    // and is skipped.
                    if (localVisibleRect.bottom >= 0 && localVisibleRect.left == 0 && localVisibleRect.top == 0 && (localVisibleRect.bottom - localVisibleRect.top == view.height)) {
                        return view
                    }
                }
            } else if (edge == tracker.BOTTOM_EDGE) {
                for (j in childCount - 1 downTo 0) {
                    val child = recyclerView.getChildAt(j) ?: return null
                    val view = child.findViewByIdCompat(0) ?: continue
                    val localVisibleRect2 = Rect()
                    view.getLocalVisibleRect(localVisibleRect2)
                    if (localVisibleRect2.left == 0 && localVisibleRect2.top == 0 && localVisibleRect2.bottom - localVisibleRect2.top == view.height) {
                        return view
                    }
                }
            }
        }
        // Null also covers a tracker that is not a VideoTracker, or an edge matching none of the
        // four constants.
        return null
    }
}
