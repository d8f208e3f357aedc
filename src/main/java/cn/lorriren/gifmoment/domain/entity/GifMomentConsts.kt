/*
 * The smallest photo count for a moment; internal keeps it module-visible.
 */
package cn.lorriren.gifmoment.domain.entity

internal const val GIF_MOMENT_MIN_PHOTO_COUNT = 3
