/*
 * A serializable pose item holding its text, three image URLs, a direction string ("L" or "R", "L"
 * by default), and selection and release-later flags.
 */
package com.ss.android.evvidex.publish.camera.pose

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class PoseDetail : Serializable {
    companion object {
        const val LEFT = "L"
        const val RIGHT = "R"
    }
    var id: String? = ""
    var name: String? = ""
    var desc: String? = ""
    var portraitboxUrl: String? = ""
    var originUrl: String? = ""
    var thumbnailUrl: String? = ""
    var direction: String? = LEFT
    var selected: Boolean = false
    var releaseLater: Boolean = false // 靠后的发布
}
