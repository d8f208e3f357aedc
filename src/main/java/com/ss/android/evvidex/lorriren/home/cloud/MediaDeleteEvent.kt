package com.ss.android.evvidex.lorriren.home.cloud

/**
 * A cloud image was deleted; id is the MediaItem's id.
 */
class MediaDeleteEvent(val id: Long)
