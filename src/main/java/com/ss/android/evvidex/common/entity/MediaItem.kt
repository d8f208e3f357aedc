/*
 * Shared base for photo and video entries. It holds file, upload and display state, and maps
 * mediaType onto the adapter item type so a multi-type list can choose a layout for each entry.
 */
package com.ss.android.evvidex.common.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.main.model.VideoUploadAuthModel
import java.io.Serializable

/**
 * 视频图片项目的基础基类（VideoUpItem, PhotoUpImageItem 公共的内容)
 */
@KeepClassAndMembers
@Suppress("unused")
open class MediaItem : MultiItemEntity, Serializable {
    companion object {
        const val TYPE_PHOTO = 0
        const val TYPE_VIDEO = 1
    }

    @JvmField
    var filePath: String? = null
    @JvmField
    var fileSize: Long = 0
    //为上传分配的ID，上传过程中需使用
    @JvmField
    var fileUploadId: String? = null
    @JvmField
    var fileId: String? = null
    @JvmField
    var mediaType: Int = TYPE_PHOTO
    @JvmField
    var mimeType: String? = null
    @JvmField
    var description: String? = null
    var disabled: Boolean = false   // 是否置灰 true/false: 是/否
    var live: Boolean = false   // 是否 live true/false: 是/否
    var loadLive: Boolean = false   // 是否需要加载 封面+视屏 true/false 需要/不需要

    @JvmField
    var videoPath: String? = null   // 视频播放地址

    @JvmField
    var videoUploadId: String = ""  // 视频点播云端videoId

    /**
     * Defaults to the creation time in milliseconds, so two items created in the same millisecond
     * share a value.
     */
    @JvmField
    var modifiedTime: Long = System.currentTimeMillis() // 唯一标识id 区分相同的显示到编辑页面

    var authModel: VideoUploadAuthModel? = null // 生成图文视频上传useId Model

    /**
     * Returns mediaType unchanged, so TYPE_PHOTO (0) and TYPE_VIDEO (1) double as view types.
     */
    override fun getItemType() = mediaType

    fun isVideo() = mediaType == TYPE_VIDEO

    fun isPhoto() = mediaType == TYPE_PHOTO
    /**
     * This is a substring check, so image/gif matches. A null mimeType gives false.
     */
    fun isGif(): Boolean {
        return mimeType?.contains("gif") == true
    }

}
