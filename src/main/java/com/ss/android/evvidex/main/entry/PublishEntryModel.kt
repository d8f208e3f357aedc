/*
 * Immutable value for one publish entry: its page and content type, light and dark drawable icons,
 * and a label string resource.
 */
package com.ss.android.evvidex.main.entry

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class PublishEntryModel(
    val pageType: String,
    val contentType: String,
    @DrawableRes val lightImageId: Int,
    @DrawableRes val darkImageId: Int,
    @StringRes val textId: Int
)
