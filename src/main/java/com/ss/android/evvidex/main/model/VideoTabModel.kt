/*
 * Serializable video tab: its name, its type string and an entry initialised to an empty
 * VideoTabEntryModel.
 */
package com.ss.android.evvidex.main.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class VideoTabModel : Serializable {
    var name: String = ""
    var type: String = ""
    var entry: VideoTabEntryModel = VideoTabEntryModel()
}
