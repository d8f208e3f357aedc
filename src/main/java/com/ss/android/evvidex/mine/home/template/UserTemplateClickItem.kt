/*
 * Describes one clickable item in a module's list, read by Gson from snake_case JSON keys. When a
 * key is missing, the flags stay false and the texts stay empty strings.
 */
package com.ss.android.evvidex.mine.home.template

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

/**
 * 现实双列的点击项 bean
 */
@KeepClassAndMembers
class UserTemplateClickItem : Serializable {

    /**
     * Stays false unless the JSON sets is_ad to true.
     */
    @SerializedName("is_ad")
    var isAd: Boolean = false

    @SerializedName("reach_limit")
    var reachLimit: Boolean = false

    var name : String? = ""
    var url : String? = ""
    var icon : String? = ""
    /**
     * Read from the hyphenated "news-total" key and kept as a string, not parsed as a number.
     */
    @SerializedName("news-total")
    var newsTotal : String? = ""
    @SerializedName("toast_type")
    var toastType : String? = ""
    @SerializedName("toast_icon_url")
    var toastIconUrl : String? = ""
    var title : String? = ""
    @SerializedName("finish_tip")
    var finishTips : String = ""

    /**
     * These are compile-time constants, inlined where they are used, so changing a value requires
     * recompiling every user.
     */
    companion object {
        const val TEMPLATE_TYPE_NAME_FAV = "favorite"
        const val TEMPLATE_TYPE_NAME_CROWD = "crowd"
        const val TEMPLATE_TYPE_NAME_LORRIREN = "lorriren"
        const val TEMPLATE_TYPE_NAME_REVIEW = "review"
        const val TEMPLATE_TYPE_NAME_FOLLOWER = "follower"
        const val TEMPLATE_TYPE_NAME_FOLLOWING = "following"
        const val TEMPLATE_TYPE_NAME_COURSE = "all_course"
        const val TEMPLATE_TYPE_NAME_REC_VISITOR = "visitor"
        const val TEMPLATE_TYPE_NAME_EQUIP = "equip"
        const val TEMPLATE_TYPE_NAME_WORK = "work"
        const val TEMPLATE_TYPE_NAME_WALLPAPER = "wallpaper"

        /**
         * The toast kinds are plain strings like toastType, so any comparison with that field is
         * plain string equality.
         */
        const val TOAST_TYPE_NUMBER = "number"
        const val TOAST_TYPE_ICON = "icon"
        const val TOAST_TYPE_STRING = "text"
        const val TOAST_TYPE_MONEY = "money"
    }
}
