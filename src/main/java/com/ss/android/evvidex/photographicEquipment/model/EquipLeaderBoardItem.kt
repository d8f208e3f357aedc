/*
 * Serializable leaderboard row; Gson fills type from equip_type and rankScore from rank_score, and
 * the other fields by their own names.
 */
package com.ss.android.evvidex.photographicEquipment.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EquipLeaderBoardItem : Serializable {
    var name = ""
    @SerializedName("equip_type")
    var type = ""
    var icon = ""
    var rankIconRes:Int? = null
    var price = 0
    var features = arrayListOf<String>()
    @SerializedName("rank_score")
    var rankScore = ""

}
