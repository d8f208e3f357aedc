/*
 * Mutable holder for one integer, defaulting to -1 when built without arguments.
 */
package com.ss.android.evvidex.common.eventbus

import kotlin.jvm.JvmField

data class TagMarkDialogEvent
@JvmOverloads constructor(@JvmField var showTagMark : Int =-1)
