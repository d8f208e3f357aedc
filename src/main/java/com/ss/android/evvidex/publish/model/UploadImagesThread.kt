/*
 * Uploads one image file as a multipart POST and reports the outcome to a WeakHandler as a
 * Message. what carries the result type (10 on success, 11 otherwise), and arg1 carries the error
 * number. The data bundle holds a message and, on success, the local id, the web id and the file
 * path. start runs execute on the calling thread. cancelRequest only sets a flag, which is checked
 * before sending and again when the result is reported.
 */
package com.ss.android.evvidex.publish.model

import android.content.Context
import android.os.Bundle

import com.bytedance.common.utility.collection.WeakHandler
import com.ss.android.evvidex.common.app.AccountManager
import com.ss.android.evvidex.common.app.EvviDexHeaderHelper
import com.ss.android.evvidex.common.applog.LogUtil
import com.ss.android.evvidex.common.http.Urls

import java.io.File
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

import platform.http.HttpAgent
import platform.http.HttpMethod
import platform.http.responsehandler.JsonResponseHandler
import platform.http.result.ErrNoFailedResult
import platform.http.result.FailedResult

class UploadImagesThread(handler: WeakHandler, imageId: kotlin.String, filePath: kotlin.String, context: Context, waterMark: Int) {

    private var mHandler = handler
    private var mImagId = imageId
    private var mFilePath = filePath
    private var mContext: Context? = null

    private var mWaterMark: Int = waterMark

    /**
     * Atomic so that a cancel from one thread is seen by the thread that runs execute and the
     * callbacks.
     */
    private var mHasInterupted = AtomicBoolean()

    fun start() {
        execute()
    }

    private fun execute() {
        // Defaults describe failure, and only the success callback changes them to 0 and 10. The
        // callbacks share these locals with the catch block.
        var errorNo: Int = 18
        var message = ""
        var resultType = 11
        var webImgId: String? = ""
        try {
            // If the upload is cancelled before this check, nothing is sent and the handler never
            // receives a message.
            if (!mHasInterupted.get()) {
                val params = HashMap<String, String>()
                params.put("user_id", AccountManager.userId)

                val headers = EvviDexHeaderHelper.headers()

                val uploadFiles = HashMap<String, File>()
                uploadFiles.put("photoupload", File(mFilePath))
                // The server receives user_id as a form field and the image under the part name
                // "photoupload".
                HttpAgent.execute(Urls.TC_USER_POST_IMAGES, HttpMethod.POST, headers, params, null, null, uploadFiles, object : JsonResponseHandler<ImageUploadResultModel>(){

                    override fun success(t: ImageUploadResultModel) {
                        webImgId = t.image?.webImageId
                        errorNo = 0
                        resultType = 10
                        handleResult(errorNo,message, resultType,webImgId)
                    }

                    override fun failed(failedResult: FailedResult) {
                        // Keeps errorNo at 18 and resultType at 11.
                        message = "server response is null"
                        handleResult(errorNo,message, resultType,null)
                    }

                    override fun errNoFailed(errNoFailedResult: ErrNoFailedResult) {
                        // A server error response is reported as 16 together with the server's own
                        // message.
                        errorNo = 16
                        message = errNoFailedResult.errMsg

                        handleResult(errorNo,message, resultType,null)
                    }

                })


            }
        } catch (e: Exception) {
            LogUtil.e("exception in UploadImagesThread : " + e)
            // Still 18 unless a callback ran before the throw. 18 reports the exception text, and
            // any other number reports it as "server error:" plus the number.
            if (errorNo == 18) {
                message = e.toString()
            } else {
                message = "server error:" + errorNo
            }
            handleResult(errorNo, message, resultType, null)
        }
    }

    fun handleResult(error: Int, e: String, what: Int, uri: String?) {
        var errorNo = error
        var exception = e
        // Cancellation overrides any outcome with 22, but what keeps the passed type. A cancelled
        // successful upload therefore arrives as what 10, arg1 22 and no ids.
        if (mHasInterupted.get()) {
            LogUtil.i("interupted")
            errorNo = 22
            exception = "server errorNo: " + errorNo
        }
        val resultMsg = mHandler.obtainMessage()
        resultMsg.what = what
        resultMsg.arg1 = errorNo
        val bundle = Bundle()
        // A success whose webImageId is null still sends what 10 and arg1 0, but the bundle then
        // holds only the empty message.
        if (errorNo == 0 && uri!=null) {
            bundle.putString("img_id", mImagId)
            bundle.putString("web_img_id", uri)
            bundle.putString("file_path", mFilePath)
        }
        bundle.putString("message", exception)
        resultMsg.data = bundle
        mHandler.sendMessage(resultMsg)
    }

    fun cancelRequest() {
        // Does not abort a request already in flight. It only changes the pre-send check and the
        // error number that gets reported.
        mHasInterupted.set(true)
    }
}
