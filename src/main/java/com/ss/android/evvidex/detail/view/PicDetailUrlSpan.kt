/*
 * Clickable link span that opens its URL through the app's bridge page opener from the hosting
 * activity, rather than with the span's default handling. It draws link text in white, bold and
 * without an underline.
 */
package com.ss.android.evvidex.detail.view

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.base.JSBridge.BridgeUtil
import com.ss.android.evvidex.common.extension.getResourceColor
import com.ss.android.evvidex.common.util.toActivity

import platform.http.PageLifecycle

internal class PicDetailUrlSpan(
    private val urlSpan: URLSpan,
    private val spannable: SpannableStringBuilder,
    private val pageLifecycle: PageLifecycle?
) : ClickableSpan() {

    /**
     * Nothing happens when pageLifecycle is null or toActivity yields null. Otherwise the wrapped
     * URLSpan's url is parsed into a bridge entity and opened from that activity, passing the
     * activity's page name.
     */
    override fun onClick(widget: View) {
        pageLifecycle?.toActivity()?.let {
            val url = urlSpan.url
            val jsBridgeEntity = BridgeUtil.parseWebViewUrl(url)
            BridgeUtil.openPageFromType(it, null, jsBridgeEntity, it.pageName)
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = getResourceColor(R.color.white)
        ds.isUnderlineText = false
        // Fake bold makes the text look bold without a bold typeface.
        ds.isFakeBoldText = true
    }
}
