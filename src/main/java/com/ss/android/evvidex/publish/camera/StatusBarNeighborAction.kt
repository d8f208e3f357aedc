package com.ss.android.evvidex.publish.camera

import android.view.View
import android.view.ViewGroup
import com.ss.android.evvidex.R

/**
 * Moves a view that sits at the top of a full-screen camera page out from under the status bar:
 * by its top margin when byMargin is true, else by its top padding. The view's own offset is kept
 * in a tag, so running this again on each resume does not add up.
 */
class StatusBarNeighborAction(private val statusBarHeight: Int) : (View, Boolean) -> Unit {

    override fun invoke(view: View, byMargin: Boolean) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams
        val base = view.getTag(R.id.camera_status_bar_neighbor_offset) as? Int
                ?: (if (byMargin) params?.topMargin else view.paddingTop)?.also { view.setTag(R.id.camera_status_bar_neighbor_offset, it) }
                ?: return
        if (byMargin) {
            params?.let {
                it.topMargin = base + statusBarHeight
                view.layoutParams = it
            }
        } else {
            view.setPadding(view.paddingLeft, base + statusBarHeight, view.paddingRight, view.paddingBottom)
        }
    }
}
