/*
 * Gson-mapped post inside a popup, holding an image count, a post id and the image strings.
 */
package com.ss.android.evvidex.publish.onekey.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class OneKeySubmitPostModel : Serializable {
    @SerializedName("image_count")
    var imageCount: Int = 0

    @SerializedName("post_id")
    var postId: Long = 0L

    @SerializedName("images")
    var images: ArrayList<String> = arrayListOf()

    /**
     * Returns the first image, or an empty string when the list is empty.
     */
    fun previewImage(): String {
        return images.firstOrNull().orEmpty()
    }
}
