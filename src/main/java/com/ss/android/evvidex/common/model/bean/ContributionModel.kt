/*
 * Turns a follow result into a user-facing message using the points read from JSON; siteId and
 * isFollow are transient, so serialization skips them and callers set them locally.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.app.EvviDexAppContext
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import kotlin.jvm.JvmField
import kotlin.jvm.Transient

@KeepClassAndMembers
open class ContributionModel : Serializable {
    @SerializedName("point")
    @JvmField
    var point: Int = 0

    @Transient
    @JvmField
    var siteId: String = ""

    @Transient
    private var isFollow = false

    fun isFollow(): Boolean {
        return isFollow
    }

    fun setFollow(isFollow: Boolean) {
        this.isFollow = isFollow
    }

    /**
     * Picks the message: followed with point 5 formats the first tip with "5", followed with 0 or
     * less gives the plain tip, and not followed gives fixed literal text.
     */
    fun isShowPoint(): String {
        return if (isFollow) {
            if (point > 0) {
                EvviDexAppContext.context.getString(R.string.text_follow_success_tip_first, point.toString())
            } else EvviDexAppContext.context.getString(R.string.text_follow_success_tip)
        } else {
            "关注已取消"
        }
    }

    fun followSuccessShowPoint(): String {
        // Sets the flag first so isShowPoint() always takes a followed branch.
        isFollow = true
        return isShowPoint()
    }
}
