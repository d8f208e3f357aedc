/*
 * Describes a brand page header read from JSON by Gson: name, description text, icon, background
 * image, and lists of banners and subtabs. Each @SerializedName maps one JSON key to its field,
 * and @JvmField exposes each property as a plain public field with no getter. Every constructor
 * parameter has a default, so Kotlin also generates a no-argument constructor, and a key missing
 * from the JSON keeps its empty string or empty list.
 */
package com.ss.android.evvidex.photographicEquipment.brand

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlin.jvm.JvmField

data class EquipmentBrandHeaderModel(
        @SerializedName("name")
        @JvmField
        val name: String = "",
        @SerializedName("description")
        @JvmField
        val countDesc: String = "",
        @SerializedName("icon")
        @JvmField
        val icon: String = "",
        @SerializedName("background_img_url")
        @JvmField
        val backgroundImgUrl: String = "",
        @SerializedName("banners")
        @JvmField
        val banners: MutableList<Banner> = mutableListOf(),
        @SerializedName("subtabs")
        @JvmField
        val subtabs: MutableList<Subtab> = mutableListOf()
): Serializable {
    /**
     * Banner and Subtab sit inside the companion object, so they are named as
     * EquipmentBrandHeaderModel.Companion.Banner and EquipmentBrandHeaderModel.Companion.Subtab.
     * Both implement Serializable, so the whole header, lists included, can be Java-serialized.
     */
    companion object {
        data class Banner(
                @SerializedName("url")
                @JvmField
                val url: String = "",
                @SerializedName("icon")
                @JvmField
                val icon: String = ""
        ): Serializable
        data class Subtab(
                @SerializedName("name")
                @JvmField
                val name: String = "",
                @SerializedName("url")
                @JvmField
                val url: String = ""
        ): Serializable
    }
}
