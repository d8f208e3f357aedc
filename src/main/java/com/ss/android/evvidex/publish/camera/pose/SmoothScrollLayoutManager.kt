/*
 * A LinearLayoutManager that keeps its constructor Context in a public field; the smooth-scroll
 * override only delegates, so scrolling works as in the base class.
 */
package com.ss.android.evvidex.publish.camera.pose

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SmoothScrollLayoutManager : LinearLayoutManager {
    var context: Context? = null

    constructor(context: Context?) : super(context) {
        this.context = context
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
        super.smoothScrollToPosition(recyclerView, state, position)
    }
}
