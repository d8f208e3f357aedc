/*
 * Serializable Gson result holding one image id, read from img_id and exposed as a Java field.
 */
package com.ss.android.evvidex.common.model.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class SaveBlockChainModel : Serializable {

    @SerializedName("img_id")
    @JvmField
    var imgId:String = ""
}
