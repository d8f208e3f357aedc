/*
 * Gson target for a group_list array; groupList stays null when that key is absent.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.model.GroupModel
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import kotlin.jvm.JvmField

@KeepClassAndMembers
class MyGroupModels {

    @JvmField
    @SerializedName("group_list")
    var groupList: ArrayList<GroupModel>? = null
}
