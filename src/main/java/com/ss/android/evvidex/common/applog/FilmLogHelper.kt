/*
 * Logs film and music clicks and video downloads. The three click methods forward to
 * ButtonClickLogHelper.buttonClick with a fixed action name and skip the event when contentId is
 * null. downloadFilmVideo builds its own "download_video" event and sends it through the inherited
 * logV3.
 */
package com.ss.android.evvidex.common.applog

import android.text.TextUtils
import com.ss.android.evvidex.common.app.AccountManager
import org.json.JSONException
import org.json.JSONObject

object FilmLogHelper : BaseLogHelper() {
    val ACTION_NO_EXIST = "no_exist" //视频删除
    val ACTION_DOWNLOAD_ERROR = "download_error" //视频下载失败

    @JvmStatic
    fun clickFilmEvent(contentId: String?, currentPage: String?, enterFrom: String?) {
        if (contentId != null) {
            ButtonClickLogHelper.buttonClick(contentId, LogConsts.CONTENT_TYPE_EVENT, "click_music_action", currentPage, enterFrom)
        }
    }

    @JvmStatic
    fun clickEnterSameMusic(contentId: String?, currentPage: String?, enterFrom: String?, contentType: String?) {
        if (contentId != null) {
            ButtonClickLogHelper.buttonClick(contentId, contentType, "enter_music", currentPage, enterFrom)
        }
    }

    /**
     * Passes an empty string as the content type.
     */
    @JvmStatic
    fun clickEnterSameMusicPublish(contentId: String?, currentPage: String?, enterFrom: String?) {
        if (contentId != null) {
            ButtonClickLogHelper.buttonClick(contentId, "", "enter_publish_music", currentPage, enterFrom)
        }
    }

    /**
     * On success the private helper's empty default leaves fail_cause out. On failure the cause
     * defaults to ACTION_DOWNLOAD_ERROR, so callers pass one only for other reasons such as
     * ACTION_NO_EXIST.
     */
    @JvmStatic
    fun downloadFilmVideo(currentPage: String, contentId: String, userId: String, success: Boolean, failCause: String = ACTION_DOWNLOAD_ERROR) {
        if (success){
            downLoadFilmVideoEvent(currentPage, contentId, userId, success)
        } else {
            downLoadFilmVideoEvent(currentPage, contentId, userId, success, failCause)
        }
    }

    private fun downLoadFilmVideoEvent(currentPage: String, contentId: String, userId: String, success: Boolean, failCause: String = "") {
        val logParams = JSONObject()
        try {
            logParams.put("content_id", contentId)
            // "N" when the given userId equals the signed-in account's userId, otherwise "Y".
            logParams.put("is_visitor", if (TextUtils.equals(userId, AccountManager.instance().userId)) "N" else "Y")
            logParams.put("current_page", currentPage)
            logParams.put("success_is", if (success) "Y" else "N")
            // Only failed downloads reach here with a non-empty cause.
            if (failCause.isNotEmpty()){
                logParams.put("fail_cause", failCause)
            }

        } catch (e: JSONException) {
        }

        logV3("download_video", logParams)
    }
}
