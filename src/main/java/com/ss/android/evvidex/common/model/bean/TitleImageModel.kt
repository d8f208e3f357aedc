/*
 * Describes a cover image by its id, optional url, and raw and display sizes, and turns that into
 * a display url or an ImageEntity used for rendering.
 */
package com.ss.android.evvidex.common.model.bean

import android.content.Context

import com.google.gson.annotations.SerializedName
import com.ss.android.evvidex.application.EvviDexApplication
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.AppData
import com.ss.android.evvidex.common.entity.ImageEntity

import java.io.Serializable

/**
 * 封面信息
 */
open class TitleImageModel : Serializable {

    // Falls back to the large image url built from the image id when no url is set
    fun getShowUrl(context: Context, userId: String): String? {
        return if (url.isNullOrEmpty()) PostCard.getLargeImageUrl(context, userId, imageId) else url
    }

    @SerializedName("width")
    var width = 0

    @SerializedName("height")
    var height = 0

    @SerializedName("img_id")
    var imageId: String? = ""

    fun getShowImageEntity(postAuthorId: String): ImageEntity {
        // The display and raw sizes come from AppData's measurement of this model rather than from
        // the fields here.
        val imageEntity = AppData.inst().getMeasureTitleImage(this)
        val showImage = ImageEntity()
        showImage.showHeight = imageEntity.showHeight
        showImage.showWidth = imageEntity.showWidth
        showImage.width = imageEntity.width
        showImage.height = imageEntity.height
        // A null or non-numeric image id becomes 0; for example, "abc" yields 0 and "123" yields
        // 123.
        val id = imageId?.toLongOrNull() ?: 0L
        showImage.setImg_id(id)
        (postAuthorId.toLongOrNull() ?: AccountManager.userId.toLong()).let { showImage.setUser_id(it) }
        showImage.imageUrlForTitleImage = Post.getOptImageUrl(EvviDexApplication.instance() as Context, showImage)
        return showImage
    }

    var url: String? = null

    @SerializedName("showWidth")
    var showWidth = 0.0

    @SerializedName("showHeight")
    var showHeight = 0.0
}
