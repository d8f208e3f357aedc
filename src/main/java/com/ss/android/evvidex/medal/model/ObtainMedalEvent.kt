/*
 * Immutable event value pairing a camera id with an isOpen flag that defaults to false.
 */
package com.ss.android.evvidex.medal.model

import kotlin.jvm.JvmField

data class ObtainMedalEvent(
    @JvmField val cameraId: Int,
    @JvmField val isOpen: Boolean = false,
)
