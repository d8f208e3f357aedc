/*
 * A LinearLayoutManager whose requestChildRectangleOnScreen always returns false without
 * scrolling, so a child asking to be brought into view, for example when it gains focus, leaves
 * the scroll position unchanged.
 */
package com.ss.android.evvidex.contribution.controller

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FixedChildScrollLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean):
    LinearLayoutManager(context, orientation, reverseLayout) {
    override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean,
        focusedChildVisible: Boolean
    ): Boolean {
        return false
    }
}
