/*
 * Serializable equipment entry on a post card. Gson reads equip_id and display_name into renamed
 * fields, while url takes its key from the field name and is non-null.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class PostCardEquipment: Serializable {

    @SerializedName("equip_id")
    var equipId: String? = ""

    @SerializedName("display_name")
    var displayName: String? = ""

    var url: String = ""
}
