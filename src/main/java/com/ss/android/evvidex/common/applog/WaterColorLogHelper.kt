/*
 * Sends "watercolor" events through logV3, with one public method for each user action. Each
 * method fixes the action name and, where it has one, the content type, then forwards to
 * skyAnimationAction. That method adds only non-blank fields to the JSON payload. downloadAction
 * and produceAction send nothing for a negative modeId; shareAction does not check it.
 */
package com.ss.android.evvidex.common.applog

import org.json.JSONException
import org.json.JSONObject

object WaterColorLogHelper : BaseLogHelper() {

    /**
     * These are the content_type values sent by selectPhotoAction and shareAction; download and
     * produce take the value from their caller.
     */
    val CONTENT_TYPE_PHOTO = "photo"
    val CONTENT_TYPE_VIDEO = "video"

    /**
     * These are the error_reason values that callers can pass to produceAction.
     */
    val ERROR_REASON_SKD = "sdk"
    val ERROR_REASON_URL = "url"
    val ERROR_REASON_SOURCE_IMAGE = "source_image"
    val ERROR_REASON_OUT_PATH = "out_path"

    fun visitAction() {
        skyAnimationAction("visit")
    }

    fun selectPhotoAction() {
        skyAnimationAction("select", contentType = CONTENT_TYPE_PHOTO)
    }

    fun downloadAction(modeId: Int, contentType: String) {
        // Zero is kept, because "0" is not blank; for example -1 sends nothing and 3 sends mode_id
        // "3".
        if (modeId >= 0) {
            skyAnimationAction("download", modeId.toString(), contentType = contentType)
        }
    }

    fun produceAction(modeId: Int, contentType: String, success: Boolean,errorReason:String = "") {
        if (modeId >= 0) {
            skyAnimationAction("produce", modeId.toString(),
                contentType,
                downloadSuccess = if (success) "Y" else "N", errorReason = errorReason)
        }
    }

    fun shareAction(modeId: Int) {
        skyAnimationAction("share", modeId.toString(), contentType = CONTENT_TYPE_VIDEO)
    }

    /**
     * Blank arguments leave their keys out, so visitAction sends only {"action":"visit"}.
     */
    private fun skyAnimationAction(action: String,
                                   modeId: String = "",
                                   contentType: String = "",
                                   downloadSuccess: String = "",
                                   errorReason: String = "") {
        if (action.isBlank()) {
            return
        }
        val params = JSONObject()
        try {
            params.put("action", action)
            if (modeId.isNotBlank()) {
                params.put("mode_id", modeId)
            }
            if (contentType.isNotBlank()) {
                params.put("content_type", contentType)
            }
            if (downloadSuccess.isNotBlank()) {
                params.put("success_is", downloadSuccess)
            }
            if (errorReason.isNotBlank()) {
                params.put("error_reason", errorReason)
            }
        } catch (e: JSONException) {
        }
        logV3("watercolor", params)
    }
}
