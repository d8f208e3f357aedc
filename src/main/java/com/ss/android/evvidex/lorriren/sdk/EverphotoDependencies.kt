package com.ss.android.evvidex.lorriren.sdk

import cn.lorriren.network.BinaryBody
import cn.lorriren.network.EpDependNetworkClient
import cn.lorriren.sdkcommon.sdkdepend.EpDependApplog
import cn.lorriren.sdkcommon.sdkdepend.EpDependGecko
import cn.lorriren.sdkcommon.sdkdepend.EpDependMonitor
import cn.lorriren.sdkcommon.sdkdepend.EpDependToken
import cn.lorriren.sdkcommon.sdkdepend.EpDependVe
import cn.lorriren.utils.gecko.GeckoDelegate
import cn.lorriren.utils.video.FrameAvailableListener
import android.content.Context
import com.bytedance.ies.geckoclient.GeckoClient
import com.bytedance.ies.geckoclient.GeckoPackage
import com.ss.android.evvidex.common.util.LogFacade
import com.ss.android.evvidex.common.util.LogcatUtils
import com.ss.android.evvidex.lorriren.sdk.exception.IOCommonHttpException
import com.ss.android.evvidex.lorriren.sdk.exception.NetworkErrorCommonHttpException
import com.ss.android.evvidex.lorriren.sdk.exception.StatusCommonHttpException
import com.ss.android.vesdk.VEFrameAvailableListener
import com.ss.android.vesdk.VEUtils
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import org.json.JSONObject
import platform.http.HttpClient
import java.io.IOException
import java.nio.ByteBuffer

/**
 * What the app hands the cloud-album SDK: HTTP through the app's OkHttp client, events through
 * LogFacade, video frames and file info through VEUtils, session tokens from the app server, and
 * the SDK's resource packages (CV models, moment templates) through the app's Gecko client. Monitor
 * calls only reach logcat.
 */
class EverphotoDependencies : EpDependNetworkClient(), EpDependApplog, EpDependGecko, EpDependMonitor, EpDependVe, EpDependToken {

    /**
     * Asks the Gecko client for the SDK's packages, into the SDK's gecko workspace, where it looks
     * for models and templates (GeckoManager); once the SDK is set up.
     */
    fun checkResources(context: Context) {
        GeckoClient.with(context, GeckoDelegate.geckoWorkspace, "lorriren")
                .addGeckoPackage(GeckoPackage(CHANNEL_CV_MODELS))
                .addGeckoPackage(GeckoPackage(CHANNEL_MOMENT_TEMPLATES))
                .create()
                .checkUpdate()
    }

    companion object {
        const val CHANNEL_CV_MODELS = "cv_models"
        const val CHANNEL_MOMENT_TEMPLATES = "moment_templates"
    }

    override fun getNewToken(): String? = TCLorrirenApi.getLorrirenToken()

    /**
     * A failed connection throws NetworkErrorCommonHttpException, a failed read of the body
     * IOCommonHttpException and a non-2xx answer StatusCommonHttpException with its code.
     */
    private fun call(url: String, headers: Map<String, String>?, body: RequestBody?, reqContext: ReqContext?): String {
        val request = Request.Builder().url(url)
        headers?.forEach { (key, value) -> request.header(key, value) }
        if (body != null) request.post(body)
        val response = try {
            HttpClient.instance().okHttpClient.newCall(request.build()).execute()
        } catch (e: IOException) {
            throw NetworkErrorCommonHttpException(e.toString())
        }
        response.use {
            val text = try {
                it.body()?.string() ?: ""
            } catch (e: IOException) {
                throw IOCommonHttpException(e.message)
            }
            if (reqContext?.fetchResponseHeaders == true) {
                reqContext.responseHeaders = it.headers().toMultimap().mapValues { entry -> entry.value.joinToString(",") }
            }
            if (!it.isSuccessful) throw StatusCommonHttpException(it.code(), text)
            return text
        }
    }

    private fun binary(body: BinaryBody, type: MediaType?): RequestBody = object : RequestBody() {
        override fun contentType() = type
        override fun contentLength() = body.length()
        override fun writeTo(sink: BufferedSink) = body.writeTo(sink.outputStream())
    }

    override fun get(url: String, headers: Map<String, String>?, reqContext: ReqContext?): String =
            call(url, headers, null, reqContext)

    override fun post(url: String, body: BinaryBody, headers: Map<String, String>?, reqContext: ReqContext?): String =
            call(url, headers, binary(body, MediaType.parse("application/octet-stream")), reqContext)

    override fun post(url: String, body: ByteArray, headers: Map<String, String>?, reqContext: ReqContext?): String =
            call(url, headers, RequestBody.create(headers?.get("Content-Type")?.let { MediaType.parse(it) }, body), reqContext)

    override fun post(url: String, params: Map<String, String>?, headers: Map<String, String>?, reqContext: ReqContext?): String {
        val form = FormBody.Builder()
        params?.forEach { (key, value) -> form.add(key, value) }
        return call(url, headers, form.build(), reqContext)
    }

    override fun postMultipart(url: String, parts: Map<String, BinaryBody>, headers: Map<String, String>?, reqContext: ReqContext?): String {
        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
        parts.forEach { (name, part) ->
            multipart.addFormDataPart(name, part.fileName(), binary(part, part.mimeType()?.let { MediaType.parse(it) }))
        }
        return call(url, headers, multipart.build(), reqContext)
    }

    override fun onEventV3(eventName: String, params: JSONObject?) {
        LogFacade.logV3(eventName, params ?: JSONObject())
    }

    override fun monitorFpsStart(curActName: String?) {}

    override fun monitorFpsStop() {}

    override fun ensureNotNull(tag: Any?) {
        if (tag == null) LogcatUtils.e("EverphotoDependencies", "ensureNotNull: null")
    }

    override fun ensureNotReachHere(message: String?) {
        LogcatUtils.e("EverphotoDependencies", "ensureNotReachHere: $message")
    }

    override fun sendMonitor(metric: String?, category: JSONObject?, extra: JSONObject?) {
        LogcatUtils.e("EverphotoDependencies", "monitor $metric $category $extra")
    }

    /**
     * The SDK's listener answers whether it wants more frames; frames that can't be decoded are
     * skipped.
     */
    override fun getVideoFrames(path: String, frameNumbers: IntArray, maxWidth: Int, maxHeight: Int, threadMode: Boolean,
                                frameAvailableListener: FrameAvailableListener): Int =
            VEUtils.getVideoFrames(path, frameNumbers, VEFrameAvailableListener { frame: ByteBuffer?, width, height, pts ->
                frame != null && !frameAvailableListener.processFrame(frame, width, height, pts)
            })

    /** Fills width, height, rotation and duration (ms), as far as videoInfo reaches. */
    override fun getVideoFileInfo(path: String, videoInfo: IntArray): Int {
        val info = VEUtils.getVideoFileInfo(path) ?: return -1
        intArrayOf(info.width, info.height, info.rotation, info.duration).forEachIndexed { index, value ->
            if (index < videoInfo.size) videoInfo[index] = value
        }
        return 0
    }
}
