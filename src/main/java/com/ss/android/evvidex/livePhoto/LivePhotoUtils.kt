/*
 * Holds the type tag string that identifies live-photo content.
 */
package com.ss.android.evvidex.livePhoto

object LivePhotoUtils {

    const val LIVE_PHOTO_TYPE = "live-photo"

}
