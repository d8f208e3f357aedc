/*
 * Holds one page of equipment cards that Gson reads from JSON: the cards, a total count, and a
 * flag for whether more follow.
 */
package com.ss.android.evvidex.photographicEquipment.filter.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.JvmField

data class EquipmentFeedModel(
    @SerializedName("equips")
    @JvmField
    val equips: List<EquipmentItemCardModel> = ArrayList(),
    @SerializedName("total")
    @JvmField
    val total: Int = 0,
    @SerializedName("more")
    @JvmField
    val more: Boolean = false,
) : Serializable
