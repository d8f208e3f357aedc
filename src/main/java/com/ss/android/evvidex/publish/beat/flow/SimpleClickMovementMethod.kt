/*
 * Makes `ClickableSpan`s in a `TextView` respond to taps, firing a span only when the press and
 * the release land on the same span. A press selects the span's text as feedback, and the release
 * clears the selection. A lazily created shared instance is exposed for reuse.
 */
package com.ss.android.evvidex.publish.beat.flow

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.method.BaseMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView
import com.ss.android.evvidex.application.EvviDexApplication
import kotlin.jvm.JvmStatic

class SimpleClickMovementMethod(context: Context?) : BaseMovementMethod() {

    /**
     * Span under the last `ACTION_DOWN`; cleared on release or when a move reaches a different
     * span.
     */
    private var mDownHit: ClickableSpan? = null

    override fun onTouchEvent(
            widget: TextView,
            buffer: Spannable,
            event: MotionEvent
    ): Boolean {
        val action: Int = event.action
        // Only the first span found at the touch offset is used.
        val link: Array<ClickableSpan> = findLinksForEvent(widget, buffer, event)
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            if (link.isNotEmpty()) {
                val hit = link[0]
                if (action == MotionEvent.ACTION_UP) {
                    // Press on span A, release on span B: no click, and `mDownHit` is still reset.
                    if (mDownHit == hit) {
                        hit.onClick(widget)
                        Selection.removeSelection(buffer)
                    }
                    mDownHit = null
                } else if (action == MotionEvent.ACTION_DOWN) {
                    mDownHit = hit
                    Selection.setSelection(
                            buffer,
                            buffer.getSpanStart(hit),
                            buffer.getSpanEnd(hit)
                    )
                }
                // Returning true consumes the press and the release over a span.
                return true
            }
            if (action == MotionEvent.ACTION_UP) {
                mDownHit = null
            }
            Selection.removeSelection(buffer)
            // With no span under the touch, the selection is cleared and the event is left to the
            // `TextView`.
            return false
        }
        // Moving onto another span cancels the pending click; moving over plain text keeps it
        // until release.
        if (action == MotionEvent.ACTION_MOVE && link.isNotEmpty() && link[0] != mDownHit) {
            mDownHit = null
        }
        return false
    }

    private fun findLinksForEvent(
            widget: TextView, text: Spannable,
            event: MotionEvent
    ): Array<ClickableSpan> {
        var x = event.x.toInt()
        var y = event.y.toInt()

        // Converts view coordinates to layout coordinates, e.g. x 120 with left padding 20 and
        // scrollX 0 gives 100.
        x -= widget.totalPaddingLeft
        y -= widget.totalPaddingTop

        x += widget.scrollX
        y += widget.scrollY

        val layout = widget.layout
        val line = layout.getLineForVertical(y)
        val off = layout.getOffsetForHorizontal(line, x.toFloat())

        // Zero-width query: returns the clickable spans at that character offset.
        return text.getSpans(off, off, ClickableSpan::class.java)
    }

    companion object {
        /**
         * Created on first access using the application context; Kotlin's default `lazy`
         * synchronizes this initialization.
         */
        @JvmStatic
        val instance: SimpleClickMovementMethod by lazy {
            SimpleClickMovementMethod(EvviDexApplication.instance())
        }
    }
}
