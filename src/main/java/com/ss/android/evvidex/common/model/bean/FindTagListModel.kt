/*
 * A tag list where "entry" fills tagList, which starts empty, and total is read from its own key
 * rather than computed from the list.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class FindTagListModel:Serializable {
    @SerializedName("entry")
    var tagList : ArrayList<TagModel> = arrayListOf()

    var total : Int = 0
}
