/*
 * A clickable text span that runs the given action on tap and draws in a fixed color without
 * underline.
 */
package com.ss.android.evvidex.main.view

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import platform.util.action.Action0

class FeedEventClickSpan(private val mAction: Action0) : ClickableSpan() {
    override fun onClick(widget: View) {
        mAction.action()
    }

    override fun updateDrawState(ds: TextPaint) {
        // Default link styling is applied first, then overridden.
        super.updateDrawState(ds)
        //设置文字颜色
        ds.color = Color.parseColor("#4F4F9E")
        //去掉下划线
        ds.isUnderlineText = false
    }
}
