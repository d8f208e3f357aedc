/*
 * Immutable event carrying one transparency flag, exposed to Java as a public field.
 */
package com.ss.android.evvidex.common.eventbus

import kotlin.jvm.JvmField

data class MainTabTransparentEvent(
    @JvmField val isTransparent: Boolean
)
