/*
 * A serializable pose category with an id, a display name, and a flag that makes it bold and
 * underlined.
 */
package com.ss.android.evvidex.publish.camera.pose

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class PoseCategoryEntry : Serializable {
    var id: String? = ""
    var name: String? = ""
    var isSelected: Boolean = false
}
