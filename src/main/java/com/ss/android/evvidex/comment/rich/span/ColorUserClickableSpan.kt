/*
 * Link-style span for comment text. On tap it parses its URL into a page entity and opens that
 * page, passing the host context's page refer when the context has one. It draws its text in a
 * configurable color with no underline.
 */
package com.ss.android.evvidex.comment.rich.span

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View

import androidx.annotation.Size

import com.ss.android.evvidex.common.app.PageRefer
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil

class ColorUserClickableSpan(private val mContext: Context?, href: String?,@Size(min=1) private val color: String = "#3F87FF"): URLSpan(href),
    TCRichSpan {

    override fun onClick(widget: View) {
        // Nothing happens without a non-blank URL and a context, or when parsing yields no entity.
        if (!url.isNullOrBlank() && mContext != null) {
            val entity = BridgeUtil.parseWebViewUrl(url)
            val pageRefer = if (mContext is PageRefer) mContext.pageRefer else ""
            if (entity != null) {
                BridgeUtil.openPageFromType(mContext, null, entity, pageRefer)
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Parsed on every redraw; a string Color.parseColor cannot read throws
        // IllegalArgumentException here.
        ds.color = Color.parseColor(color)
        ds.isUnderlineText = false
    }
}
