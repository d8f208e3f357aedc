/*
 * Holds one recommended GIF parsed with Gson, where id comes from the "Id" key, and converts it
 * into a PhotoUpImageItem with mime type gif that is marked as a network photo.
 */
package com.ss.android.evvidex.comment.gifs.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.PhotoUpImageItem
import com.ss.android.evvidex.common.util.KeepClassAndMembers

import java.io.Serializable

@KeepClassAndMembers
class RecommendGif : Serializable {
    @SerializedName("Id")
    var id: String? = ""
    var height = 0
    var width = 0
    var url: String? = ""
    fun toPhotoUpItem(): PhotoUpImageItem {
        return PhotoUpImageItem().also {
            it.mimeType = "gif"
            it.filePath = url
            it.width = width
            it.height = height
            // The GIF id is reused as the upload id, and the URL as the file path.
            it.fileUploadId = id
            it.setNetPhoto(true)
        }
    }
}
