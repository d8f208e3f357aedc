/*
 * Gson maps a JSON "banners" array into this Serializable model, each entry carrying a "url" and a
 * "src" string.
 */
package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import java.io.Serializable
import java.util.ArrayList
import kotlin.jvm.JvmField

@KeepClassAndMembers
class FindResultModel : Serializable {

    @JvmField
    @SerializedName("banners")
    var banners: ArrayList<Banners> = arrayListOf()

    @KeepClassAndMembers
    class Banners: Serializable {

        @JvmField
        @SerializedName("url")
        var url: String = ""

        @JvmField
        @SerializedName("src")
        var src: String = ""

    }
}
