/*
 * Gson-mapped leaderboard entry: the rank, the rank change read from the "ranking_change" key, the
 * score and the user's site card.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.SiteCard

import java.io.Serializable

class LeaderBoardUserCard : Serializable {
    var ranking = 1000
    @SerializedName("ranking_change")
    var rankingChane = 1000
    var score: Float = 1000F
    var site = SiteCard()
}
