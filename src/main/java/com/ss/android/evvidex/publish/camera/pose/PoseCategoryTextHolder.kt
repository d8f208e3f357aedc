/*
 * Keeps the category cell's root, label and underline views, found once at construction so binding
 * never looks them up again. The adapter puts the click on the root and uses the underline to mark
 * selection.
 */
package com.ss.android.evvidex.publish.camera.pose

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R

class PoseCategoryTextHolder(
        contentView: View
) : RecyclerView.ViewHolder(contentView) {
    var contentView: View = contentView
    var categoryTextView: TextView = contentView.findViewById<TextView>(R.id.camera_pose_cell_tv_category_text)
    var underline: View = contentView.findViewById<View>(R.id.camera_pose_cell_v_category_underline)
}
