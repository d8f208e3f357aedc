package com.ss.android.evvidex.main.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Describes one main tab: drawable resources for its normal and selected states, plus a string
 * resource for its label.
 */
data class MainTabModel(
        @DrawableRes var normalResId: Int,
        @DrawableRes var selectedResId: Int,
        @StringRes  var textResId: Int)
