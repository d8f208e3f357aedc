/*
 * Serializable entry for a video tab: a url and a category, both empty by default.
 */
package com.ss.android.evvidex.main.model

import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class VideoTabEntryModel : Serializable {
    var url: String = ""
    var category: String = ""
}
