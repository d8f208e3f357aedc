/*
 * Plain feed card for one leaderboard, holding a type, its users, a tip icon drawable and a title.
 */
package com.ss.android.evvidex.feed.model

import androidx.annotation.DrawableRes
import com.ss.android.evvidex.find.model.LeaderBoardUserCard

class FeedLeaderBoardItemCard {
    var type = 0
    var leaderBoardUsers: ArrayList<LeaderBoardUserCard> = ArrayList()
    @DrawableRes
    var tipImgRes: Int = 0
    var title: String = ""
}
