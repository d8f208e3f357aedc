/*
 * Immutable value holding one visibility flag, exposed to Java as a plain field.
 */
package com.ss.android.evvidex.common.eventbus

import kotlin.jvm.JvmField

data class MainTabVisibleEvent
@JvmOverloads constructor(@JvmField val isVisible: Boolean)
