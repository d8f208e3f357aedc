/*
 * Shortens text in the middle while keeping a fixed tail, and formats counts and second durations
 * for display. If the whole string is wider than the space, the kept tail and "..." are measured
 * first, and a binary search finds the longest prefix that fits in what remains.
 */
package com.ss.android.evvidex.common.extension

import android.text.TextPaint
import android.widget.TextView

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlin.math.roundToInt

fun TextView.setCustomEllipsizeText(original: String, sureToShow: Int, totalWidth: Float) {
    // Posting runs the measuring and the text assignment later on the view's message queue, not
    // during this call.
    post {
        text = getCustomEllipsizeText(original, sureToShow, totalWidth)
    }
}
/**
 * 获取自定义省略的文本
 * @param original String
 * @param sureToShow Int
 * @param totalWidth Float
 * @return String
 */
fun TextView.getCustomEllipsizeText(original: String, sureToShow: Int, totalWidth: Float): String {
    return getCustomEllipsizeText(paint, original, sureToShow, totalWidth)
}


fun getCustomEllipsizeText(paint: TextPaint, original: String, sureToShow: Int, totalWidth: Float): String {
    // Nothing can be cut when the tail to keep covers the whole string.
    if (sureToShow >= original.length) {
        return original
    }
    if (totalWidth < paint.measureText(original, 0, original.length)) {
        val ellipseWidth = paint.measureText("...", 0, "...".length)
        val suffixWidth = paint.measureText(original, original.length - sureToShow, original.length)
        // keep the original text when even the ellipsis and the kept tail don't fit
        if (!(ellipseWidth + suffixWidth > totalWidth)) {
            val indexToEllipsize = findLastIndexToEllipsize(original, sureToShow, totalWidth - ellipseWidth - suffixWidth, paint)
            val sureDisplay = original.substring(original.length - sureToShow, original.length)
            // Example: for "abcdefgh" with sureToShow 2 the tail is "gh"; if the search returns 2,
            // the result is "abc...gh".
            return original.substring(0, indexToEllipsize + 1) + "..." + sureDisplay
        }
    }
    return original
}
/**
 * Binary search for the last index whose prefix still fits into remainingSpace.
 * @param textToEllipsize String
 * @param sureToShowAtLast Int
 * @param remainingSpace Float
 * @param paint TextPaint
 * @return Int
 */
fun findLastIndexToEllipsize(textToEllipsize: String, sureToShowAtLast: Int, remainingSpace: Float, paint: TextPaint): Int {
    var left = 0
    // The search only looks before the kept tail, and left starts at 0, so at least one leading
    // character is kept even if it overflows.
    var right = textToEllipsize.length - sureToShowAtLast - 1
    while (right > left + 1) {
        val indexToEllipsize = left + (right - left) / 2
        if (paint.measureText(textToEllipsize, 0, indexToEllipsize + 1) > remainingSpace) {
            right = indexToEllipsize
        } else {
            left = indexToEllipsize
        }
    }
    return left
}

fun Int.toCount(maxRoundingSize: Int, inEnglish: Boolean): String {
    if (this < 0) {
        return ""
    } else if (this < 10000) {
        return this.toString()
    } else {
        // Example: 12345 becomes 1.2345; with maxRoundingSize 1 this gives "1.2万", and with 0 in
        // English it gives "1w".
        val realIndex: Float = (this / 10000F)
        val value =
                if (maxRoundingSize == 0) {
                    realIndex.roundToInt().toString()
                } else {
                    realIndex.round(maxRoundingSize)
                }
        return "$value${if (!inEnglish) "万" else "w"}"
    }
}




fun Long.timeStampToString(): String {
    if (this < 0L) {
        return ""
    } else {
        // The value is taken as seconds, so 3725 gives 1 hour, 2 minutes and 5 seconds, shown as
        // "01:02:05".
        val hour = this / (60 * 60)
        val min = (this - hour * (60 * 60)) / 60
        val second = (this - hour * (60 * 60) - min * 60) / 1

        return "${hour.toCountDownString()}:${min.toCountDownString()}:${second.toCountDownString()}"
    }
}

fun Long.toCountDownString(): String {
    return when {
        // Single digits are padded to two places, and values of 10 or more are left as they are.
        this == 0L -> "00"
        this < 10 -> "0$this"
        else -> "$this"
    }
}

fun Float.round(maxRoundingSize: Int): String {
    val s = StringBuilder()
    // The pattern "0." followed by one "#" per digit keeps at least one integer digit and drops
    // trailing zeros, so 2.50 with 2 digits prints "2.5".
    s.append("0.")
    for (i in 0 until maxRoundingSize) {
        s.append("#")
    }
    val decimalFormat = DecimalFormat(s.toString())
    decimalFormat.roundingMode = RoundingMode.HALF_UP
    return decimalFormat.format(this)
}
