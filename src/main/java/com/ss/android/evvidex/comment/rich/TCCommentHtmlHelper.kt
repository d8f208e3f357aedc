package com.ss.android.evvidex.comment.rich

import android.content.Context
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.style.URLSpan
import com.ss.android.evvidex.comment.rich.span.ColorUserClickableSpan

/**
 * Reads a comment that holds html links: each link becomes a ColorUserClickableSpan on its text.
 */
object TCCommentHtmlHelper {

    @JvmStatic
    fun fromHtml(context: Context, html: String): CharSequence {
        val builder = SpannableStringBuilder(Html.fromHtml(html))
        for (span in builder.getSpans(0, builder.length, URLSpan::class.java)) {
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            val flags = builder.getSpanFlags(span)
            builder.removeSpan(span)
            builder.setSpan(ColorUserClickableSpan(context, span.url), start, end, flags)
        }
        return builder
    }
}
