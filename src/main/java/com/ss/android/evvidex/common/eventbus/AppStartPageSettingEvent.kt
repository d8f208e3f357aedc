/*
 * Immutable event holding one show flag, compared by value.
 */
package com.ss.android.evvidex.common.eventbus

data class AppStartPageSettingEvent(
    @JvmField
    val show: Boolean
)
