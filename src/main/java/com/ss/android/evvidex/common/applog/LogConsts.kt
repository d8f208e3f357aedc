/*
 * Holds content-type strings passed with click events, such as CONTENT_TYPE_EVENT in
 * FilmLogHelper.
 */
package com.ss.android.evvidex.common.applog

object LogConsts : BaseLogHelper() {

    const val CONTENT_TYPE_PHOTO = "photo"
    const val CONTENT_TYPE_TEXT = "text"
    const val CONTENT_TYPE_USER = "user"
    const val CONTENT_TYPE_VIDEO = "video"
    const val CONTENT_TYPE_EVENT ="event"

}
