/*
 * Gson model holding recommended circles read from the "topics" key; the list stays null when
 * absent.
 */
package com.ss.android.evvidex.circle.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.TagModel

import java.io.Serializable
import java.util.ArrayList

class RecommendCircleListModel : Serializable {

    @SerializedName("topics")
    var topics: ArrayList<TagModel>? = null

}
