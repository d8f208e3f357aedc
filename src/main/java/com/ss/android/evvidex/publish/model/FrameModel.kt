/*
 * Holds one frame option whose fields Gson maps from the serialized names, and supports Java
 * serialization and copying.
 */
package com.ss.android.evvidex.publish.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.publish.adjust.params.SerializableRectF
import java.io.Serializable

class FrameModel : Serializable, Cloneable {

    @SerializedName("id") var frameId: Int = 0
    @SerializedName("width") var width: Int = 0
    @SerializedName("height") var height: Int = 0
    @SerializedName("rect") var rectF: SerializableRectF? = null
    @SerializedName("is_selected") var isSelected: Boolean = false
    @SerializedName("name") var frameName: String = ""
    @SerializedName("url") var url: String? = ""
    @SerializedName("texture_url") var textureUrl: String? = ""
    @SerializedName("preview_url") var previewUrl: String? = ""

    /**
     * Object.clone makes a shallow copy, so a clone shares its rectF with the original while its
     * other fields can be reassigned independently.
     */
    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }
}
