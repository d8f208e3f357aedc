/*
 * Binds each circle name to a clickable text cell in a list, forwarding debounced taps to
 * circleClickAction and greying out names found in disableTags.
 */
package com.ss.android.evvidex.publish.circle

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.android.evvidex.R

import platform.android.extension.noDoubleClick
import platform.util.action.Action1

class PublishSelectCircleListAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_circle_selected_blue_cell) {

    var circleClickAction: Action1<String>? = null
    var disableTags: List<String>? = null

    override fun convert(helper: BaseViewHolder?, item: String?) {
        // Null holders and blank names leave the cell untouched.
        if (helper == null || item.isNullOrBlank()) return
        val tv = helper.getView<TextView>(R.id.circle_selected_cell_tv_body).apply {
            text = item
            noDoubleClick(rx.functions.Action1<Void> {
                circleClickAction?.action(item)
            })
        }
        // A null or empty disableTags skips this block, so enabled state and the right icon keep
        // whatever the view already had.
        disableTags?.apply {
            if (isNotEmpty()) {
                if (contains(item)) {
                    // Disabled cells also lose their close icon.
                    tv.isEnabled = false
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,0, 0, 0)
                } else {
                    tv.isEnabled = true
                    tv.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.selected_circle_drawable_right_close_icon, 0)
                }
            }
        }
    }
}
