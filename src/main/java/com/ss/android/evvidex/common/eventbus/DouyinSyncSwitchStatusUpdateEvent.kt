/*
 * Immutable, serializable event carrying whether the sync switch is open, with its serial version
 * id fixed at 0.
 */
package com.ss.android.evvidex.common.eventbus

import java.io.Serializable

data class DouyinSyncSwitchStatusUpdateEvent(
    val isOpen: Boolean
) : Serializable {
    companion object {
        private const val serialVersionUID = 0L
    }
}
