/*
 * Gson-mapped description of one camera medal: its id, threshold, name, active and inactive icon
 * URLs, text for each state, and a link with its label. Every field defaults to 0 or an empty
 * string when its JSON key is absent.
 */
package com.ss.android.evvidex.medal.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

import kotlin.jvm.JvmField

@KeepClassAndMembers
class CameraMedalModel : Serializable {
    @SerializedName("id")
    @JvmField
    var id: Int = 0

    @SerializedName("threshold")
    @JvmField
    var threshold: Int = 0

    @SerializedName("camera_name")
    @JvmField
    var cameraName: String = ""

    @SerializedName("icon_active_url")
    @JvmField
    var iconActiveUrl: String = ""

    @SerializedName("icon_inactive_url")
    @JvmField
    var iconInactiveUrl: String = ""


    // 用户未点亮此相机时的文案
    @SerializedName("locked_text")
    @JvmField
    var lockedText: String = ""

    // 用户点亮此相机时的文案
    @SerializedName("unlocked_text")
    @JvmField
    var unlockedText: String = ""

    // 勋章已获得
    @SerializedName("obtained_text")
    @JvmField
    var obtainedText: String = ""

    /**
     * Stored as given. Nothing in this class checks whether the text is empty or the URL is valid.
     */
    @SerializedName("to_lock_url")
    @JvmField
    var toLockUrl: String = ""

    @SerializedName("to_lock_text")
    @JvmField
    var toLockText: String = ""
}
