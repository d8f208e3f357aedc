package com.ss.android.evvidex.photographicEquipment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import platform.android.util.UiUtils

/**
 * Spacing of the equipment leader board: a gap below every row but the last.
 */
class EquipLeaderBoardDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.bottom = UiUtils.dip2Px(view.context, 8f).toInt()
        }
    }
}
