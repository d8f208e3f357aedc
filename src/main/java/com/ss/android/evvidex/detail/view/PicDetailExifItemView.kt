/*
 * Shows one item from ImageExifTypicalResult as a title, a description and an optional action
 * button. updateTitleAndContent fills the text. When an action is given, it shows the button,
 * wires the button to that action, and narrows the description after layout; without an action,
 * the description width is unlimited. A non-empty link makes the description blue, underlined and
 * clickable, and a click opens a page through BridgeUtil when the host is a BaseActivity.
 */
package com.ss.android.evvidex.detail.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.dialog.model.ImageExifTypicalResult
import com.ss.android.evvidex.common.extension.getResourceColor

import platform.android.extension.findViewByIdCompat
import platform.android.extension.visible
import platform.android.util.UiUtils
import platform.util.action.Action0

class PicDetailExifItemView : FrameLayout {
    private lateinit var tvActionBtn: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvDesc: TextView
    /**
     * Read-only access to the action button for code outside this view.
     */
    val tvActionBtnView: TextView
        get() = tvActionBtn

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.pic_detail_exif_item_view, this, true)
        tvTitle = findViewByIdCompat(R.id.tv_title) as TextView
        tvDesc = findViewByIdCompat(R.id.tv_desc) as TextView
        tvActionBtn = findViewById(R.id.tv_action_btn)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.pic_detail_exif_item_view, this, true)
        tvTitle = findViewByIdCompat(R.id.tv_title) as TextView
        tvDesc = findViewByIdCompat(R.id.tv_desc) as TextView
        tvActionBtn = findViewById(R.id.tv_action_btn)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.pic_detail_exif_item_view, this, true)
        tvTitle = findViewByIdCompat(R.id.tv_title) as TextView
        tvDesc = findViewByIdCompat(R.id.tv_desc) as TextView
        tvActionBtn = findViewById(R.id.tv_action_btn)
    }

    fun updateTitleAndContent(model: ImageExifTypicalResult.ImageExifTypicalItem, jdShopViewClickAction: Action0? = null) {
        // A null type or param is shown as empty text.
        tvTitle.text = model.type ?: ""
        tvDesc.text = model.param ?: ""
        if (jdShopViewClickAction != null) {
            // The button takes this view's own visible value instead of a fixed one.
            tvActionBtn.visible = this.visible
            tvActionBtn.setOnClickListener {
                jdShopViewClickAction.action()
            }
            post {
                // Runs after layout so the measured widths are set; the description gets what
                // remains after the title and a 128dp reserve.
                tvDesc.maxWidth = this.measuredWidth - tvTitle.measuredWidth - UiUtils.dip2Px(this.context,128f).toInt()
            }
        } else {
            // Removes any limit left by an earlier call that had an action.
            tvDesc.maxWidth = Integer.MAX_VALUE
        }

        val jumpLink = model.link
        if (!jumpLink.isNullOrEmpty()) {
            tvDesc.setTextColor(getResourceColor(R.color.blue_386bd1))
            // Assigning the flags this way leaves only the underline set and clears any other
            // paint flags, anti-aliasing included.
            tvDesc.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            tvDesc.alpha = 1.0f

            tvDesc.setOnClickListener {
                // A click does nothing unless the context is a BaseActivity, whose pageName is
                // passed on when the page opens.
                if (context !is BaseActivity) {
                    return@setOnClickListener
                }
                val activity = (context as BaseActivity)
                val actionData = BridgeUtil.parseWebViewUrl(model.link)
                BridgeUtil.openPageFromType(activity, null, actionData, activity.pageName)
            }
        } else {
            tvDesc.setTextColor(getResourceColor(R.color.white))
            // Clearing the flags removes an underline left by an earlier linked item;
            // anti-aliasing is turned back on below.
            tvDesc.paint.flags = 0
            tvDesc.alpha = 0.8f
            tvDesc.paint.isAntiAlias = true
        }
    }

}
