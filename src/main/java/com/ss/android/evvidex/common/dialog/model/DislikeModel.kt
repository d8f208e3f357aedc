/*
 * Holds one dislike option for selection: its type, text, id, optional icon resource and whether
 * it is chosen.
 */
package com.ss.android.evvidex.common.dialog.model

import java.io.Serializable

class DislikeModel: Serializable {

    var type: String = ""
    var tipIconRes:Int? = null
    var content: String = ""
    var selected = false
    var id: String = ""


}
