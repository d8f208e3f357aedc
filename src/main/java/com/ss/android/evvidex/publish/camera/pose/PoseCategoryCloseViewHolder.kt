/*
 * Holds the close cell, finding its TextView once at construction. The adapter attaches the close
 * click to it.
 */
package com.ss.android.evvidex.publish.camera.pose

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R

class PoseCategoryCloseViewHolder(
        view: View
) : RecyclerView.ViewHolder(view) {
    var closeView: TextView = view.findViewById(R.id.camera_cell_tv_close_view)
}
