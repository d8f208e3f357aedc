/*
 * Immutable event carrying one non-null video id, compared by value as a data class.
 */
package com.ss.android.evvidex.common.eventbus

import kotlin.jvm.JvmField

data class AutoPlayCancelEvent(@JvmField val vid: String)
