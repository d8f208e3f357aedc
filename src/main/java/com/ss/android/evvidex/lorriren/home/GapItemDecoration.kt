package com.ss.android.evvidex.lorriren.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.common.util.DataTools

/**
 * Leaves gapDp between the items of a list. A horizontal list also gets edge pixels before its
 * first and after its last item; in a grid, cells share the gap between columns and rows, and
 * rows spanning the whole width (headers) get none.
 */
class GapItemDecoration(private val gapDp: Float = 2f, private val horizontal: Boolean = false, private val edge: Number = 0) :
        RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val gap = DataTools.dip2px(parent.context, gapDp)
        if (horizontal) {
            outRect.left = if (position == 0) edge.toInt() else gap
            if (position == state.itemCount - 1) outRect.right = edge.toInt()
            return
        }
        val params = view.layoutParams
        val manager = parent.layoutManager
        if (manager !is GridLayoutManager || params !is GridLayoutManager.LayoutParams) {
            if (position > 0) outRect.top = gap
            return
        }
        val spanCount = manager.spanCount
        if (params.spanSize >= spanCount) return
        val column = params.spanIndex
        outRect.left = column * gap / spanCount
        outRect.right = gap - (column + 1) * gap / spanCount
        outRect.bottom = gap
    }
}
