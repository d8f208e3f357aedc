/*
 * Serializable leaderboard page holding a paging flag, a header background URL and entries tagged
 * by a type string.
 */
package com.ss.android.evvidex.photographicEquipment.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class EquipLeaderBoardModel : Serializable {

    var more: Boolean = false

    var equips = arrayListOf<EquipLeaderBoardEntry>()

    @SerializedName("background_image_url")
    var headerBackgroundCover: String = ""

    class EquipLeaderBoardEntry : Serializable {
        var type: String = ""
        /**
         * The entry body stays a raw Gson JsonObject, so turning it into a concrete shape depends
         * on reading type first.
         */
        var entry: JsonObject = JsonObject()
    }
}
