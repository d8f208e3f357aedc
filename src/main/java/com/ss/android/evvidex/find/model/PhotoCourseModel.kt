package com.ss.android.evvidex.find.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

/**
 * The photography course tabs; the page picks its tab by name.
 */
@KeepClassAndMembers
class PhotoCourseModel : Serializable {

    @SerializedName("data")
    var data = ArrayList<PhotoCourseTab>()

    @KeepClassAndMembers
    class PhotoCourseTab : Serializable {
        @SerializedName("name")
        var name: String = ""
    }
}
