/*
 * Shows the selected media as a horizontal strip that can be reordered by dragging, with a remove
 * button on each item, a confirm button and a hint line. Every constructor runs initView, which
 * wires the adapter, the drag helper and the confirm click. initialParam must then be called to
 * load the list and register the change callback. The callback reports each removal made from the
 * strip and each drag step. The host keeps its own list in step by calling the notify methods,
 * which edit the adapter's list in place. The setConfirmText overloads set the label and hint, and
 * the custom one also decides which confirm action a click runs.
 */
package com.ss.android.evvidex.publish.pick

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.lorriren.home.GapItemDecoration

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.http.PageLifecycle
import platform.util.action.Action0

class PhotoPublishDraggableBar<T>: LinearLayout {

    /**
     * First argument of the change callback. REMOVED comes with a null list and the range
     * [position, position + 1). ORDER comes with the slice of the list that a drag step
     * rearranged.
     */
    companion object {
        const val CHANGE_TYPE_REMOVED = 0
        const val CHANGE_TYPE_ORDER = 1
    }

    /**
     * Set by initialParam before the remove listener is registered, so the non-null assertion in
     * that listener holds.
     */
    private var mOnParamChanged : ((changeType: Int, changedMedia: List<T>?,
                                    fromPosition: Int, toPosition: Int) -> Unit)? = null

    private val mImageListView: RecyclerView by bind(R.id.publish_draggable_rlv_images)
    private val mConfirmView: TextView by bind(R.id.publish_draggable_tv_next)
    private val mHintView: TextView by bind(R.id.publish_draggable_tv_help_hint)
    /**
     * Its data list is mutated directly by this class, so every edit must be followed by a
     * matching adapter notify call.
     */
    private val mImageListAdapter: PublishDraggableAdapter<T> by lazy { PublishDraggableAdapter<T>() }

    /**
     * Zero or below means no limit: the confirm text methods only use counts greater than zero.
     */
    var imageMaxCount: Int = -1
    var imageMinCount: Int = -1

    /**
     * A click runs exactly one of these two actions, chosen by confirmTvClickable.
     */
    var confirmAction: Action0? = null // 可点击
    var confirmUnClickableAction: Action0? = null // 不可点击

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Inflating with attachToRoot true puts the child views inside this view, so the bind lookups
     * above resolve against it.
     */
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_photo_publish_draggable_bar, this, true)
        orientation = VERTICAL

        mImageListView.adapter = mImageListAdapter
        mImageListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val itemDecoration = GapItemDecoration(7f, true)
        mImageListView.addItemDecoration(itemDecoration)

        // Only drag flags are returned by getMovementFlags, so swiping never starts and onSwiped
        // has no work.
        val itemTouchHelper = ItemTouchHelper(DraggableCallback())
        itemTouchHelper.attachToRecyclerView(mImageListView)

        mConfirmView.noDoubleClick {
            if (confirmTvClickable) {
                confirmAction?.action()
            } else {
                confirmUnClickableAction?.action()
            }
        }

        setOnClickListener {} // 拦截点击，避免透传到父 view
    }

    /**
     * The incoming list is copied with toMutableList, so later edits to the adapter do not change
     * the caller's list. A null list gives an empty strip.
     */
    fun initialParam(selectMedias: List<T>?,
                     lifecycle: PageLifecycle?,
                     onParamChanged : (changeType: Int, changedMedia: List<T>?,
                                       fromPosition: Int, toPosition: Int) -> Unit) {
        mImageListAdapter.lifecycle = lifecycle
        if (selectMedias != null) {
            mImageListAdapter.setNewData(selectMedias.toMutableList())
        } else {
            mImageListAdapter.setNewData(mutableListOf())
        }
        mOnParamChanged = onParamChanged
        mImageListAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.publish_draggable_cell_rl_remove_container) {
                val data = mImageListAdapter.data
                // Guards against a stale position, for example a second click on an item that is
                // already gone.
                if (position < data.size && position >= 0) {
                    data.removeAt(position)
                    // Removing the last item triggers a full refresh, while other removals
                    // animate. Removing index 2 reports (REMOVED, null, 2, 3).
                    if (data.isEmpty()) {
                        mImageListAdapter.notifyDataSetChanged()
                    } else {
                        mImageListAdapter.notifyItemRemoved(position)
                    }
                    mOnParamChanged!!(CHANGE_TYPE_REMOVED, null, position, position + 1)
                }
            }
        }
    }

    /**
     * Removes the half-open range [fromPosition, toPosition). For example, from = 1 and to = 3
     * removes two items. toPosition may equal the size, but fromPosition must be a valid index.
     */
    fun notifyItemRangeRemoved(fromPosition: Int, toPosition: Int) {
        val data =  mImageListAdapter.data
        if (data is MutableList && data.isNotEmpty()
            && fromPosition >= 0 && mImageListAdapter.data.size > fromPosition
            && toPosition >= 1 && mImageListAdapter.data.size >= toPosition) {
            val mutable = mImageListAdapter.data as MutableList
            // 每次移除后后续元素前移，因此始终移除 fromPosition 处的元素
            for (i in fromPosition until toPosition) {
                mutable.removeAt(fromPosition)
            }
            if (mutable.isEmpty()) {
                mImageListAdapter.notifyDataSetChanged()
            } else {
                mImageListAdapter.notifyItemRangeRemoved(fromPosition, toPosition - fromPosition)
            }
        }
    }

    /**
     * Appends the slice source[fromPosition, toPosition) to the end of the adapter's list. The
     * bounds are checked against source, not against the adapter's list.
     */
    fun notifyItemRangeInserted(source: List<T>?, fromPosition: Int, toPosition: Int) {
        val data =  mImageListAdapter.data
        if (data is MutableList && source != null && source.isNotEmpty()
            && fromPosition >= 0 && source.size > fromPosition
            && toPosition >= 1 && source.size >= toPosition) {
            val mutable = mImageListAdapter.data as MutableList
            mutable.addAll(source.subList(fromPosition, toPosition))
            mImageListAdapter.notifyItemRangeInserted(fromPosition, toPosition - fromPosition)
            mImageListView.smoothScrollToPosition(fromPosition)
        }
    }

    /**
     * Replaces the whole list with a copy of source. A null source leaves the strip unchanged.
     */
    fun notifyDataSetChanged(source: List<T>?) {
        val data =  mImageListAdapter.data
        if (data is MutableList && source != null) {
            mImageListAdapter.setNewData(source.toMutableList())
        }
    }

    /**
     * With selectedCount 3, showMax true and imageMaxCount 9, the label gains " (3/9)" and the
     * hint is formatted with 9. With selectedCount 0 there is no count and the drag hint is shown.
     * This overload does not change whether the button can be clicked.
     */
    fun setConfirmText(selectedCount: Int = -1, showMax: Boolean = false) {
        val confirmContent = StringBuilder(context.getString(R.string.tc_pick_is_ok))
        val hasSelectedCount = selectedCount > 0
        val hasMaxImageCount = showMax && imageMaxCount > 0

        // 嵌入 count
        if (hasSelectedCount && hasMaxImageCount) {
            confirmContent.append(" ($selectedCount/$imageMaxCount)")
        } else if (hasSelectedCount) {
            confirmContent.append(" ($selectedCount)")
        }

        mHintView.visibility = View.VISIBLE
        // 嵌入 hint 文内容
        if (hasSelectedCount && hasMaxImageCount) {
            mHintView.text = context.getString(R.string.beat_select_photo_hint, imageMaxCount)
        } else {
            mHintView.setText(R.string.tc_drag_to_adjust_position)
        }

        mConfirmView.text = confirmContent.toString()
    }

    // 使用自定义的 confirmContent & hint 文
    fun setConfirmText(selectedCount: Int = -1, confirmContent: String, hint: String) {
        // Both branches below append the same "(n)" with no space, so imageMaxCount does not
        // change the label here.
        val contentStr = StringBuilder(confirmContent)
        val hasSelectedCount = selectedCount > 0
        val hasMaxImageCount = imageMaxCount > 0
        val hasMinImageCount = imageMinCount > 0

        if (hasSelectedCount && hasMaxImageCount) {
            contentStr.append("($selectedCount)")
        } else if (hasSelectedCount) {
            contentStr.append("($selectedCount)")
        }

        // 少于最少选择数量时 -> 按钮置灰色
        if (hasMinImageCount && selectedCount < imageMinCount) {
            confirmTvClickable = false
            mConfirmView.setTextColor(confirmTvUnableTextColor)
            mConfirmView.background = confirmTvUnableBg
        } else {
            confirmTvClickable = true
            mConfirmView.setTextColor(confirmTvAbleTextColor)
            mConfirmView.background = confirmTvAbleBg
        }

        mHintView.visibility = View.VISIBLE
        mHintView.text = hint
        mConfirmView.text = contentStr.toString()
    }

    /**
     * Starts true, so clicks run confirmAction until the custom setConfirmText greys the button
     * out.
     */
    private var confirmTvClickable = true
    /**
     * Resources are resolved on first use, after the view has a context.
     */
    private val confirmTvAbleTextColor: Int by lazy {
        context.resources.getColor(R.color.white)
    }
    private val confirmTvAbleBg: Drawable by lazy {
        context.resources.getDrawable(R.drawable.bg_beat_template_entry_next_btn)
    }
    private val confirmTvUnableTextColor: Int by lazy {
        context.resources.getColor(R.color.sezhi_7)
    }
    private val confirmTvUnableBg: Drawable by lazy {
        context.resources.getDrawable(R.drawable.bg_e7e7e7_corner_13dp)
    }

    /**
     * An inner class, so it can read the adapter's list and the stored change callback.
     */
    inner class DraggableCallback : ItemTouchHelper.Callback() {

        private var mScaledHolder: RecyclerView.ViewHolder? = null

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END)
        }

        /**
         * The drag does not continue if the list cannot be mutated. Returning true tells
         * ItemTouchHelper that the move was applied, so dragging can go on to later targets.
         */
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            if (mImageListAdapter.data !is MutableList<*>) return false
            val fromPosition = viewHolder.adapterPosition //得到拖动ViewHolder的position
            val toPosition = target.adapterPosition//得到目标ViewHolder的position
            swapRange(fromPosition, toPosition, mImageListAdapter.data as MutableList<T?>)
            val adapter = recyclerView.adapter
            adapter?.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            return true
        }

        /**
         * The dragged item is enlarged and remembered. The idle call may carry no view holder, so
         * the stored one is the item that gets scaled back to 1.
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                viewHolder.itemView.scaleX = 1.1f
                viewHolder.itemView.scaleY = 1.1f
                mScaledHolder = viewHolder
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                if (mScaledHolder?.itemView != null) {
                    if (mScaledHolder!!.itemView.scaleX > 1f || mScaledHolder!!.itemView.scaleY > 1f) {
                        mScaledHolder!!.itemView.scaleX = 1f
                        mScaledHolder!!.itemView.scaleY = 1f
                    }
                }
            }
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        /**
         * Moves one item rather than swapping two: the items in between shift by one. With [a, b,
         * c, d], from 1 to 3 gives [a, c, d, b] and reports ORDER with sublist(1, 4) = [c, d, b],
         * 1, 4. From 3 to 1 gives [a, d, b, c] with the same range.
         */
        private fun swapRange(fromPosition: Int, toPosition: Int, objects: MutableList<T?>?) {
            if (objects == null || objects.isEmpty()) return
            var adjustedFrom = fromPosition
            var adjustedTo = toPosition
            if (adjustedFrom != adjustedTo && adjustedFrom < objects.size && adjustedTo < objects.size) {
                if (adjustedFrom < adjustedTo) {
                    val temp = objects[adjustedFrom]
                    for (x in adjustedFrom until adjustedTo) {
                        objects[x] = objects[x + 1]
                    }
                    objects[adjustedTo] = temp

                    // subList is a view onto the adapter's list, so later edits to that list show
                    // through it.
                    mOnParamChanged?.invoke(CHANGE_TYPE_ORDER, mImageListAdapter.data.subList(fromPosition, toPosition + 1),
                         fromPosition, toPosition + 1)
                } else {
                    val temp = objects[adjustedFrom]
                    for (x in adjustedFrom downTo adjustedTo + 1) {
                        objects[x] = objects[x - 1]
                    }
                    objects[adjustedTo] = temp

                    mOnParamChanged?.invoke(CHANGE_TYPE_ORDER, mImageListAdapter.data.subList(toPosition, fromPosition + 1),
                        toPosition, fromPosition + 1)
                }
            }
        }
    }
}
