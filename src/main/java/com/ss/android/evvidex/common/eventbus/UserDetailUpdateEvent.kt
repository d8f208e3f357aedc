/*
 * Immutable pair of sex and birthday strings, compared and hashed by both values.
 */
package com.ss.android.evvidex.common.eventbus

import kotlin.jvm.JvmField

data class UserDetailUpdateEvent
@JvmOverloads constructor(@JvmField val sex:String,@JvmField val birthday:String)
