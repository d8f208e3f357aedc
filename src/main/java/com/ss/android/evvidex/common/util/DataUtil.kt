/*
 * Basic format checks for phone numbers and identity numbers.
 */
package com.ss.android.evvidex.common.util

import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

/**
 * utils for check data validation
 */
object DataUtil {

    @JvmStatic
    fun isPhoneNumberValid(number: String): Boolean =
            Pattern.compile("[0-9]+").matcher(number).matches() &&
                    number.length in 7..11


    @JvmStatic
    fun isIdentityNumberValid(number: String): Boolean =
            number.length in 6..18
}
