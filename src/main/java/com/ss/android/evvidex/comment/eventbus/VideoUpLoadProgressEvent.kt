/*
 * Serializable holder of integer status and progress and a nullable video path, compared by
 * identity.
 */
package com.ss.android.evvidex.comment.eventbus

import java.io.Serializable

class VideoUpLoadProgressEvent(
    @JvmField
    var status: Int = 0,
    @JvmField
    var progress: Int = 0,
    @JvmField
    var videoPath: String? = ""
) : Serializable {

}
