/*
 * Merges two Gson-read lists of per-item extras, "followingBars" and "favoritesBars", into one
 * FeedExtraInfoModel per id, split by content type into a post map and a video map. The maps start
 * empty and are filled only when infoToMap is called after deserialization. The header pass runs
 * first, so a body entry with the same id and type updates the model the header pass created
 * instead of replacing it. Entries whose type is neither "1" nor "2" are dropped.
 */
package com.ss.android.evvidex.feed.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class FeedExtraListResultModel: Serializable{
    @SerializedName("followingBars")
    var headerInfo: ArrayList<FeedExtraResultModel> = ArrayList()

    @SerializedName("favoritesBars")
    var bodyInfo: ArrayList<FeedExtraResultModel> = ArrayList()

    /**
     * Keyed by id, with type "1" entries here and type "2" entries in videoMap; neither map is
     * cleared, so a second infoToMap call updates the existing models.
     */
    val postMap: HashMap<String, FeedExtraInfoModel> = HashMap()
    val videoMap: HashMap<String, FeedExtraInfoModel> = HashMap()

    /**
     * Example: header {id "a", type "1", text "x"} and then body {id "a", type "1", name null,
     * text "y"} give one postMap entry "a" with headerFollowingText "x", bodySiteName "" and
     * bodyText "y".
     */
    fun infoToMap(){
        headerInfo.forEach{ headerInfo ->
            if (headerInfo.type == "1") {
                if (postMap.containsKey(headerInfo.id)) {
                    postMap[headerInfo.id]?.headerFollowingText = headerInfo.text
                } else {
                    postMap[headerInfo.id] = FeedExtraInfoModel().apply {
                        id = headerInfo.id
                        contentType = headerInfo.type
                        headerFollowingText = headerInfo.text
                    }
                }
            } else if (headerInfo.type == "2") {
                if (videoMap.containsKey(headerInfo.id)) {
                    videoMap[headerInfo.id]?.headerFollowingText = headerInfo.text
                } else {
                    videoMap[headerInfo.id] = FeedExtraInfoModel().apply {
                        id = headerInfo.id
                        contentType = headerInfo.type
                        headerFollowingText = headerInfo.text
                    }
                }
            }
        }
        bodyInfo.forEach { bodyInfo ->
            if (bodyInfo.type == "1") {
                if (postMap.containsKey(bodyInfo.id)) {
                    postMap[bodyInfo.id]?.apply {
                        // A null name becomes an empty site name.
                        bodySiteName = bodyInfo.name ?: ""
                        bodyText = bodyInfo.text
                        bodyCourseBar = bodyInfo.courseBarInfo
                    }
                } else {
                    postMap[bodyInfo.id] = FeedExtraInfoModel().apply {
                        id = bodyInfo.id
                        contentType = bodyInfo.type
                        bodySiteName = bodyInfo.name ?: ""
                        bodyText = bodyInfo.text
                        bodyCourseBar = bodyInfo.courseBarInfo
                    }
                }
            } else if (bodyInfo.type == "2") {
                // For video entries the body pass copies only the text and the course bar, not the
                // name.
                if (videoMap.containsKey(bodyInfo.id)) {
                    videoMap[bodyInfo.id]?.apply {
                        bodyText = bodyInfo.text
                        bodyCourseBar = bodyInfo.courseBarInfo
                    }
                } else {
                    videoMap[bodyInfo.id] = FeedExtraInfoModel().apply {
                        id = bodyInfo.id
                        contentType = bodyInfo.type
                        bodyText = bodyInfo.text
                        bodyCourseBar = bodyInfo.courseBarInfo
                    }
                }
            }
        }
    }
}
