/*
 * Groups leaderboard user cards into two lists, "hot" and "new_people"; both start empty, so a
 * missing key leaves an empty list instead of null.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.find.model.LeaderBoardUserCard
import java.io.Serializable
import java.util.ArrayList

//描述LeaderBoard用户
class FeedLeaderBoardUserModel:Serializable {
    @SerializedName("hot")
    var hotUsers: ArrayList<LeaderBoardUserCard> = arrayListOf()
    @SerializedName("new_people")
    var newUsers: ArrayList<LeaderBoardUserCard> = arrayListOf()
}
