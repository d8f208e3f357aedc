/*
 * Gson model that maps snake_case JSON keys to title, content, activity count and link URL; the
 * fields are nullable, so an explicit JSON null can be stored.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HomeFollowModel :Serializable{
    @SerializedName(value = "title")
    var title:String? = ""
    @SerializedName(value = "content")
    var content:String? = ""
    @SerializedName(value = "activity_count")
    var activityCount:Int? = 0
    @SerializedName(value = "link_url")
    var linkUrl:String? = ""
}
