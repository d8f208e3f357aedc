/*
 * Gson-mapped description of a version feature: text for title, subtitle, description, url, button
 * and modal, plus image entries read from the JSON "content" key. Strings start empty and the list
 * starts as an empty ArrayList, so a field absent from the JSON keeps that default; JvmField
 * exposes each one as a plain Java field.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable

@KeepClassAndMembers
open class VersionFunctionModel : Serializable {
    @SerializedName("id")
    @JvmField
    var id: String = ""

    @SerializedName("title")
    @JvmField
    var title: String = ""

    @SerializedName("subtitle")
    @JvmField
    var subTitle: String = ""

    @SerializedName("description")
    @JvmField
    var description: String = ""

    @SerializedName("url")
    @JvmField
    var url: String = ""

    @SerializedName("button_text")
    @JvmField
    var buttonText: String = ""

    @SerializedName("modal_text")
    @JvmField
    var modalText: String = ""

    @SerializedName("content")
    @JvmField
    var imageList: ArrayList<ImageContent> = ArrayList()

    /**
     * One image entry with its url and text, both empty by default.
     */
    class ImageContent : Serializable {
        @SerializedName("url")
        @JvmField
        var url: String = ""

        @SerializedName("text")
        @JvmField
        var text: String = ""
    }
}
