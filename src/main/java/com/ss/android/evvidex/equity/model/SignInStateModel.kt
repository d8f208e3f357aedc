/*
 * Describes a check-in state response made of a site, its cover post with image and size lists,
 * and a result string, each mapped from a JSON key by @SerializedName. isCheckedIn() exposes the
 * site's check_in flag, so callers need not reach into the nested Site.
 */
package com.ss.android.evvidex.equity.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.JvmField

/**
 * 打卡状态数据模型
 */
data class SignInStateModel(
        @SerializedName("site")
        @JvmField val site: Site,
        @SerializedName("cover")
        @JvmField val cover: Cover,
        @SerializedName("result")
        @JvmField val result: String
): Serializable {
    companion object {
        /**
         * Only checkedIn has a default, true, so a Site built in Kotlin without that argument
         * counts as checked in.
         */
        data class Site(
                @SerializedName("site_id")
                @JvmField val siteId: String,
                @SerializedName("type")
                @JvmField val type: String,
                @SerializedName("name")
                @JvmField val name: String,
                @SerializedName("point_level")
                @JvmField val pointLevel: String,
                @SerializedName("check_in")
                @JvmField val checkedIn: Boolean = true
        ): Serializable

        /**
         * images and sizes are separate lists and nothing here ties their lengths together, so an
         * index that is valid for one is not assured for the other.
         */
        data class Cover(
                @SerializedName("post_id")
                @JvmField val postId: String,
                @SerializedName("images")
                @JvmField val images: ArrayList<String>,
                @SerializedName("sizes")
                @JvmField val sizes: ArrayList<ImageSize>
        ): Serializable

        data class ImageSize(
                @SerializedName("width")
                @JvmField val width: Int,
                @SerializedName("height")
                @JvmField val height: Int
        ): Serializable

    }

    fun isCheckedIn(): Boolean = site.checkedIn
}
