/*
 * Gson wrapper whose "data" array maps to the list of video tabs, which is empty by default.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class VideoTabResultModel : Serializable {
    @SerializedName("data")
    var videoTabList: ArrayList<VideoTabModel> = ArrayList()
}
