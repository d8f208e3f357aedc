/*
 * Parses the "selected" flag of the status response. The flag stays true when the key is absent,
 * so a missing key reads as selected.
 */
package com.ss.android.evvidex.account.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * 查询选择推荐标签有记录接口
 */
@KeepClassAndMembers
class TagMarkStatusResultModel : Serializable {

    @SerializedName("selected")
    @JvmField
    var selected: Boolean = true

}
