/*
 * Open, Serializable Gson holder for FeedCard items under the "feedList" key. Subclasses may
 * extend it, and the list starts empty.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.bean.FeedCard
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmField

@KeepClassAndMembers
open class FeedCardListModel : Serializable {
    @JvmField
    @SerializedName("feedList")
    var feedList: ArrayList<FeedCard> = ArrayList()
}
