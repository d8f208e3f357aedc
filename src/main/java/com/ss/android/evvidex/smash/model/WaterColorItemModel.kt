/*
 * Gson model for one watercolor effect item: thumbnail and preview strings, light-effect and
 * transition video URLs with their frame counts and start frames, and playback settings. Numeric
 * fields default to 0, except frameRate, which stays 30 when the JSON omits it.
 */
package com.ss.android.evvidex.smash.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class WaterColorItemModel : Serializable {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("thumbnail")
    var thumbnail: String = ""

    @SerializedName("preview")
    var preview: String = ""

    @SerializedName("preview_image")
    var previewImage: String = ""

    @Expose
    var isSelected: Boolean = false

    @SerializedName("light_effect_frame_count")
    var lightEffectFrameCount: Int = 0

    @SerializedName("light_effect_start_frame")
    var lightEffectStartFrame: Int = 0

    @SerializedName("light_effect")
    var lightEffectVideoUrl: String = ""

    @SerializedName("total_frame")
    var totalFrame: Int = 0

    @SerializedName("transition")
    var transitionVideoUrl: String = ""

    @SerializedName("transition_frame_count")
    var transitionFrameCount: Int = 0

    @SerializedName("transition_start_frame")
    var transitionStartFrame: Int = 0

    @SerializedName("full_filter_frame")
    var fullFilterFrame: Int = 0

    @SerializedName("transparent_color")
    var transparentColor: String = ""

    @SerializedName("need_full")
    var needFull: Int = 0

    @SerializedName("music")
    var music: String = ""

    @SerializedName("frame_rate")
    var frameRate: Int = 30

    /**
     * This is a getter with no backing field, so Gson neither reads nor writes it. It is true only
     * for an exact, case-sensitive match, so "White" gives false.
     */
    val flipMask: Boolean
        get() = "white" == transparentColor
}
