/*
 * Converts nullable strings to numbers or booleans, giving zero or false when the string is null
 * or unparsable.
 */
package platform.android.extension

/**
 * String 转 Number
 */
fun String?.toIntSafely(): Int = this?.toIntOrNull() ?: 0

fun String?.toLongSafely(): Long = this?.toLongOrNull() ?: 0L

fun String?.toFloatSafely(): Float = this?.toFloatOrNull() ?: 0.0F

fun String?.toDoubleSafely(): Double = this?.toDoubleOrNull() ?: 0.0

fun String?.toBoolSafely(): Boolean = this?.toBoolean() ?: false
