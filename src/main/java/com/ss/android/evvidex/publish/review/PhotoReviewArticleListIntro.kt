/*
 * Holds the header data for the review article list. Gson maps the snake_case JSON keys through
 * SerializedName, while description and event use their property names. Counts default to zero and
 * strings to empty, so a missing key leaves these defaults in place.
 */
package com.ss.android.evvidex.publish.review

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.SiteEntity
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.feed.model.EventInfoModel

import java.io.Serializable

@KeepClassAndMembers
class PhotoReviewArticleListIntro:Serializable{
    @SerializedName("photography_comment_images")
    var photographyCommentImages:Int = 0
    @SerializedName("photography_comment_works")
    var photographyCommentWorks:Int = 0
    var description:String? = ""
    @SerializedName("cover_url")
    var coverUrl:String? = ""
    @SerializedName("cover_owner")
    var coverOwner:SiteEntity? = null
    @SerializedName("tag_name")
    var tagName:String? = ""
    var event: EventInfoModel? = null
}
