/*
 * Serializable list of recommended topic items, with more flagging further results.
 */
package com.ss.android.evvidex.publish.model

import java.io.Serializable

 class RecommendTopicModel : Serializable {
     var items = ArrayList<RecommendTopicItemModel>()
     var more = false
}
