/*
 * Holds a result string and a list of pose categories, both with non-null defaults.
 */
package com.ss.android.evvidex.publish.camera.pose

import com.ss.android.evvidex.common.util.KeepClassAndMembers

@KeepClassAndMembers
class PoseCategoriesResult {
    var result: String? = ""

    var categories: ArrayList<PoseCategoryEntry>? = ArrayList()
}
