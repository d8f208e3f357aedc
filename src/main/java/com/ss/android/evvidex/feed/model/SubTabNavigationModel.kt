/*
 * Serializable wrapper for a list of event categories, starting empty rather than null.
 */
package com.ss.android.evvidex.feed.model

import java.io.Serializable

class SubTabNavigationModel: Serializable {
    var data:ArrayList<EventInfoModel.EventCategoryModel> = arrayListOf<EventInfoModel.EventCategoryModel>()
}
