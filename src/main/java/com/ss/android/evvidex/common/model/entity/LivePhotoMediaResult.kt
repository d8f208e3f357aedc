/*
 * Serializable wrapper around the list of live photo media items.
 */
package com.ss.android.evvidex.common.model.entity

import java.io.Serializable
import java.util.ArrayList

data class LivePhotoMediaResult(
    val data: ArrayList<LivePhotoMediaItem>
) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
