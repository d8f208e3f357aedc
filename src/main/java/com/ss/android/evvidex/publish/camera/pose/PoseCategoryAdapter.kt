/*
 * Shows a PoseModel's categories in a RecyclerView, with a close cell at position 0 and a clear
 * cell at position 1 before the category text cells. getItemViewType picks the cell type by
 * position, and onCreateViewHolder inflates the matching layout and wires the close and clear
 * clicks. onBindViewHolder maps each later position back to a category by subtracting 2. Clicks
 * reach the caller through three nullable action properties, which do nothing while unset. The
 * model's list is read on every count and bind, so the adapter must be notified when it changes.
 */
package com.ss.android.evvidex.publish.camera.pose

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ss.android.evvidex.R
import platform.android.extension.setVisible
import platform.util.action.Action1
import platform.util.action.Action3

class PoseCategoryAdapter(
        private var mPoseModel: PoseModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Every position from 2 onward gets this type, and onCreateViewHolder's else branch builds its
     * cell.
     */
    private var viewTypeNormal: Int = 0 // Normal type

    private val viewTypeClear = 1 // Clear type

    private val viewTypeClose = 2 // Close type

    var closeClickAction: Action1<PoseCategoryEntry>? = null
    var clearClickAction: Action1<PoseCategoryEntry>? = null
    var categoryClickAction: Action3<PoseCategoryEntry, Int, View>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            viewTypeClear -> LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_camera_pose_category_clear, parent, false)
                    .let {
                        PoseCategoryClearHolder(it).apply {
                            // Close and clear clicks pass a new, empty PoseCategoryEntry rather
                            // than data from any item.
                            contentView.setOnClickListener {
                                clearClickAction?.action(PoseCategoryEntry())
                            }
                        }
                    }
            viewTypeClose -> LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_camera_pose_category_close, parent, false)
                    .let {
                        PoseCategoryCloseViewHolder(it).apply {
                            closeView.setOnClickListener {
                                closeClickAction?.action(PoseCategoryEntry())
                            }
                        }
                    }
            else -> LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_camera_pose_category_text, parent, false)
                    .let { view ->
                        PoseCategoryTextHolder(view)
                    }
        }
    }

    /**
     * With a null list the count is still 2, so the close and clear cells always show. Five
     * categories give 7 items.
     */
    override fun getItemCount(): Int {
        // 2: the close button and the clear button come before the categories
        return 2 + (mPoseModel.categories?.run { size } ?: 0)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PoseCategoryTextHolder) {
            // Category i sits at position i + 2, so position 4 binds category 2.
            val realPosition = position - 2
            if (realPosition >= 0 && mPoseModel.categories != null) {
                mPoseModel.categories?.run {
                    // If the position is past the end of the list, nothing is bound.
                    if (this.size > realPosition) {
                        val category = this[realPosition]
                        holder.categoryTextView.text = category.name
                        holder.underline.setVisible(category.isSelected)
                        // The selected flag drives both the underline and the bold face.
                        holder.categoryTextView.setTypeface(null, if (category.isSelected) Typeface.BOLD else Typeface.NORMAL)

                        // The listener is set again on each bind. It reports the adapter position
                        // at bind time, not the category index, along with the label view.
                        holder.contentView.setOnClickListener {
                            categoryClickAction?.action(category, position, holder.categoryTextView)
                        }
                    }
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> viewTypeClose
            1 -> viewTypeClear
            else -> viewTypeNormal
        }
    }
}
