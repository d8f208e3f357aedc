/*
 * Holds mutable upload progress for a batch of media: a state code from the companion constants,
 * counts, a path and a string type tag. The setTypeTo methods set the tag and the is properties
 * test it. start chooses the text to show, swapping stateStr for a count-based wait message only
 * when a photo or film upload is beginning.
 */
package com.ss.android.evvidex.comment.eventbus

import java.io.Serializable

/**
 * 用于通知上传状态
 */
class PhotoUpLoadProgressEvent(
        @JvmField var state: Int = 0,
        @JvmField var stateStr: String = "开始上传",
        @JvmField var photoCount: Int = 0,
        @JvmField var uploadedCount: Int = 0,
        @JvmField var photoPath: String? = "",
        @JvmField var hideWhenFailed: Boolean = false
) : Serializable {
    /**
     * The type starts as photo, so isPhoto is true until another setter runs. Because each check
     * puts the constant on the left, a null type makes every is check false.
     */
    var type: String? = TYPE_PHOTO

    var publishFromCircleId: String? = null
    var publishFromCircleName: String? = null

    val isPhoto: Boolean
        get() = TYPE_PHOTO == this.type

    fun setTypeToPhoto() {
        this.type =
                TYPE_PHOTO
    }

    fun setTypeToFilm() {
        this.type =
                TYPE_FILM
    }

    val isFilm: Boolean
        get() = TYPE_FILM == this.type

    fun setTypeToVideo() {
        this.type =
                TYPE_VIDEO
    }

    val isVideo: Boolean
        get() = TYPE_VIDEO == this.type

    fun setTypeToBeatVideo() {
        this.type =
                TYPE_BEAT_VIDEO
    }

    val isBeatVideo: Boolean
        get() = TYPE_BEAT_VIDEO == this.type

    val start: String
        get() {
            return if (state == STATE_BEGIN_UPLOAD && (isFilm || isPhoto)) {
                // Checked from largest down: 40 photos fail the 50 test and get the 30-and-above
                // message, while 29 or fewer get the immediate message.
                if (photoCount >= 50) {
                    "处理中，预计2分钟内开始上传"
                } else if (photoCount >= 30) {
                    "处理中，预计1分钟内开始上传"
                } else {
                    "处理中，马上开始上传"
                }
            } else {
                // Any other state, or any type other than photo or film (null included), shows
                // stateStr unchanged.
                stateStr
            }
        }

    companion object {
        const val STATE_UPLOAD_FAIL = -1
        const val STATE_UPLOADING = 0
        const val STATE_BEGIN_UPLOAD = 1
        const val STATE_UPLOAD_SUCCESS = 2

        private const val TYPE_PHOTO = "photo"
        private const val TYPE_FILM = "film"
        private const val TYPE_VIDEO = "video"
        private const val TYPE_BEAT_VIDEO = "beat_video"
    }
}
