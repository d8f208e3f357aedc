/*
 * Gson model for one discover category, with its name and id mapped from JSON keys, plus a local
 * selection flag defaulting to false.
 */
package com.ss.android.evvidex.circle.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CircleDiscoverCategoryModel: Serializable {

    @SerializedName("category_name")
    var name: String? = ""

    @SerializedName("category_id")
    var id: Int? = 0

    var isSelected: Boolean = false

}
