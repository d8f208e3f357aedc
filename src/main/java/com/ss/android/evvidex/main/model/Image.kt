/*
 * Models one image with its size, owner and file type, plus an ImageSource of path strings. It
 * converts to and from PhotoUpImageItem.
 */
package com.ss.android.evvidex.main.model

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.common.entity.PhotoUpImageItem

import java.io.Serializable

class Image: Serializable {
    @SerializedName("img_id")
    var imageId: String = ""
    var width: Int = 0
    var height: Int = 0
    @SerializedName("user_id")
    var userId: String = ""
    var is_joker: Boolean = false
    var title: String = ""
    var ext: String = ""
    // 是否是本地图片
    @SuppressWarnings
    var local = false

    var source: ImageSource = ImageSource()

    /**
     * 是否 gif
     */
    fun isGif() : Boolean {
        // The extension is checked first. Otherwise only the part of source.l before any query
        // string is tested, so "a.GIF?x=1" gives true but "a.jpg?fmt=gif" gives false.
        if (ext.contains("gif", ignoreCase = true)) {
            return true
        }
        val imagePath = source.l.split("?")
        return if (imagePath.isNotEmpty()) {
            imagePath[0].contains("gif", ignoreCase = true)
        } else {
            false
        }
    }

    fun fromPhotoUpItem(item: PhotoUpImageItem): Image {
        ext = item.mimeType ?: ""
        width = item.width
        height = item.height
        // Both branches copy filePath into l and f, and only the local flag differs: it is the
        // opposite of getNetPhoto.
        if (item.getNetPhoto()) {
            local = false
            source.l = item.filePath
            source.f = item.filePath
        } else {
            local = true
            source.l = item.filePath
            source.f = item.filePath
        }
        return this
    }

    fun toPhotoUpItem(): PhotoUpImageItem {
        return PhotoUpImageItem().apply {
            mimeType = ext
            width = this@Image.width
            height = this@Image.height
            // Reverses fromPhotoUpItem. A null mimeType stored as empty comes back as an empty
            // string, not null.
            this.setNetPhoto(!this@Image.local)
            this.filePath = source.l
        }
    }

}
