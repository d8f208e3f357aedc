/*
 * Mutable progress record; every field has a default, so ProgressChangeEvent() gives 0, an empty
 * id and both flags false.
 */
package com.ss.android.evvidex.common.eventbus

import kotlin.jvm.JvmField

data class ProgressChangeEvent
constructor( @JvmField var Progress : Int = 0,
             @JvmField var contentId : String = "",
             @JvmField var isFailure : Boolean = false,
             @JvmField var isFake : Boolean = false)
