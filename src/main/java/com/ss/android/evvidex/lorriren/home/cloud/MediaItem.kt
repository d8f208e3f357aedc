package com.ss.android.evvidex.lorriren.home.cloud

import cn.lorriren.domain.core.entity.AssetEntry
import cn.lorriren.domain.core.entity.AssetEntryPresenter
import cn.lorriren.network.data.NAsset
import cn.lorriren.utils.IsoDateUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One cell of the cloud-album grids: a date header (type 0), a cloud image (type 1) or a local
 * image (type 2). Images of one day share the dateKey of the header placed before them.
 */
class MediaItem(val id: Long, val type: Int, val dateKey: String) : MultiItemEntity {
    var isChecked = false
    var dateInfo: DateInfo? = null
    var localInfo: LocalInfo? = null
    var remoteInfo: RemoteInfo? = null

    override fun getItemType() = type

    class DateInfo(val text: String)

    class LocalInfo(val path: String?, val time: Long)

    /** url is the large image, thumbUrl the grid cell, downloadUrl the original. */
    class RemoteInfo(val assetId: Long, val url: String, val thumbUrl: String, val downloadUrl: String)

    companion object {
        private val keyFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        private val textFormat = SimpleDateFormat("yyyy年M月d日", Locale.CHINA)
        private var headerId = 0L

        private fun url(template: AssetEntryPresenter.Templates, id: Long) = String.format(template.templateUrl, id)

        fun fromCloud(asset: NAsset): MediaItem {
            val time = IsoDateUtils.fromIsoDateFormat(asset.taken ?: asset.creationTime)
            return MediaItem(asset.id, 1, keyFormat.format(Date(time))).also {
                it.localInfo = LocalInfo(null, time)
                it.remoteInfo = RemoteInfo(asset.id, url(AssetEntryPresenter.Templates.SIZE_1080, asset.id),
                        url(AssetEntryPresenter.Templates.SIZE_360, asset.id), url(AssetEntryPresenter.Templates.SIZE_ORIGINAL, asset.id))
            }
        }

        fun fromLocal(entry: AssetEntry): MediaItem {
            val time = entry.asset.displayTime
            return MediaItem(entry.asset.cloudId.takeIf { it != 0L } ?: entry.asset.localId.hashCode().toLong(), 2,
                    keyFormat.format(Date(time))).also { it.localInfo = LocalInfo(entry.resourcePath, time) }
        }

        /**
         * Puts a date header before each run of images of a new day. lastKey is the day of the
         * last image already shown, so a page that goes on with the same day gets no second header.
         */
        fun withHeaders(images: List<MediaItem>, lastKey: String? = null): List<MediaItem> {
            val list = ArrayList<MediaItem>()
            var key = lastKey
            for (image in images) {
                if (image.dateKey != key) {
                    key = image.dateKey
                    val time = image.localInfo?.time ?: 0L
                    list.add(MediaItem(--headerId, 0, image.dateKey).also { it.dateInfo = DateInfo(textFormat.format(Date(time))) })
                }
                list.add(image)
            }
            return list
        }
    }
}
