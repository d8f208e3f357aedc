/*
 * Builds one flat JSON event for each step of video download, publish and feed troubleshooting,
 * and sends it under a single event name through LogFacade.logV3. Callers pass a POSITION_
 * constant as the entry position and fill only the string fields that apply. Any field left unset
 * is sent as an empty string, so the keys are the same in every event. The user id is filled in
 * only when AccountManager reports a login.
 */
package com.ss.android.evvidex.photomovie

import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.util.LogFacade

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

object DownloadGeneratedVideoLogger {
    const val POSITION_FEED_ITEM_VIEW_ATTACHED = "feed_item_view_attached"
    const val POSITION_CLICK_WATER_COLOR_DOWNLOAD = "water_color_save_video"
    const val POSITION_CLICK_PHOTO_FILM_DOWNLOAD = "download_photo_film_click"
    const val POSITION_CLICK_DYNAMIC_CLOUD_DOWNLOAD = "download_dynamic_cloud_click"
    const val POSITION_CLICK_PHOTO_FILM_SHARE = "download_photo_film_click"
    const val POSITION_VIDEO_DOWNLOAD_START = "download_video_start"
    const val POSITION_VIDEO_DOWNLOAD_PROGRESS = "download_video_progress"
    const val POSITION_VIDEO_DOWNLOAD_CANCEL = "download_video_cancel"
    const val POSITION_VIDEO_DOWNLOAD_SUCCESS = "download_video_success"
    const val POSITION_VIDEO_DOWNLOAD_FAILED = "download_video_failed"
    const val POSITION_UPLOAD_POST = "resolve_publish_upload_post"
    const val POSITION_DEVICE_ID_ERROR = "resolve_device_id_error"
    const val POSITION_BLACK_IMAGE = "resolve_publish_black_image"
    const val POSITION_FEED_ERROR_DETAIL = "feed_error_detail"
    const val POSITION_FEED_ERROR = "feed_error"
    const val POSITION_VIDEO_DOWNLOAD_READ_META = "download_video_read_meta"
    const val POSITION_VIDEO_URL_SUCCESS = "load_video_url_success"
    /**
     * JvmOverloads generates Java overloads that drop trailing defaulted arguments, and JvmStatic
     * exposes log as a static method, so Java can call DownloadGeneratedVideoLogger.log(position).
     */
    @JvmOverloads
    @JvmStatic
    fun log(position: String, url: String = "", path: String = "", currentPage: String = "", enterFrom: String = "", contentId: String = "", filename: String = "", fileDir: String = "", fileSize: String = "", metadata: String = "") {
        val jsonObject = JSONObject()
        try {
            // A logged-out user gets an empty user_id instead of a missing key, which keeps the
            // event shape fixed.
            val userId = if (AccountManager.instance().isLogin) AccountManager.instance().userId else ""
            jsonObject.put("entry_position", position)
            jsonObject.put("url", url)
            jsonObject.put("user_id", userId)
            jsonObject.put("path", path)
            jsonObject.put("current_page", currentPage)
            jsonObject.put("enter_from", enterFrom)
            jsonObject.put("content_id", contentId)
            jsonObject.put("filename", filename)
            jsonObject.put("file_dir", fileDir)
            jsonObject.put("file_size", fileSize)
            jsonObject.put("metadata", metadata)
        } catch (e: JSONException) {

        }
        // This call sits outside the try, so the event is sent whether or not every put succeeded.
        LogFacade.logV3("video_download_baby_step", jsonObject)
    }
}
