/*
 * Formats counts of 9999 or more in units of ten thousand, adding either a w or a 万 suffix. Both
 * parseToString overloads use the one-decimal DEFAULT pattern. The object also provides rounded
 * BigDecimal division and two-decimal formatting.
 */
package com.ss.android.evvidex.common.util

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

object NumberUtils{
    @JvmField
    val DEFAULT = DecimalFormat("0.0")

    val DEFAULT_2 = DecimalFormat("0.00")

    /**
     * 不小于9999时，转换为以万为单位
     */
    fun parseToString(number: Int): String {
        return formatPretty(number, DEFAULT)
    }

    /**
     * 不小于9999时，转换为以万为单位
     */
    fun parseToString(number: Int, hasChinese: Boolean): String {
        // Routes to the overload that appends 万 instead of w.
        return formatPretty(number, DEFAULT, hasChinese)
    }

    fun formatPretty(number: Int, decimalFormat: DecimalFormat, hasChinese: Boolean): String {
        // The threshold is 9999, not 10000. 9999 becomes 0.9999, which "0.0" formats as "1.0万",
        // while 12345 becomes "1.2万".
        return if (number >= 9999) {
            kotlin.runCatching {
                "${decimalFormat.format(number.toDouble().div(10000))}万"
            }.getOrElse {
                // If formatting fails, the code retries with an English NumberFormat. If that also
                // fails, it returns the plain digits.
                LogcatUtils.logException(it)
                kotlin.runCatching {
                    "${NumberFormat.getInstance(Locale.ENGLISH).format(number.toDouble().div(10000))}万"
                }.getOrElse { ex ->
                    LogcatUtils.logException(ex)
                    number.toString()
                }
            }
        } else number.toString()
    }

    fun formatPretty(number: Int, decimalFormat: DecimalFormat): String {
        // Works the same way as the 万 overload: 15000 becomes "1.5w" and 9998 stays "9998".
        return if (number >= 9999) {
            kotlin.runCatching {
                "${decimalFormat.format(number.toDouble().div(10000))}w"
            }.getOrElse {
                LogcatUtils.logException(it)
                kotlin.runCatching {
                    "${NumberFormat.getInstance(Locale.ENGLISH).format(number.toDouble().div(10000))}w"
                }.getOrElse { ex ->
                    LogcatUtils.logException(ex)
                    number.toString()
                }
            }
        } else number.toString()
    }


    fun divide(dividend: Double, divisor: Double, scale: Int): Double {
        // A scale of 0 is allowed and rounds to a whole number.
        if (scale < 0) {
            throw IllegalArgumentException(
                "The scale must be a positive integer or zero")
        } else {
            // Building from toString keeps the decimal text, so 0.1 becomes 0.1 rather than its
            // full binary expansion.
            val b1 = BigDecimal(dividend.toString())
            val b2 = BigDecimal(divisor.toString())
            // Half-up rounding: divide(10.0, 3.0, 2) gives 3.33, and divide(2.0, 3.0, 2) gives
            // 0.67. A zero divisor throws ArithmeticException.
            return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).toDouble()
        }
    }

    fun formatDecimalFor2(number: Double): String {
        // With the "0.00" pattern, 3.14159 gives "3.14" and 2.0 gives "2.00".
        return DEFAULT_2.format(number)
    }
}
