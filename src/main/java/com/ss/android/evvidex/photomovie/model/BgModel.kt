/*
 * Gson-mapped background entry from the service. It carries an icon with its size, an optional
 * position box, a motion and fit method named by the string constants, a time in seconds and an
 * image index. It also acts as an IMusicBg whose bgParam is set at run time. The image actually
 * shown is kept in the transient useImage field and turned into a file URI by getShowFilePath.
 * FilmAnimViewModel reads iconLocalPath, iconUrl and position from here when it builds its
 * background list.
 */
package com.ss.android.evvidex.photomovie.model

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.IMusicBg
import com.ss.android.evvidex.common.entity.MusicBgParam
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

class BgModel : IMusicBg, Serializable {
    companion object {
        const val BG_METHOD_KEEP_RATIO = "keepratio"
        const val BG_METHOD_RATIO_CROP = "keepratio_crop"

        const val BG_MOBILITY_SPRING_ZOOM = "spring_zoom"
        const val BG_MOBILITY_SPRING_UP = "spring_up"
        const val BG_MOBILITY_SPRING_DOWN = "spring_down"
        const val BG_MOBILITY_SPRING_LEFT = "spring_left"
        const val BG_MOBILITY_SPRING_RIGHT = "spring_right"
        const val BG_MOBILITY_ZOOM_ALWAYS = "zoom_always"
        const val BG_MOBILITY_SHARK = "shark"
        const val BG_MOBILITY_SPRING_ROTATE = "spring_rotate"
    }

    @SerializedName("icon_url")
    var iconUrl: String? = ""

    var iconLocalPath: String? = ""

    /**
     * Gson creates the object through the no-argument constructor, so the 100 defaults stay in
     * place when the JSON omits either size key.
     */
    @SerializedName("icon_width")
    var iconWidth: Int = 100
    @SerializedName("icon_height")
    var iconHeight: Int = 100

    @SerializedName("position")
    var position: BgModelPosition? = null

    /*  service json key mobility */
    @JvmField
    var mobility: String = ""

    /*  service json key method */
    var method: String = BG_METHOD_KEEP_RATIO

    /*  service json key sec */
    @SerializedName("sec")
    var second: Float = 0F

    @SerializedName("img_idx")
    var imageIndex: Int = 0

    var rate = 0f

    var action = 0

    @Transient
    var useImage: String = ""
        get() = field
        set(value) {
            field = value;
        }

    override var bgParam: MusicBgParam? = null

    fun getShowFilePath(): String? {
        return if (TextUtils.isEmpty(useImage) || useImage.startsWith("file://")) {
            useImage
        } else {
            "file://$useImage"
        }
    }

    /**
     * Position box in percent. It defaults to the full area: no margins and 100 for both width and
     * height.
     */
    @KeepClassAndMembers
    class BgModelPosition : Serializable {
        @SerializedName("left_margin_percent")
        var leftMarginPercent: Float = 0F

        @SerializedName("width_percent")
        var widthPercent: Float = 100F

        @SerializedName("top_margin_percent")
        var topMarginPercent: Float = 0F

        @SerializedName("height_percent")
        var heightPercent: Float = 100F

        /**
         * Returns false only when all four values are zero. A default position (0, 100, 0, 100)
         * therefore counts as active.
         */
        fun active(): Boolean {
            return topMarginPercent != 0F || leftMarginPercent != 0F || widthPercent != 0F || heightPercent != 0F
        }
    }

}
