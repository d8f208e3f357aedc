/*
 * Immutable value carrying whether a view is visible, compared by that flag.
 */
package com.ss.android.evvidex.common.eventbus

import kotlin.jvm.JvmField

data class RecommendHeaderVisibleEvent
@JvmOverloads constructor(@JvmField val isViewVisible:Boolean)
