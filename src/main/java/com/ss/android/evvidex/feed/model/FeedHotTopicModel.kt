/*
 * Serializable holder for a list of recommended topic items, starting empty.
 */
package com.ss.android.evvidex.feed.model

import com.ss.android.evvidex.publish.model.RecommendTopicItemModel
import java.io.Serializable

class FeedHotTopicModel: Serializable {
    var topics: ArrayList<RecommendTopicItemModel> = ArrayList()
}
