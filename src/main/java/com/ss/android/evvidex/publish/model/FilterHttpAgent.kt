/*
 * Fetches a user's joint-name filter info by formatting the user id into the URL template and
 * issuing a GET with no parameters. The parsed result goes to the handler.
 */
package com.ss.android.evvidex.publish.model

import com.ss.android.evvidex.common.http.Urls

import java.util.HashMap

import kotlin.jvm.JvmStatic

import platform.http.HttpAgent
import platform.http.responsehandler.JsonResponseHandler

object FilterHttpAgent {

    /**
     * 获取照片关联账号信息
     */
    @JvmStatic
    fun getFilterJointNameUserInfo(userId: String, handler: JsonResponseHandler<FilterJointNameUserResultModel>) {
        val params = HashMap<String, String>()
        val url = String.format(Urls.TC_GET_FILTER_JOINT_NAME_USER, userId)
        HttpAgent.get(url, params, handler)
    }
}
