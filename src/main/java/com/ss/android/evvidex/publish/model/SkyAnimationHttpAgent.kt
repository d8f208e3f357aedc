/*
 * Wraps two sky-animation HTTP calls and reports each outcome through a Kotlin callback instead of
 * throwing. The generate call sends the source image and an optional sky mask as multipart files,
 * together with has_people and id parameters. It hands the caller the result model only when that
 * model's result string is SUCCESS. The share call fetches the video URL for a video id. Both
 * handlers return the given PageLifecycle from lifecycle(), which ties each request to that page.
 */
package com.ss.android.evvidex.publish.model

import android.text.TextUtils

import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.http.Urls
import com.ss.android.evvidex.smash.model.SkyVideoUrlResultModel

import java.io.File

import platform.http.HttpAgent
import platform.http.PageLifecycle
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.FailedResult

/**
 * desc : 天空动画相关API
 */
object SkyAnimationHttpAgent {
    @JvmStatic
    fun getSkyVideoDownloadUrl(pageLifecycle: PageLifecycle, skyMaskPath: String?, srcImagePath: String?, hasPerson: Boolean, modelId: Int, callBack: (SkyVideoUrlResultModel?) -> Unit) {
        val fileParam = HashMap<String, File>()
        val param = HashMap<String, String>()

        // All checks run before any request is sent: a missing source path, or a mask or source
        // file that is absent or zero bytes, ends the call with callBack(null).
        if (srcImagePath.isNullOrEmpty()) {
            callBack(null)
            return
        }
        // A null or empty mask path is allowed, and the request then carries only the src file.
        if (!skyMaskPath.isNullOrEmpty()) {
            val mask = File(skyMaskPath)
            if (mask.exists() && mask.length() > 0) {
                fileParam["sky_mask"] = mask
            } else {
                callBack(null)
                return
            }
        }
        val src = File(srcImagePath)
        if (src.exists() && src.length() > 0) {
            fileParam["src"] = src
        } else {
            callBack(null)
            return
        }

        // Example: hasPerson true and modelId 7 send has_people=1 and id=7.
        param["has_people"] = if (hasPerson) "1" else "0"
        param["id"] = "$modelId"
        HttpAgent.post(Urls.TC_POST_SKY_ANIMATION_GEN_VIDEO, param, fileParam, object : JsonResponseHandler<SkyVideoUrlResultModel>() {
            override fun success(data: SkyVideoUrlResultModel) {
                LogUtil.d("##### success data.result=${data.result} ")
                // Any result other than exactly SUCCESS reaches the caller as null.
                if (TextUtils.equals(data.result, "SUCCESS")) {
                    callBack(data)
                } else {
                    callBack(null)
                }
            }

            override fun failed(failedResult: FailedResult) {
                // The base handler runs first, then the caller gets null, and the log line follows
                // the callback.
                super.failed(failedResult)
                callBack(null)
                LogUtil.i("##### data failed ~ ")
            }

            override fun lifecycle(): PageLifecycle? {
                return pageLifecycle
            }
        })

    }

    @JvmStatic
    fun getSkyVideoShareUrl(pageLifecycle: PageLifecycle, videoId: String, callBack: (String?) -> Unit) {
        val param = HashMap<String, String>()
        // videoId is put into the URL template with String.format, and the parameter map is sent
        // empty.
        HttpAgent.get(String.format(Urls.TC_GET_SKY_ANIMATION_SHARE_URL, videoId), param, object : JsonResponseHandler<SkyVideoUrlResultModel>() {
            override fun success(data: SkyVideoUrlResultModel) {
                callBack(data.videoUrl)
            }

            override fun failed(failedResult: FailedResult) {
                super.failed(failedResult)
                // On failure the callback gets an empty string, while success passes videoUrl as
                // returned.
                callBack("")
            }

            override fun lifecycle(): PageLifecycle? {
                return pageLifecycle
            }
        })
    }

}
