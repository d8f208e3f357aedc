/*
 * Holds the clear cell's root view, which the adapter uses as the click target.
 */
package com.ss.android.evvidex.publish.camera.pose

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class PoseCategoryClearHolder(
        contentView: View
) : RecyclerView.ViewHolder(contentView) {
    var contentView: View = contentView
}
