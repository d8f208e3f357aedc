/*
 * Fixed-color, non-clickable span marked as a rich comment span.
 */
package com.ss.android.evvidex.comment.rich.span

import android.graphics.Color
import android.text.style.ForegroundColorSpan

class ColorUserSpan: ForegroundColorSpan(Color.parseColor("#3F87FF")),TCRichSpan {
}
