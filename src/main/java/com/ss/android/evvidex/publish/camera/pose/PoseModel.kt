/*
 * A serializable holder of pose categories and a concurrent map from string keys to pose lists.
 */
package com.ss.android.evvidex.publish.camera.pose

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class PoseModel : Serializable {
    var categories: ArrayList<PoseCategoryEntry>? = null
    var poseMap = ConcurrentHashMap<String, ArrayList<PoseDetail>>()
}
