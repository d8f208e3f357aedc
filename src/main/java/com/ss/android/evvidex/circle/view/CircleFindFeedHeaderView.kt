/*
 * Header row for the find feed list: a left title and a clickable right label with an up or down
 * arrow that shows whether its dropdown is open. Clicking the label passes its current text to
 * onRightClickAction.
 */
package com.ss.android.evvidex.circle.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.ss.android.evvidex.R

import platform.android.extension.bind
import platform.android.extension.noDoubleClick
import platform.util.action.Action1

class CircleFindFeedHeaderView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val leftTv by bind<TextView>(R.id.tv_circle_list_title_left)

    private val rightTv by bind<TextView>(R.id.tv_circle_list_title_right)

    /**
     * Bounds must be set here because setCompoundDrawables draws a drawable at the bounds it
     * already has.
     */
    private val upDrawable = resources.getDrawable(R.drawable.ic_arrow_up_999999).apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }
    private val downDrawable = resources.getDrawable(R.drawable.ic_arrow_down_999999).apply {
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    }

    var onRightClickAction: Action1<String>? = null

    /**
     * The layout is inflated before any bound view is touched, so rightTv resolves inside this
     * block.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.find_feed_list_header, this)
        rightTv.noDoubleClick {
            // The label text is read at click time, so the callback sees the latest
            // updateRightText value.
            onRightClickAction?.action(rightTv.text.toString())
        }
    }

    fun updateLeftText(text: String) {
        leftTv.text = text
    }

    fun updateRightViewVisibility(isVisible: Boolean) {
        // GONE, unlike INVISIBLE, frees the label's space.
        rightTv.visibility = if (isVisible) VISIBLE else GONE
    }

    fun updateRightText(text: String) {
        rightTv.text = text
    }

    fun updateRightViewStatus(isDropdownMenuVisible: Boolean) {
        // The up arrow means the menu is open; the down arrow means it is closed.
        if (isDropdownMenuVisible) {
            rightTv.setCompoundDrawables(null, null, upDrawable, null)
        } else {
            rightTv.setCompoundDrawables(null, null, downDrawable, null)
        }
    }
}
