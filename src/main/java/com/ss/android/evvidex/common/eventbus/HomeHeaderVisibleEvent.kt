/*
 * Immutable event pairing header visibility with whether the status bar is transparent.
 */
package com.ss.android.evvidex.common.eventbus

import kotlin.jvm.JvmField

data class HomeHeaderVisibleEvent(
    @JvmField val isViewVisible: Boolean,
    @JvmField val statusBarTransparent: Boolean
)
