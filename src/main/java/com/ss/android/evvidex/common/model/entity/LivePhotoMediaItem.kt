/*
 * Immutable serializable record of one live photo: image id, play URL and vid.
 */
package com.ss.android.evvidex.common.model.entity

import java.io.Serializable

data class LivePhotoMediaItem(
    val img_id:String,
    val play_url: String,
    val vid:String,
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
