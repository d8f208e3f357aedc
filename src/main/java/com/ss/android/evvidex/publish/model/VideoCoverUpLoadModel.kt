/*
 * Serializable upload response holding an optional data payload and a result string.
 */
package com.ss.android.evvidex.publish.model

import java.io.Serializable

class VideoCoverUpLoadModel : Serializable {
    var data : VideoCoverUploadResultModel? = null
    var result = ""
}
