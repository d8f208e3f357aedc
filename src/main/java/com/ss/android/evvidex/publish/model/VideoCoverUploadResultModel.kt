/*
 * Serializable upload payload carrying the uploaded cover's src string, empty by default.
 */
package com.ss.android.evvidex.publish.model

import java.io.Serializable

class VideoCoverUploadResultModel : Serializable {
    var src = ""
}
