/*
 * Gson fills this class from one page of collect cards. The JSON key feedList goes into
 * collectList, and fields that are absent keep these defaults.
 */
package com.ss.android.evvidex.setting.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

@KeepClassAndMembers
class MineCollectListResult {
    @SerializedName("before_timestamp")
    var beforeTimestamp: Int = 0
    @SerializedName("feedList")
    var collectList: List<CollectCardModel> = ArrayList()
    /**
     * Defaults to true when the key is missing.
     */
    @SerializedName("more")
    var more: Boolean = true
}
