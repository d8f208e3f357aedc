/*
 * Immutable event pairing a type and id with a collected flag.
 */
package com.ss.android.evvidex.common.eventbus

data class CollectEvent(
    @JvmField
    val type: String,

    @JvmField
    val id: String,

    @JvmField
    val isCollected: Boolean
)
