/*
 * Builds request URLs and parameters for image EXIF lookups, post and user reports, the home-page
 * popup and its click report, then passes each to HttpAgent with the caller's handler, so results
 * arrive only through that handler. Methods that take a nullable id send nothing when it is null,
 * and the handler then gets no call from here. The three EXIF methods share one URL template and
 * differ only in the "type" query value.
 */
package com.ss.android.evvidex.common.dialog.model

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.main.model.MainDialogResultModel
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler

object DialogHttpAgent {
    /**
     * 获取图片EXIF信息
     */
    @JvmStatic
    fun getImageExif(imageId: String?, handler: JsonResponseHandler<ImageExifResultModel>) {
        // A null imageId skips the request entirely, so the handler is never passed on and gets no
        // callback.
        imageId?.let {
            // The id fills the EXIF URL template via String.format; with null params the endpoint
            // is asked for its full form, parsed as ImageExifResultModel.
            val url = String.format(Urls.TC_USER_GET_PIC_EXIF, imageId)
            HttpAgent.get(url, null, handler)
        }
    }

    /**
     * 获取图片EXIF简易信息
     */
    @JvmStatic
    fun getImageExifSimple(imageId: String?, handler: JsonResponseHandler<ImageExifSimpleResult>) {
        imageId?.let {
            val url = String.format(Urls.TC_USER_GET_PIC_EXIF, imageId)
            // "simple" asks the same endpoint for the reduced camera, lens and exposure form read
            // into ImageExifSimpleResult.
            val params = hashMapOf<String, String?>(Pair("type", "simple"))
            HttpAgent.get(url, params, handler)
        }
    }

    /**
     * 获取图片EXIF典型信息
     */
    @JvmStatic
    fun getImageExifTypical(imageId: String?, handler: JsonResponseHandler<ImageExifTypicalResult>) {
        imageId?.let {
            val url = String.format(Urls.TC_USER_GET_PIC_EXIF, imageId)
            // "typical" selects the list form read into ImageExifTypicalResult.
            val params = hashMapOf<String, String?>(Pair("type", "typical"))
            HttpAgent.get(url, params, handler)
        }
    }

    /**
     * 举报作品
     */
    @JvmStatic
    fun postReportPost(postId: String?, type: String, handler: SimpleJsonResponseHandler) {
        postId?.let {
            val params = HashMap<String, String?>()
            params["type"] = type
            // The post id goes into the URL path, while the report type travels as a POST
            // parameter.
            val url = String.format(Urls.TC_POST_POSTS_REPORT, it)
            HttpAgent.post(url, params, handler)
        }
    }

    /**
     * 举报作者
     */
    @JvmStatic
    fun postReportUser(userId: String?, type: String, handler: SimpleJsonResponseHandler) {
        userId?.let {
            val params = HashMap<String, String>()
            params["type"] = type
            val url = String.format(Urls.TC_POST_USERS_REPORT, it)
            HttpAgent.post(url, params, handler)
        }
    }

    /**
     * 获取主页弹窗
     */
    @JvmStatic
    fun getMainPopup(handler: JsonResponseHandler<MainDialogResultModel>) {
        // The popup request carries an empty parameter map.
        HttpAgent.get(Urls.TC_GET_MAIN_DIALOG, HashMap<String, String>(), handler)
    }

    /**
     * 上报主页弹窗点击埋点
     */
    @JvmStatic
    fun postPopupClick(title: String, claim: Boolean, handler: SimpleJsonResponseHandler) {
        val params = HashMap<String, String>()
        params["title"] = title
        // Boolean.toString sends the flag as the text "true" or "false".
        params["claim"] = claim.toString()
        HttpAgent.post(Urls.TC_POST_MAIN_DIALOG_CLICK, params, handler)
    }
}
