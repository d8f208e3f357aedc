/*
 * Shows a channel list as a four-column grid that does not scroll vertically, and lets the user
 * edit it. setChannels loads the list into the adapter and into a saved snapshot. While editing is
 * true, tapping a non-required item removes it, and a long-press drag reorders items whose ordered
 * flag is false. Dragging is only attached when isFav is true. saveCleanChannels commits the
 * adapter's current list to the snapshot, and revertEditingChannels discards unsaved edits by
 * restoring it.
 */
package com.ss.android.evvidex.main.channel

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.main.model.HomeTabModel

class UserChannelEditView : RecyclerView {
    private val mChannelAdapter = UserChannelAdapter()

    private val mItemTouchHelper: ItemTouchHelper = ItemTouchHelper(DragHelperCallback())

    /**
     * Only a real change rebinds every row, because each row picks its icon and colours from this
     * flag.
     */
    var editing = false
        set(value) {
            if (field != value) {
                field = value
                mChannelAdapter.editing = field
                mChannelAdapter.notifyDataSetChanged()
            }
        }

    /**
     * The value is passed to the adapter without a rebind, so rows use it when they are next
     * bound.
     */
    var currentChannel: String? = ""
        set(value) {
            field = value
            mChannelAdapter.currentChannel = currentChannel
        }

    var onChannelClick: ((HomeTabModel) -> Unit)? = null

    /**
     * Snapshot of the last committed list, kept as its own copy so that adapter edits do not
     * change it.
     */
    private var mCleanChannels = ArrayList<HomeTabModel>()

    constructor(context: Context) : super(context) {
        // canScrollVertically returning false stops the grid from scrolling vertically by itself.
        layoutManager = object : GridLayoutManager(context, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        adapter = mChannelAdapter
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutManager = object : GridLayoutManager(context, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        adapter = mChannelAdapter
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutManager = object : GridLayoutManager(context, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        adapter = mChannelAdapter
    }

    fun setChannels(channels: List<HomeTabModel>, isFav: Boolean) {
        mCleanChannels.clear()
        mCleanChannels.addAll(channels)
        mChannelAdapter.isFav = isFav
        // The adapter gets a fresh copy, so removals and moves in the adapter leave mCleanChannels
        // untouched.
        mChannelAdapter.setNewData(ArrayList(channels))
        if (isFav) {
            mItemTouchHelper.attachToRecyclerView(this)
        }

        // Each call replaces the previous listener. In edit mode a non-required item is removed
        // right away. The callback receives the model in both modes, after any removal.
        mChannelAdapter.setOnItemClickListener { _, _, position ->
            if (position in 0 until mChannelAdapter.data.size) {
                val model = mChannelAdapter.data[position]
                if (editing && !model.required) {
                    mChannelAdapter.data.removeAt(position)
                    mChannelAdapter.notifyItemRemoved(position)
                }
                onChannelClick?.invoke(model)
            }
        }
    }

    /**
     * Adds the item to the adapter only, so it stays unsaved until saveCleanChannels is called.
     */
    fun appendDirtyChannel(channel: HomeTabModel) {
        mChannelAdapter.data.add(channel)
        mChannelAdapter.notifyItemInserted(mChannelAdapter.data.size - 1)
    }

    fun revertEditingChannels() {
        mChannelAdapter.setNewData(ArrayList(mCleanChannels))
    }

    fun saveCleanChannels() {
        mCleanChannels.clear()
        mCleanChannels.addAll(mChannelAdapter.data)
    }

    fun currentChannels(): List<HomeTabModel> {
        return mChannelAdapter.data
    }

    inner class DragHelperCallback : ItemTouchHelper.Callback() {
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            if (editing) {
                // Header rows are subtracted to get a data index; with one header, adapter
                // position 3 maps to data[2]. Items with ordered true, and every item outside edit
                // mode, get flags 0 and cannot be dragged.
                val position = viewHolder.adapterPosition - mChannelAdapter.headerLayoutCount
                if (position in 0 until mChannelAdapter.data.size && !mChannelAdapter.data[position].ordered) {
                    return ItemTouchHelper.Callback.makeMovementFlags(DRAG_FLAGS, SWIPE_FLAGS)
                }
            }
            return 0
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val fromPosition = viewHolder.adapterPosition
            val toPosition = target.adapterPosition
            mChannelAdapter.moveFromTo(fromPosition, toPosition)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }
    }

    companion object {
        /**
         * Items can be dragged in any direction, and swipe flags of 0 keep swiping off.
         */
        const val DRAG_FLAGS = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.UP or ItemTouchHelper.DOWN
        const val SWIPE_FLAGS = 0
    }

}
