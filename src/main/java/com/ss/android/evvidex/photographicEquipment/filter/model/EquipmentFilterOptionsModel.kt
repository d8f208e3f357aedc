/*
 * Wraps the FilterParamsModel list that Gson reads from the JSON key filter_options, empty by
 * default.
 */
package com.ss.android.evvidex.photographicEquipment.filter.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.JvmField

data class EquipmentFilterOptionsModel(
    @SerializedName("filter_options")
    @JvmField
    val filterOptions: List<FilterParamsModel> = ArrayList(),
) : Serializable
