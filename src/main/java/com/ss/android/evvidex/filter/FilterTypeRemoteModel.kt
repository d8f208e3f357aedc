/*
 * Gson-mapped, serializable model of one filter type in the server's filter list: its id, name,
 * tag, the filter cases it groups, its frames and a default frame id.
 */
package com.ss.android.evvidex.filter

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.publish.model.FrameModel

import java.io.Serializable

@KeepClassAndMembers
class FilterTypeRemoteModel : Serializable {
    @SerializedName("filter_type_id")
    var filterTypeId: String = ""

    @SerializedName("filter_type_name")
    var filterType: String = ""

    @SerializedName("tag_name")
    var tagName: String = ""

    /**
     * TCFilterImageMaterialHelper walks these cases to collect the background, lookup table,
     * rerender and frame image URLs to prefetch.
     */
    @SerializedName("filters")
    var filterCaseList: ArrayList<FilterCaseModel> = ArrayList()

    @SerializedName("frames")
    var frames : List<FrameModel> = ArrayList()

    @SerializedName("default_frame_id")
    var defaultFrameId = 0
}
