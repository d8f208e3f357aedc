/*
 * Gson model whose videoTmpls list is read from the JSON field video_tmpls and starts out empty.
 */
package com.ss.android.evvidex.lorriren.moment

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import java.util.ArrayList

@KeepClassAndMembers
class MomentEffectResult : Serializable {
    @SerializedName(value = "video_tmpls")
    var videoTmpls: MutableList<Int> = ArrayList()
}
