/*
 * Wraps the medal HTTP calls. Each method builds a URL from a Urls constant, formatting an id into
 * it where needed, fills a string parameter map and hands both to HttpAgent with the caller's
 * handler. Reads use GET and changes use PATCH.
 */
package com.ss.android.evvidex.medal.agent

import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.common.net.Pager
import com.ss.android.evvidex.medal.model.UserCameraMedalResult
import com.ss.android.evvidex.medal.model.UserMedalPopupResultModel
import com.ss.android.evvidex.medal.model.UserMedalResultModel
import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler
import platform.http.responsehandler.SimpleJsonResponseHandler

object MedalHttpAgent {

    @JvmStatic
    fun getUserAllCameraMedalList(userId: String, pager: Pager, handler: JsonResponseHandler<UserCameraMedalResult>) {
        // The user id goes into the URL template, and both camera list methods share this
        // template.
        val url = String.format(Urls.TC_GET_USER_CAMERA_MEDAL_LIST, userId)
        val params = HashMap<String, String>()
        // The Pager writes its paging fields into params before the request.
        pager.addToMap(params)
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun getUserObtainedCameraMedalList(userId: String, pager: Pager, handler: JsonResponseHandler<UserCameraMedalResult>) {
        val url = String.format(Urls.TC_GET_USER_CAMERA_MEDAL_LIST, userId)
        val params = HashMap<String, String>()
        pager.addToMap(params)
        // Limits the results to status values 3 and 2, sent as the indexed keys status[0] and
        // status[1]. Without them this call matches getUserAllCameraMedalList.
        params["status[0]"] = 3.toString()
        params["status[1]"] = 2.toString()
        HttpAgent.get(url, params, handler)
    }

    @JvmStatic
    fun obtainMedal(cameraId: Int, handler: SimpleJsonResponseHandler) {
        val url = String.format(Urls.TC_PATCH_USER_OBTAIN_CAMERA_MEDAL, cameraId)
        // The request carries no parameters, and the camera id travels only in the URL.
        HttpAgent.patch(url, HashMap(), handler)
    }

    @JvmStatic
    fun adornMedal(adorn: Boolean, cameraId: Int, handler: SimpleJsonResponseHandler) {
        // When adorn is true the adorn template is used, and when false the unadorn one, each with
        // the camera id.
        val url = if (adorn) String.format(Urls.TC_PATCH_USER_ADORN_CAMERA_MEDAL, cameraId) else String.format(Urls.TC_PATCH_USER_UNADORN_CAMERA_MEDAL, cameraId)
        HttpAgent.patch(url, HashMap(), handler)
    }

    @JvmStatic
    fun userMedalReaded() {
        val url = Urls.TC_GET_USER_CAMERA_READ
        // The handler ignores the response, so the caller receives no result.
        HttpAgent.patch(url, HashMap(), object : SimpleJsonResponseHandler() {
            override fun success() {
            }
        })
    }

    // 勋章
    fun getMedals(siteId: String, handler: JsonResponseHandler<UserMedalResultModel>) {
        val params = HashMap<String, String>()
        params["medal_user_id"] = siteId
        HttpAgent.get(Urls.TC_GET_USER_MEDALS_V2, params, handler)
    }

    /**
     * Kotlin tells this overload apart from the camera one by its String medal id, and the index
     * is sent as its decimal string.
     */
    fun adornMedal(medalId: String, medalIndex: Int, handler: SimpleJsonResponseHandler) {
        val url = Urls.TC_PATCH_ADORN_MEDAL_V2
        val params = HashMap<String, String>()
        params["medal_id"] = medalId
        params["medal_index"] = medalIndex.toString()
        HttpAgent.patch(url, params, handler)
    }

    fun unadornMedal(medalId: String, medalIndex: Int, handler: SimpleJsonResponseHandler) {
        val url = Urls.TC_PATCH_UNADORN_MEDAL_V2
        val params = HashMap<String, String>()
        params["medal_id"] = medalId
        params["medal_index"] = medalIndex.toString()
        HttpAgent.patch(url, params, handler)
    }

    fun setUserMedalRead(medalId: String, handler: SimpleJsonResponseHandler) {
        val url = Urls.TC_PATCH_MEDAL_READ_V2
        val params = HashMap<String, String>()
        params["medal_id"] = medalId
        HttpAgent.patch(url, params, handler)
    }

    fun getMedalPopup(handler: JsonResponseHandler<UserMedalPopupResultModel>) {
        val url = Urls.TC_GET_USER_MEDAL_POPUP_V2
        // Passes null instead of a parameter map.
        HttpAgent.get(url, null, handler)
    }
}
