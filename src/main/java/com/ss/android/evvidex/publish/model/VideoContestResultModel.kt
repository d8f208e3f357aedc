/*
 * Serializable contest listing with a total count, an event list, a more flag and a result string.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.feed.model.EventInfoModel

import java.io.Serializable

class VideoContestResultModel : Serializable {
    var total = 0
    var events = ArrayList<EventInfoModel>()
    var more = false
    var result=""
}
