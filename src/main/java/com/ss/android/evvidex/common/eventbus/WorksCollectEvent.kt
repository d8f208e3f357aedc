/*
 * Event reporting a work's collected state and count; isVideo picks out entries whose type is
 * "video".
 */
package com.ss.android.evvidex.common.eventbus

import kotlin.jvm.JvmField

data class WorksCollectEvent(@JvmField val id: String, @JvmField val isCollected: Boolean, @JvmField val CollectNum: Int, @JvmField val type: String) {

    fun isVideo(): Boolean {
        return type == "video"
    }


}
