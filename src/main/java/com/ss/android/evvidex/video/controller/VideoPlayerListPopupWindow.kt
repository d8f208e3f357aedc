/*
 * Shows a small dropdown list of choices for the video player, such as playback speeds or
 * resolutions, and reports which one the user taps. A caller builds a list of PickItem with one of
 * the companion builders, passes it to updateItems, then calls showOnView with an anchor view.
 * updateItems inflates one row per item and wraps each row in a ViewHolder. The holders share the
 * popup's item list, so a tap clears every item's selected flag, marks its own item, repaints all
 * rows through notifyDataChanged, reports the item and dismisses. A dismissal from any cause
 * reaches the listener's onDismiss.
 */
package com.ss.android.evvidex.video.controller

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.util.Utils
import com.ss.android.evvidex.common.video.videoController.VideoController
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.model.VideoModel

import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils

class VideoPlayerListPopupWindow(context: Context?, private val mOnItemPick: VideoPopupStateListener) : PopupWindow() {

    private var mInflater: LayoutInflater? = null

    interface VideoPopupStateListener {
        fun onDismiss()
        fun onPickItem(item: PickItem)
    } 

    init {
        isOutsideTouchable = true
        isTouchable = true
        isFocusable = true
        // Uses a fully transparent background (color 0), so only the inflated layout is visible.
        setBackgroundDrawable(ColorDrawable(0))
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Without a context nothing is inflated and contentView stays null, so updateItems then
        // does nothing.
        if (context != null) {
            mInflater = LayoutInflater.from(context)
            contentView = mInflater!!.inflate(R.layout.layout_video_player_popup_list, null)
        }
        setOnDismissListener { mOnItemPick.onDismiss() }
    }

    private val mHolders: ArrayList<ViewHolder> = arrayListOf()
    private var mItems: List<PickItem> = arrayListOf()

    /**
     * An empty list is ignored and the previous rows stay in place. Otherwise the list is copied,
     * and all rows and holders are rebuilt from scratch.
     */
    fun updateItems(items: List<PickItem>) {
        if (items.isNotEmpty() && null != contentView) {
            mItems = ArrayList(items)
            val container = contentView.findViewById<ViewGroup>(R.id.video_player_popup_ll_item_container)
            container.removeAllViews()
            mHolders.clear()
            for (i in mItems.indices) {
                val item = mItems[i]
                val itemView = createItemView(container, item)
                container.addView(itemView)
            }
        }
    }

    inner class ViewHolder(val item: PickItem, v: View) {
        private val mImageView = v.findViewById<ImageView>(R.id.video_player_popup_item_iv_diamond)
        private val mTextView = v.findViewById<TextView>(R.id.video_player_popup_item_tv_text)
        init {
            // On a row tap, selection is exclusive: every item is unselected before this one is
            // marked. The rows are repainted before the listener hears of the pick and the popup
            // closes.
            v.noDoubleClick {
                for (i in mItems) {
                    i.selected = false
                }
                item.selected = true
                notifyDataChanged()
                mOnItemPick.onPickItem(item)
                dismiss()
            }
        }

        fun update() {
            // A selected row gets the theme-coloured diamond and text, and an unselected row gets
            // white ones.
            if (item.selected) {
                mImageView.setImageResource(R.drawable.ic_diamond_theme1)
                mTextView.setTextColor(EvviDexApplication.instance().resources.getColor(R.color.theme_1))
            } else {
                mImageView.setImageResource(R.drawable.ic_diamond_white)
                mTextView.setTextColor(EvviDexApplication.instance().resources.getColor(R.color.white))
            }
            mTextView.text = item.text
        }
    }

    fun showOnView(v: View) {
        // Offsets are in pixels from the anchor's lower-left corner. x is half the anchor width
        // minus 45dp, and y is minus (20 + 40 per item) dp minus the anchor height, which places
        // the popup above the anchor. With four items, y is -180dp minus the anchor height.
        // updateItems must run first so that mItems.size matches the rows shown.
        showAsDropDown(v, -UiUtils.dip2Px(EvviDexApplication.instance(), 45f).toInt() + (v.measuredWidth / 2f).toInt(), - UiUtils.dip2Px(EvviDexApplication.instance(), 20f + 40 * mItems.size).toInt() - v.measuredHeight)
    }

    private fun createItemView(parent: ViewGroup, item: PickItem): View? {
        if (mInflater == null) {
            return null
        }
        val view = mInflater!!.inflate(R.layout.layout_video_player_popup_list_item, parent, false)
        val viewHolder = ViewHolder(item, view)
        mHolders.add(viewHolder)
        // Each new row repaints every holder built so far, so the new row shows its selection
        // state at once.
        notifyDataChanged()
        return view
    }

    class PickItem(val key: Int, val text: String, val value: Any, var selected: Boolean = false) {

    }

    internal fun notifyDataChanged() {
        for (holder in mHolders) {
            holder.update()
        }
    }

    companion object {
        fun buildVideoSpeedItems(): ArrayList<PickItem> {
            // Speeds are listed fastest first, with keys 0 to 3 and the Float rate as value, and
            // none is selected.
            return arrayListOf(
                    PickItem(0, "2.0x", 2.0f),
                    PickItem(1, "1.5x", 1.5f),
                    PickItem(2, "1.25x", 1.25f),
                    PickItem(3, "1.0x", 1.0f))
        }

        fun buildVideoDefinitionItems(resolutions: List<Resolution>?, video: VideoModel?): List<PickItem> {
            val list = arrayListOf<PickItem>()
            if (resolutions == null || resolutions.isEmpty()) {
                return list
            }
            // Resolutions are listed in reverse of the given order, each with key 0 and the
            // Resolution as value. Off Wi-Fi, and with a video model, the label gets the stream
            // size in whole megabytes, truncated: 5,767,168 bytes gives 5M, and no matching stream
            // gives 0M.
            for (resolution in resolutions.reversed()){
                if (video != null && !Utils.isWIFI(EvviDexApplication.instance())) {
                    val size = video.videoRef?.mVideoList?.find { it.resolution == resolution }?.mSize ?: 0L
                    val sizeM = (size/1024/1024).toInt()
                    list.add(PickItem(0, VideoController.getDefinitionText(resolution) + " " + "${sizeM}M", resolution))
                } else {
                    list.add(PickItem(0, VideoController.getDefinitionText(resolution), resolution))
                }
            }
            return list
        }
    }
}
