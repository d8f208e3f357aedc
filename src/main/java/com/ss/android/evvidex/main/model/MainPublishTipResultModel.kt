/*
 * Holds the two publish-tip texts, wideText and thinText, mapped by their Gson names; both are
 * empty until set.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class MainPublishTipResultModel : Serializable{
    @SerializedName("wideText") @JvmField var wideText = ""
    @SerializedName("thinText") @JvmField var thinText = ""
}
