/*
 * Holds the two views a pose cell needs, the thumbnail ImageView and its enclosing ViewGroup,
 * looked up once per holder.
 */
package com.ss.android.evvidex.publish.camera.pose

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R

class PoseListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    var bodyImageView: ImageView = view.findViewById(R.id.camera_pose_cell_iv_pose_detail)
    var rootView: ViewGroup = view.findViewById(R.id.camera_pose_cell_ll_image_root)
}
