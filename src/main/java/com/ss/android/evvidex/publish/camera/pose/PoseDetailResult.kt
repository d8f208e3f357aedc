/*
 * Pairs a result string, null by default, with an initially empty pose list.
 */
package com.ss.android.evvidex.publish.camera.pose

import com.ss.android.evvidex.common.util.KeepClassAndMembers

@KeepClassAndMembers
class PoseDetailResult {
    var result: String? = null

    var poses: ArrayList<PoseDetail>? = ArrayList()
}
