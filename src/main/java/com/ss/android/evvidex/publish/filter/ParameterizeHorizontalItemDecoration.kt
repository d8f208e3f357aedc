package com.ss.android.evvidex.publish.filter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for a horizontal list, in pixels: `start` before the first item, `middle` between two
 * items and `end` after the last one.
 */
class ParameterizeHorizontalItemDecoration(private val start: Int, private val middle: Int, private val end: Int) :
        RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.left = if (position == 0) start else middle
        outRect.right = if (position == state.itemCount - 1) end else 0
    }
}
