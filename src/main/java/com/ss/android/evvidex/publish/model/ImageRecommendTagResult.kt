/*
 * Holds recommended tags, topics and events returned for a work, in a Gson-mapped shape kept by
 * KeepClassAndMembers. Every field has an initializer, so keys missing from the JSON keep these
 * empty defaults.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.TagModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.feed.model.EventInfoModel
import com.ss.android.evvidex.find.model.EventModel

import java.util.ArrayList

/**
 * 作品后台返回的推荐标签
 */
@KeepClassAndMembers
class ImageRecommendTagResult {
    var tags: ArrayList<String> = arrayListOf()
    var selected: ArrayList<String> = arrayListOf()
    var events: ArrayList<EventModel> = arrayListOf()
    var result: String = ""
    var topics: ArrayList<TagModel> = arrayListOf()
    @SerializedName("selected_topics")
    var selectedTopics: ArrayList<TagModel> = arrayListOf()
    /**
     * Starts as an empty EventInfoModel rather than null.
     */
    @SerializedName("selected_event")
    var selectedEvent = EventInfoModel()
}
