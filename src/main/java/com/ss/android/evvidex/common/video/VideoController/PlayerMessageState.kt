/*
 * Lists media player lifecycle states, pairing each in-progress "-ing" state with its settled
 * result.
 */
package com.ss.android.evvidex.common.video.VideoController

enum class PlayerMessageState {
    IDLE,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTING,
    STARTED,
    PAUSING,
    PAUSED,
    STOPPING,
    STOPPED,
    RELEASING,
    RELEASED
}
