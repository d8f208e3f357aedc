/*
 * Translates between MIME strings, the integer codes defined here, and file extensions.
 * getMimeIndex folds aliases onto one code, so getMimeStr returns the canonical form, e.g.
 * "image/jpg" → MIME_TYPE_JPEG → "image/jpeg".
 */
package cn.lorriren.domain.core.entity

import cn.lorriren.utils.LogUtils

const val MIME_TYPE_UNKNOWN = 0
const val MIME_TYPE_JPEG = 1
const val MIME_TYPE_GIF = 2
const val MIME_TYPE_PNG = 3
const val MIME_TYPE_WEBP = 4
const val MIME_TYPE_BMP = 5
const val MIME_TYPE_MP4 = 6
const val MIME_TYPE_HEIF = 7
const val MIME_TYPE_HEIC = 8
const val MIME_TYPE_QUICKTIME = 9
const val MIME_TYPE_3GPP = 10
const val MIME_TYPE_OTHER = -1

fun getMimeIndex(mime: String): Int {
    return when (mime) {
        "image/jpeg", "image/jpg" -> MIME_TYPE_JPEG
        "image/gif" -> MIME_TYPE_GIF
        "image/png" -> MIME_TYPE_PNG
        "image/webp" -> MIME_TYPE_WEBP
        "image/x-ms-bmp", "image/bmp" -> MIME_TYPE_BMP
        "image/heif" -> MIME_TYPE_HEIF
        "image/heic" -> MIME_TYPE_HEIC
        "video/mp4" -> MIME_TYPE_MP4
        "video/quicktime" -> MIME_TYPE_QUICKTIME
        "video/3gpp" -> MIME_TYPE_3GPP
        "" -> MIME_TYPE_UNKNOWN
        else -> {
            // Every unrecognised non-empty type is logged and maps to MIME_TYPE_OTHER, so the
            // original string is lost.
            LogUtils.e("MimeType", "mime = $mime")
            MIME_TYPE_OTHER
        }
    }
}

/**
 * Codes outside the table give "", which differs from "unknown" and "other".
 */
fun getMimeStr(mime: Int): String = when (mime) {
    MIME_TYPE_UNKNOWN -> "unknown"
    MIME_TYPE_JPEG -> "image/jpeg"
    MIME_TYPE_GIF -> "image/gif"
    MIME_TYPE_PNG -> "image/png"
    MIME_TYPE_WEBP -> "image/webp"
    MIME_TYPE_BMP -> "image/bmp"
    MIME_TYPE_HEIF -> "image/heif"
    MIME_TYPE_HEIC -> "image/heic"
    MIME_TYPE_MP4 -> "video/mp4"
    MIME_TYPE_QUICKTIME -> "video/quicktime"
    MIME_TYPE_3GPP -> "video/3gpp"
    MIME_TYPE_OTHER -> "other"
    else -> ""
}

/**
 * UNKNOWN, OTHER and any unlisted code give ""; QuickTime maps to mov and 3GPP to 3gp.
 */
fun getExtensionIndex(mime: Int) = when (mime) {
    MIME_TYPE_JPEG -> "jpg"
    MIME_TYPE_GIF -> "gif"
    MIME_TYPE_PNG -> "png"
    MIME_TYPE_WEBP -> "webp"
    MIME_TYPE_BMP -> "bmp"
    MIME_TYPE_MP4 -> "mp4"
    MIME_TYPE_HEIF -> "heif"
    MIME_TYPE_HEIC -> "heic"
    MIME_TYPE_QUICKTIME -> "mov"
    MIME_TYPE_3GPP -> "3gp"
    else -> ""
}
