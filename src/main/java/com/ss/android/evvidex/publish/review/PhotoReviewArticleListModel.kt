/*
 * Holds one Gson-mapped page of review article data. feedList holds the PostCard entries and
 * starts as an empty list, more defaults to false, and data_type maps to dataType.
 */
package com.ss.android.evvidex.publish.review

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.PostCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable
import java.util.ArrayList

@KeepClassAndMembers
class PhotoReviewArticleListModel :Serializable{
    var more:Boolean = false
    var feedList:ArrayList<PostCard>? = ArrayList<PostCard>()
    @SerializedName("data_type")
    var dataType:String? = ""
}
