/*
 * A rounded text tag that switches between a selected and an unselected look on each click passed
 * through noDoubleClick, then reports the new state to tagSelectAction. All three constructors
 * apply the same unselected styling and install the same toggle handler. The lazy size, color and
 * drawable fields are resolved from the view's context on first use and reused afterwards. A
 * container can call updateTagClickable to gray out or re-enable tags that are not selected.
 */
package com.ss.android.evvidex.account.login.view

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.ss.android.evvidex.R

import platform.android.extension.noDoubleClick
import platform.android.util.UiUtils

import rx.functions.Action1

class ThemeOneClickTagView : AppCompatTextView {

    /**
     * Horizontal padding in pixels, converted from 24 dp and resolved once on first access.
     */
    private val dp24 by lazy {
        UiUtils.dip2Px(context, 24f).toInt()
    }

    private val dp8 by lazy {
        UiUtils.dip2Px(context, 8f).toInt()
    }

    private val unSelectedTextColor by lazy {
        context.resources.getColor(R.color.black_2)
    }

    private val selectedTextColor by lazy {
        context.resources.getColor(R.color.white)
    }

    private val unClickableTextColor by lazy {
        context.resources.getColor(R.color.gray_c6)
    }

    private val unSelectedTextBg by lazy {
        context.resources.getDrawable(R.drawable.bg_f8f8f8_corner_100dp)
    }

    private val selectedTextBg by lazy {
        context.resources.getDrawable(R.drawable.bg_fd2866_corner_100dp)
    }

    /**
     * Stays an empty string until setTagContent supplies a value.
     */
    var tagId = ""

    /**
     * Assigning this directly does not restyle the view, because only the click handler and
     * updateTagClickable change colors and backgrounds.
     */
    var select = false

    /**
     * Receives the state after the restyle has been applied; when null, clicks still toggle the
     * look silently.
     */
    var tagSelectAction: Action1<Boolean>? = null

    fun setTagContent(tagName: String, tagId: String) {
        text = tagName
        this.tagId = tagId
    }

    constructor(context: Context) : super(context) {
        setTextColor(unSelectedTextColor)
        textSize = 14f
        setPadding(dp24, dp8, dp24, dp8)
        background = unSelectedTextBg
        noDoubleClick(Action1 {
            // Toggling before restyling keeps the look and the reported value in step: false
            // becomes true, then white text on the selected background, then call(true).
            select = !select
            if (select) {
                setTextColor(selectedTextColor)
                background = selectedTextBg
            } else {
                setTextColor(unSelectedTextColor)
                background = unSelectedTextBg
            }
            tagSelectAction?.call(select)
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setTextColor(unSelectedTextColor)
        textSize = 14f
        setPadding(dp24, dp8, dp24, dp8)
        background = unSelectedTextBg
        noDoubleClick(Action1 {
            select = !select
            if (select) {
                setTextColor(selectedTextColor)
                background = selectedTextBg
            } else {
                setTextColor(unSelectedTextColor)
                background = unSelectedTextBg
            }
            tagSelectAction?.call(select)
        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setTextColor(unSelectedTextColor)
        textSize = 14f
        setPadding(dp24, dp8, dp24, dp8)
        background = unSelectedTextBg
        noDoubleClick(Action1 {
            select = !select
            if (select) {
                setTextColor(selectedTextColor)
                background = selectedTextBg
            } else {
                setTextColor(unSelectedTextColor)
                background = unSelectedTextBg
            }
            tagSelectAction?.call(select)
        })
    }

    fun updateTagClickable(clickable: Boolean) {
        // A selected tag keeps its look and clickability, so disabling the other tags never stops
        // it from being deselected.
        if (select) {
            return
        }
        isClickable = clickable
        if (clickable) {
            setTextColor(unSelectedTextColor)
            background = unSelectedTextBg
        } else {
            // A disabled tag keeps the unselected background and only switches to the gray text
            // color.
            background = unSelectedTextBg
            setTextColor(unClickableTextColor)
        }
    }
}
