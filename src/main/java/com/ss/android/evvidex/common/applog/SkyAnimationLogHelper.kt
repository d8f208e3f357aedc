/*
 * Emits "skyanimation" analytics events for the sky animation feature. Each public method maps one
 * user step (visit, photo selection, download, share) onto skyAnimationAction. That method writes
 * the action and any non-blank optional fields into a JSONObject and hands it to logV3 from
 * BaseLogHelper. No mutable state is kept, so calls need no particular order.
 */
package com.ss.android.evvidex.common.applog

import org.json.JSONException
import org.json.JSONObject

object SkyAnimationLogHelper : BaseLogHelper() {

    val CONTENT_TYPE_PHOTO = "photo"
    val CONTENT_TYPE_VIDEO = "video"
    const val CONTENT_TYPE_GIF = "gif"

    fun visitAction() {
        skyAnimationAction("visit")
    }

    fun selectPhotoAction() {
        skyAnimationAction("select", contentType = CONTENT_TYPE_PHOTO)
    }

    fun downloadAction(modeId: Int, contentType: String, success: Boolean) {
        // A negative mode id skips the event entirely; for example, downloadAction(-1, "gif",
        // true) logs nothing.
        if (modeId >= 0) {
            skyAnimationAction("download", modeId.toString(), contentType = contentType, downloadSuccess = if (success) "Y" else "N")
        }
    }

    fun shareAction(modeId: Int, platform: String, success: Boolean, reason: String = "") {
        // There is no such guard here: modeId.toString() is never blank, so mode_id is always
        // written, even for -1. The outcome goes under success_is, as it does for a download.
        skyAnimationAction("share", modeId.toString(), platform, downloadSuccess = if (success) "Y" else "N", errorReason = reason)
    }

    /*
     * class：skyanimation
     * label：天空动画
     * action
     * 天空动画统一入口
     * 进入（visit）
     * 选中（select）
     * 下载（download）
     * 分享（share）
     * mode_id 天空动画模板ID
     * share_platform 分享平台
     * content_type 内容类型
     * 静帧-photo、动态-video、GIF-gif
     * success_is 是否成功
     * Y/N
     * error_reason 失败原因
     */
    private fun skyAnimationAction(
        action: String,
        modeId: String? = "",
        platform: String? = "",
        contentType: String? = "",
        downloadSuccess: String? = "",
        errorReason: String = ""
    ) {

        // A blank action sends no event at all.
        if (action.isBlank()) {
            return
        }

        val jsonObject = JSONObject()
        try {
            jsonObject.put("action", action)

            // Optional fields are dropped when null or blank, but error_reason is only checked for
            // emptiness, so a whitespace-only reason is still sent.
            if (!modeId.isNullOrBlank()) {
                jsonObject.put("mode_id", modeId)
            }

            if (!platform.isNullOrBlank()) {
                jsonObject.put("share_platform", platform)
            }

            if (!contentType.isNullOrBlank()) {
                jsonObject.put("content_type", contentType)
            }

            if (!downloadSuccess.isNullOrBlank()) {
                jsonObject.put("success_is", downloadSuccess)
            }

            if (errorReason.isNotEmpty()) {
                jsonObject.put("error_reason", errorReason)
            }

        } catch (ignored: JSONException) {
        }
        logV3("skyanimation", jsonObject)
    }
}
