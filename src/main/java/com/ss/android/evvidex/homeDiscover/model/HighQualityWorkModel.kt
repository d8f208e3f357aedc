/*
 * Serializable data for one featured work; strings default to empty and numbers to zero.
 */
package com.ss.android.evvidex.homeDiscover.model

import java.io.Serializable

class HighQualityWorkModel : Serializable {
    var cover = ""
    var textLength = 0
    var postId = ""
    var title = ""
    var imgSize = 0
}
