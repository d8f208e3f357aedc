/*
 * Gson result for one page of discover circles: the circles from "tags" and a paging flag from
 * "more", which defaults to false.
 */
package com.ss.android.evvidex.circle.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.TagModel

import java.io.Serializable
import java.util.ArrayList

class CircleDiscoverCircleResultModel: Serializable {

    @SerializedName("tags")
    var circles: ArrayList<TagModel>? = null

    @SerializedName("more")
    var hasMore: Boolean? = false

}
