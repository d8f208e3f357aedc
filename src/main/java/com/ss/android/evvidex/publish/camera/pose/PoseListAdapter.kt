/*
 * Shows pose thumbnails in a RecyclerView, with one cell per PoseDetail in the list passed in.
 * Binding styles each cell by its selected flag, sends taps to clickPoseAction, and loads
 * thumbnailUrl through Glide, calling whenResourceReady when a load succeeds. Cells flagged
 * releaseLater show a fixed drawable and are disabled instead. When active memory recycling is
 * needed, a reload action is registered so the thumbnail can be fetched again later.
 */
package com.ss.android.evvidex.publish.camera.pose

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.util.DataTools
import com.ss.android.evvidex.common.util.ImageLoaderUtils
import com.ss.android.evvidex.common.util.MemoryRecycleUtils

import platform.http.PageLifecycle
import platform.util.action.Action0
import platform.util.action.Action3

class PoseListAdapter(private val fragment: BaseFragment, private val mPoses: ArrayList<PoseDetail>) : RecyclerView.Adapter<PoseListViewHolder>() {
    /**
     * Receives the tapped pose, the position it was bound at and the tapped view; taps do nothing
     * while this is null.
     */
    var clickPoseAction: Action3<PoseDetail, Int, View>? = null
    var whenResourceReady: Action0? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoseListViewHolder {
        val context = parent.context
        val layoutInflater = LayoutInflater.from(context.applicationContext)
        val view = layoutInflater.inflate(R.layout.layout_cell_camera_pose_cover, parent, false)
        return PoseListViewHolder(view)
    }

    override fun getItemCount() = mPoses.size

    override fun onBindViewHolder(holder: PoseListViewHolder, position: Int) {
        // A position past the end of the list leaves the cell untouched.
        if (position >= mPoses.size)
            return
        val params = holder.rootView.layoutParams
        if (params is RecyclerView.LayoutParams) {
            // Only the first cell gets a 15dp left inset, and every other cell is reset to 0
            // because views are reused.
            params.leftMargin = if ((0 == position)) DataTools.dip2px(holder.bodyImageView.context.applicationContext, 15f) else 0

            // A selected cell gets 0 top and 5dp bottom margin plus 1dp padding on a white
            // background, which frames it. An unselected cell gets 5dp top and 0 bottom margin, so
            // the selected one sits 5dp higher.
            if (mPoses[position].selected) {
                params.topMargin = 0
                params.bottomMargin = DataTools.dip2px(holder.bodyImageView.context.applicationContext, 5f)
                holder.rootView.setBackgroundColor(holder.bodyImageView.context.resources.getColor(R.color.white))
                holder.rootView.setPadding(DataTools.dip2px(holder.bodyImageView.context.applicationContext, 1f),
                        DataTools.dip2px(holder.bodyImageView.context.applicationContext, 1f),
                        DataTools.dip2px(holder.bodyImageView.context.applicationContext, 1f),
                        DataTools.dip2px(holder.bodyImageView.context.applicationContext, 1f))
            } else {
                params.topMargin = DataTools.dip2px(holder.bodyImageView.context.applicationContext, 5f)
                params.bottomMargin = 0
                holder.rootView.setBackgroundColor(holder.bodyImageView.context.resources.getColor(R.color.transparent))
                holder.rootView.setPadding(0, 0, 0, 0)
            }
        }
        // Both branches set every margin, padding and background value, so a reused view carries
        // nothing over from its last pose.
        holder.rootView.layoutParams = params

        holder.bodyImageView.setOnClickListener { view ->
            clickPoseAction?.action(mPoses[position], position, view)
        }
        if (mPoses[position].releaseLater) {
            holder.bodyImageView.setImageResource(R.drawable.camera_pose_cover_release_later)
            holder.bodyImageView.isEnabled = false
        } else {
            if (MemoryRecycleUtils.needRecycleActiveMemory()) {
                MemoryRecycleUtils.setImageReloadAction(holder.bodyImageView) {
                    // Checked when the reload runs, because the holder may since have been rebound
                    // to a releaseLater pose, which disables the view.
                    if (holder.bodyImageView.isEnabled) {
                        displayImage(holder, position)
                    }
                }
            }
            displayImage(holder, position)
            holder.bodyImageView.isEnabled = true
        }
    }

    private fun displayImage(holder: PoseListViewHolder, position: Int) {
        // The fragment must implement PageLifecycle or this cast throws; if no request builder
        // comes back, the safe-call chain loads nothing.
        val genGlideRequests = ImageLoaderUtils.genGlideRequests(fragment as PageLifecycle, holder.bodyImageView.context, holder.bodyImageView)
        genGlideRequests?.load(mPoses[position].thumbnailUrl)?.fitCenter()?.listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                return false
            }

            // Returning false still lets Glide put the drawable into the view after the callback
            // runs.
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                whenResourceReady?.action()
                return false
            }
        })?.into(holder.bodyImageView)
    }
}
