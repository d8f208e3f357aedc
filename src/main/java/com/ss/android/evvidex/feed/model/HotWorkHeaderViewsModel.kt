/*
 * Gson-mapped header data for a hot-works feed: an optional leaderboard under "leader_board" and a
 * topic list under "hot_topic". The list starts empty instead of null.
 */
package com.ss.android.evvidex.feed.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.FeedLeaderBoardUserModel
import com.ss.android.evvidex.publish.model.RecommendTopicItemModel

import java.io.Serializable
import java.util.ArrayList

class HotWorkHeaderViewsModel : Serializable {

    @SerializedName("leader_board")
    var leaderBoarUsers: FeedLeaderBoardUserModel? = null

    @SerializedName("hot_topic")
    var recommendTopic: ArrayList<RecommendTopicItemModel> = ArrayList()

}
