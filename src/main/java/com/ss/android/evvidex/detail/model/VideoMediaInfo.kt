package com.ss.android.evvidex.detail.model

/**
 * Media info of an uploaded video, as the uploader reports it in JSON: frame size, duration in
 * seconds and file size in bytes.
 */
class VideoMediaInfo {
    var width: Int = 0
    var height: Int = 0
    var duration: Double = 0.0
    var size: Long = 0
}
