/*
 * Describes a group of assets with size, time and type; its cover GIF sits in the temporary moment
 * directory, named by id.
 */
package cn.lorriren.gifmoment.domain.entity

import cn.lorriren.utils.PathUtils

data class GifMoment(
    val assets: List<String>,
    val contentTime: Long,
    val width: Int, val height: Int,
    val id: String, var hasCover: Boolean = false,val type:Int = TYPE_PHOTO
) {
    companion object {
        const val TYPE_PHOTO = 0
        const val TYPE_VIDEO = 1
    }

    fun coverGifPath() = "${PathUtils.getTempGIFMomentPath()}/${id}_cover.gif"
}
