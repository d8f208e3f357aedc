/*
 * Immutable event holding a nullable open URL and an open type that defaults to empty.
 */
package com.ss.android.evvidex.common.eventbus

import kotlin.jvm.JvmField

data class AppChannelLandPageEvent(
    @JvmField val openUrl: String?,
    @JvmField val openType: String = ""
)
