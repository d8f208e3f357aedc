/*
 * A MediaItem typed as video that adds size, duration, rotation and cover fields.
 * readVideoInfoFromMeta fills width, height and rotation from filePath through
 * MediaMetadataRetriever. It sets metaReceived only after a full read, so later calls do nothing.
 * A null or blank path leaves the flag false.
 */
package com.ss.android.evvidex.common.entity

import android.media.MediaMetadataRetriever
import com.ss.android.evvidex.common.util.KeepClassAndMembers
import com.ss.android.evvidex.common.util.LogcatUtils
import java.io.Serializable
import platform.android.extension.toIntSafely

@KeepClassAndMembers
@Suppress("unused")
class VideoUpItem : MediaItem(), Serializable {

    @JvmField
    var width: Int = 0
    @JvmField
    var height: Int = 0
    @JvmField
    var duration: Long = 0
    @JvmField
    var startTimeMs = -1L
    @JvmField
    var rotation = -1
    @JvmField
    var coverImagePath: String? = null
    @JvmField
    var videoCoverChooseByUser = ""//:系统选择的封面有差，用户可以选择一帧作为封面，在编译器生效

    /**
     * Because the field is transient, a deserialized copy starts as false and reads the metadata
     * again.
     */
    @Transient
    var metaReceived: Boolean = false

    init {
        // Runs after MediaItem's initializers and replaces the TYPE_PHOTO default, so isVideo is
        // true for every instance.
        mediaType = TYPE_VIDEO
    }

    fun readVideoInfoFromMeta() {
        if (!metaReceived) {
            val videoPath = filePath
            if (!videoPath.isNullOrBlank()) {
                val mmr = MediaMetadataRetriever()
                try {
                    mmr.setDataSource(filePath)
                    var width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toIntSafely()
                    // Only positive values replace width and height, so a zero or missing entry
                    // keeps the earlier value. Rotation below is stored without this check.
                    if (width > 0) {
                        this.width = width
                    }
                    var height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toIntSafely()
                    if (height > 0) {
                        this.height = height
                    }

                    val rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toIntSafely()
                    LogcatUtils.e("VVideo read video rotation $rotation")
                    this.rotation = rotation
                    metaReceived = true
                    mmr.release()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }

}
