/*
 * Describes one image filter and the type it belongs to, each with a numeric id and a name; ids
 * default to 0 and names to empty strings when keys are missing.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ImageFilterModel: Serializable {
    @SerializedName("filter_id")
    var filterId: Int = 0

    @SerializedName("filter_type_id")
    var filterTypeId: Int = 0

    @SerializedName("name")
    var filterName: String = ""

    @SerializedName("filter_type_name")
    var filterTypeName: String = ""
}
