/*
 * Turns one phrase inside a text into a link that opens WebViewActivity. buildPrivacyClickSpan
 * attaches a PrivacyClickSpan over the phrase. On click, the span ignores repeat taps that come
 * within a second, and it opens url only when url is not blank and the lifecycle yields a page
 * refer. The phrase is drawn in a fixed blue with no underline.
 */
package com.ss.android.evvidex.account.login.view

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.ss.android.evvidex.common.app.WebViewActivity
import com.ss.android.evvidex.common.util.startActivity
import com.ss.android.evvidex.common.util.toPageRefer

import platform.http.PageLifecycle

class PrivacyClickSpan constructor(private val mLifecycle: PageLifecycle?, private val url: String?) : ClickableSpan() {

    /**
     * Starting at -1 lets the first click pass the interval check.
     */
    private var mLastClickTime: Long = -1

    companion object {
        fun buildPrivacyClickSpan(lifecycle: PageLifecycle, text: CharSequence, clickString: String, clickUrl: String): SpannableStringBuilder {
            // A SpannableStringBuilder passed in is changed in place and returned, while any other
            // text is copied first.
            val builder: SpannableStringBuilder = if (text is SpannableStringBuilder) {
                text
            } else {
                SpannableStringBuilder(text)
            }
            val span = PrivacyClickSpan(lifecycle, clickUrl)

            // Only the first occurrence of clickString gets the span.
            val startIndex = builder.indexOf(clickString)
            builder.setSpan(span, startIndex, startIndex + clickString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return builder
        }
    }

    override fun onClick(widget: View) {
        val time = System.currentTimeMillis()
        // With a click at t, a second click at t+800 is ignored and a click at t+1200 goes
        // through. The time is recorded even when nothing ends up opening.
        if (time - mLastClickTime > 1000) {
            mLastClickTime = time

            if (!url.isNullOrBlank()) {
                val lifecycle = mLifecycle
                if (lifecycle != null) {
                    // When no page refer can be made, nothing opens. Otherwise the refer's
                    // pageName is passed to makeIntent.
                    val refer = lifecycle.toPageRefer()
                    if (refer != null) {
                        mLifecycle.startActivity(WebViewActivity.makeIntent(url, "", refer.pageName))
                    }
                }
            }
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // Only the color and underline are changed, and the other paint settings come from super.
        ds.color = Color.parseColor("#2071ff")
        ds.isUnderlineText = false
    }
}
