/*
 * Holds one leaderboard response read by Gson: two flags, the listed author cards, an optional
 * card for the user and a more-results flag.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class LeaderBoardUserModel : Serializable {

    @SerializedName("show_ranking")
    var showBottomUserRanking: Boolean = false

    @SerializedName("on_list")
    var onBoard: Boolean = false

    @SerializedName("author_list")
    var authorList: ArrayList<LeaderBoardUserCard> = arrayListOf()

    /**
     * No SerializedName here or on more, so Gson matches these by field name.
     */
    var user: LeaderBoardUserCard? = null

    var more: Boolean = false
}
