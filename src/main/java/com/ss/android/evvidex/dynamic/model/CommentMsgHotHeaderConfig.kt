/*
 * Serializable header text with a title and content, both nullable and defaulting to "".
 */
package com.ss.android.evvidex.dynamic.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class CommentMsgHotHeaderConfig : Serializable {
    var title: String? = ""
    var content: String? = ""
}
