/*
 * Gson-mapped banner data (image URLs, link, and a light or dark type) that is serializable. Its
 * companion holds one shared instance, and the accessors return null while that instance is unset.
 */
package com.ss.android.evvidex.application

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
class PublisherBannerModel : Serializable {

    @SerializedName("banner_url")
    @JvmField
    var bannerUrl: String = ""

    @SerializedName("banner_url_low")
    @JvmField
    var bannerUrlLow: String = ""

    @SerializedName("link")
    @JvmField
    var link: String = ""

    @SerializedName("type")
    @JvmField
    var type: String = "light"//light/dark

    companion object {
        var model: PublisherBannerModel? = null

        fun isDark(): Boolean {
            // Only the exact string "dark" gives true; "light", any other value or an unset model
            // gives false.
            return model?.type == "dark"
        }

        fun bannerUrl(): String? {
            return model?.bannerUrl
        }

        fun link(): String? {
            return model?.link
        }
    }
}
